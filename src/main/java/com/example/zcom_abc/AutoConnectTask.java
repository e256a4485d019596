/*
 * Each timer run switches to the activity's UI thread and calls enAUTO with a fixed string, with
 * isChange set true only during that call.
 */
package com.example.zcom_abc;

import java.util.TimerTask;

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
