package com.example.zcom_abc;

import android.content.DialogInterface;

class MenuActivity$83 implements DialogInterface.OnClickListener {
    final MenuActivity this$0;

    MenuActivity$83(MenuActivity menuActivity) {
        this.this$0 = menuActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
