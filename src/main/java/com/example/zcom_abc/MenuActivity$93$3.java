package com.example.zcom_abc;

class MenuActivity$93$3 implements Runnable {
    final MenuActivity$93 this$1;

    MenuActivity$93$3(MenuActivity$93 menuActivity$93) {
        this.this$1 = menuActivity$93;
    }

    @Override
    public void run() {
        this.this$1.this$0.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                this$1.this$0.btnConnectedDevice.performClick();
                this$1.this$0.progressDialog.dismiss();
            }
        });
    }
}
