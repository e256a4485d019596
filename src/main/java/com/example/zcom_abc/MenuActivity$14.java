package com.example.zcom_abc;

import android.view.View;

class MenuActivity$14 implements View.OnClickListener {
    final MenuActivity this$0;

    MenuActivity$14(MenuActivity menuActivity) {
        this.this$0 = menuActivity;
    }

    @Override
    public void onClick(View v) {
        new Thread(new MenuActivity$14$1(this)).start();
    }
}
