package com.example.zcom_abc;

import java.util.TimerTask;

class AutoConnectTask extends TimerTask {
    private final MainActivity_0 activity;
    AutoConnectTask(MainActivity_0 activity) {
        this.activity=activity;
    }
    public void run() {
        // TimerTask runs on the timer thread, so the work moves to the UI thread, where enAUTO can
        // show toasts and dialogs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // isChange is true only while enAUTO runs on the UI thread.
                activity.isChange=true;
                // The literal is passed to CryptUtil.decrypt as the encrypted payload.
                activity.enAUTO("2020-03-06");
                activity.isChange=false;

            }
        });
    }
}
