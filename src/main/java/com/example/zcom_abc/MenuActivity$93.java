package com.example.zcom_abc;

import android.os.CountDownTimer;
import android.os.Handler;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.example.tools.Dialog.ConfirmDialog;
import com.thanosfisherman.wifiutils.WifiUtils;

class MenuActivity$93 implements Runnable {
    final MenuActivity this$0;

    MenuActivity$93(MenuActivity menuActivity) {
        this.this$0 = menuActivity;
    }

    @Override
    public void run() {
        try {
            boolean b = ConfirmDialog.showComfirmDialog(this.this$0, "Connect", "Do you want to try connect again?");
            if (b) {
                this.this$0.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        this$0.txt_auth.setText("");
                        this$0.progressDialog = ProgressDialog.show(this$0, this$0.getString(R.string.wait), this$0.getString(R.string.requesting));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferences spf2 = PreferenceManager.getDefaultSharedPreferences(this$0);
                                String ssid = spf2.getString("SSID", "");
                                String bssid = spf2.getString("BSSID", "");
                                // Toggle Wi-Fi off and on before reconnecting
                                WifiUtils.withContext(this$0.getApplicationContext()).disableWifi();
                                WifiUtils.withContext(this$0.getApplicationContext())
                                        .enableWifi(this$0::checkEnableResult1);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(this$0);
                                        String ssid = spf.getString("SSID", "");
                                        String bssid = spf.getString("BSSID", "");
                                        WifiUtils.withContext(this$0.getApplicationContext())
                                                .connectWith(ssid, bssid)
                                                .onConnectionResult(this$0::checkResult1)
                                                .start();
                                    }
                                }, 2000);
                            }
                        }, 7000);
                        new CountDownTimer(10000L, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (millisUntilFinished < 2000) {
                                    this$0.isRestart = true;
                                }

                                this$0.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        this$0.progressDialog.setMessage("Seconds remaining: " + millisUntilFinished / 1000);
                                    }
                                });
                            }

                            @Override
                            public void onFinish() {
                                this$0.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        this$0.progressDialog.setMessage("Done");
                                    }
                                });
                                new Thread(new MenuActivity$93$2(MenuActivity$93.this)).start();
                            }
                        }.start();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.this$0.initDialogShowFail();
        }
    }
}
