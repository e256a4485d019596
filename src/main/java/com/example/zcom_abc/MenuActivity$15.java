package com.example.zcom_abc;

import android.view.View;

class MenuActivity$15 implements View.OnClickListener {
    final MenuActivity this$0;

    MenuActivity$15(MenuActivity menuActivity) {
        this.this$0 = menuActivity;
    }

    @Override
    public void onClick(View v) {
        new Thread(new MenuActivity$15$1(this)).start();
    }
}
