package com.example.zcom_abc;

import java.util.TimerTask;

/**
 * Runs enAUTO on the UI thread; isChange is true only while that call runs.
 */
class AutoConnectTask extends TimerTask
{
    final MainActivity activity;

    AutoConnectTask(MainActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.isChange=true;
                activity.enAUTO("2020-03-06");
                activity.isChange=false;
            }
        });


    }
}
