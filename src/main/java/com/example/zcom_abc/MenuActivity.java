/*
 * Hosts the controls used once the phone is on the access point. The login button posts
 * credentials on a worker thread and puts the returned token into txt_auth, which is the only
 * place the token is kept. Both Wi-Fi command requests read it back into their URL, so they carry
 * no token until a login has succeeded. Reconnect asks for confirmation, toggles Wi-Fi and
 * connects to the SSID and BSSID saved in default preferences. When a ten-second countdown ends,
 * it clicks the login button again to fetch a new token.
 */
package com.example.zcom_abc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.tools.Dialog.ConfirmDialog;
import com.example.tools.xPOST;
import com.thanosfisherman.wifiutils.WifiUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * The menu QRActivity opens once the phone is on the access point: log in to it (token in
 * txt_auth), send Wi-Fi commands with that token, and reconnect to the stored SSID/BSSID.
 */
public class MenuActivity extends AppCompatActivity {

    /**
     * The host in every request URL. It is read once in onCreate, so a newly stored IP takes
     * effect only when the activity is created again.
     */
    String strIP;
    /**
     * Holds the current token as text. It is cleared when a reconnect is confirmed and stays empty
     * until the next login succeeds.
     */
    TextView txt_auth;
    /**
     * Replaced each time a progress dialog is shown; RefreshTokenTask dismisses whichever one is
     * current at that moment.
     */
    ProgressDialog progressDialog;
    Button btnConnectedDevice;
    /**
     * Set to true once the reconnect countdown has less than two seconds left; nothing in this
     * class resets it.
     */
    boolean isRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Falls back to a fixed default host when no IP has been stored yet.
        strIP = prefs.getString("IP", "192.168.1.1");
        txt_auth = findViewById(R.id.txt_auth);
        btnConnectedDevice = findViewById(R.id.btnConnectedDevice);
        // Logs in to the access point; the reply's "result" is the token.
        btnConnectedDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // API 28 and newer use https, older versions use http; both Wi-Fi requests
                        // repeat the same rule.
                        String scheme = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? "https://" : "http://";
                        List<String> reg = xPOST.xPOST(MenuActivity.this, scheme + strIP + "/cgi-bin/luci/rpc/auth", "{\"method\":\"login\",\"params\":[\"root\",\"YOUR_PASSWORD\"]}", "");
                        // A network failure or a non-200 reply leaves txt_auth unchanged and shows
                        // the user nothing.
                        if (!reg.get(0).equals("1")) {
                            return;
                        }
                        try {
                            // Throws JSONException if the body is not JSON or has no result; that
                            // is only logged, and the old token stays.
                            final String token = new JSONObject(reg.get(1)).getString("result");
                            // Views may only be changed on the UI thread, so the token is posted
                            // there.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    txt_auth.setText(token);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        findViewById(R.id.btnWifi1).setOnClickListener(new Wifi1ClickListener(this));
        findViewById(R.id.btnWifi2).setOnClickListener(new Wifi2ClickListener(this));
        // ReconnectTask blocks in ConfirmDialog, so it runs off the UI thread.
        findViewById(R.id.btnReconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new ReconnectTask(MenuActivity.this)).start();
            }
        });
    }

    /**
     * Callback for enableWifi in ReconnectTask; it receives true once Wi-Fi has been switched on.
     */
    void checkEnableResult1(boolean enabled) {
        if (enabled) {
            Toast.makeText(this, "WIFI ENABLED", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "COULDN'T ENABLE WIFI", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Callback for connectWith in ReconnectTask. On success it shows the stored SSID and BSSID
     * joined by a colon, e.g. "ZCOM-AP:aa:bb:cc:dd:ee:01". On failure it shows a toast and then
     * the fail dialog.
     */
    void checkResult1(boolean connected) {
        if (connected) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Toast.makeText(this, prefs.getString("SSID", "") + ":" + prefs.getString("BSSID", ""), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "COULDN'T CONNECT", Toast.LENGTH_SHORT).show();
            initDialogShowFail();
        }
    }

    /**
     * Must run on the UI thread, since it builds and shows a dialog. Its OK only closes the
     * dialog; rescan opens a second notice through FailDialogRescanListener.
     */
    void initDialogShowFail() {
        Resources res = getResources();
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(res.getText(R.string.SCANNING));
        alertDialog.setMessage(res.getText(R.string.connect_fail));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, res.getText(R.string.OK), new FailDialogOkListener(this));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, res.getText(R.string.rescan), new FailDialogRescanListener(this, res));
        alertDialog.show();
    }

    /**
     * A static nested class that holds the activity explicitly. Each click starts a fresh thread,
     * so quick repeated clicks send overlapping requests.
     */
    static class Wifi1ClickListener implements View.OnClickListener {
        final MenuActivity activity;

        Wifi1ClickListener(MenuActivity menuActivity) {
            this.activity = menuActivity;
        }

        @Override
        public void onClick(View v) {
            new Thread(new Wifi1ConfigRequest(this)).start();
        }
    }

    static class Wifi1ConfigRequest implements Runnable {
        final Wifi1ClickListener listener;

        Wifi1ConfigRequest(Wifi1ClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            List<String> reg;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The token is read from the TextView on this worker thread and put into the
                    // auth query parameter as it is. An empty txt_auth sends "auth=" with nothing
                    // after it.
                    reg = xPOST.xPOST(this.listener.activity, "https://" + this.listener.activity.strIP + "/cgi-bin/luci/rpc/sys?auth=" + this.listener.activity.txt_auth.getText(), "{\"method\":\"wifi.configwifi\"}", "");
                } else {
                    reg = xPOST.xPOST(this.listener.activity, "http://" + this.listener.activity.strIP + "/cgi-bin/luci/rpc/sys?auth=" + this.listener.activity.txt_auth.getText(), "{\"method\":\"wifi.configwifi\"}", "");
                }
                String result = reg.get(0);
                String datas = reg.get(1);
                Iterator<String> iterator = reg.iterator();
                String statuscode = iterator.next().toString();
                // The status code is compared but the outcome is not used
                statuscode.equals("1");
            } catch (Exception e) {
                // Any failure, network or otherwise, is only logged; the user gets no feedback.
                e.printStackTrace();
            }
        }
    }

    static class Wifi2ClickListener implements View.OnClickListener {
        final MenuActivity activity;

        Wifi2ClickListener(MenuActivity menuActivity) {
            this.activity = menuActivity;
        }

        @Override
        public void onClick(View v) {
            new Thread(new Wifi2ConfigRequest(this)).start();
        }
    }

    /**
     * Sends wifi.configwifi with the current token, building the URL the same way as Wi-Fi 1's
     * request.
     */
    static class Wifi2ConfigRequest implements Runnable {
        final Wifi2ClickListener listener;

        Wifi2ConfigRequest(Wifi2ClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void run() {
            List<String> reg;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    reg = xPOST.xPOST(this.listener.activity, "https://" + this.listener.activity.strIP + "/cgi-bin/luci/rpc/sys?auth=" + this.listener.activity.txt_auth.getText(), "{\"method\":\"wifi.configwifi\"}", "");
                } else {
                    reg = xPOST.xPOST(this.listener.activity, "http://" + this.listener.activity.strIP + "/cgi-bin/luci/rpc/sys?auth=" + this.listener.activity.txt_auth.getText(), "{\"method\":\"wifi.configwifi\"}", "");
                }
                String result = reg.get(0);
                String datas = reg.get(1);
                Iterator<String> iterator = reg.iterator();
                String statuscode = iterator.next().toString();
                // The status code is compared but the outcome is not used
                statuscode.equals("1");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The fail dialog's OK button. An AlertDialog closes itself when a button is pressed, so no
     * work is needed here.
     */
    static class FailDialogOkListener implements DialogInterface.OnClickListener {
        final MenuActivity activity;

        FailDialogOkListener(MenuActivity menuActivity) {
            this.activity = menuActivity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    static class FailDialogRescanListener implements DialogInterface.OnClickListener {
        final MenuActivity activity;
        final Resources resources;

        FailDialogRescanListener(MenuActivity menuActivity, Resources resources) {
            this.activity = menuActivity;
            this.resources = resources;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Shows a progress dialog and closes it at once, then shows a notice with the same
            // title and message and a single OK.
            this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.wait), this.activity.getString(R.string.requesting));
            this.activity.progressDialog.dismiss();
            AlertDialog alertDialog = new AlertDialog.Builder(this.activity).create();
            alertDialog.setTitle(this.resources.getText(R.string.SCANNING));
            alertDialog.setMessage(this.resources.getText(R.string.connect_fail));
            alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, this.resources.getText(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Runs on a worker thread because showComfirmDialog blocks until the user answers; everything
     * after a yes is posted back to the UI thread. Timeline from the yes: at 7 s Wi-Fi is switched
     * off and on, at about 9 s a connect to the stored SSID and BSSID starts, and at 10 s the
     * countdown ends and the login repeats.
     */
    static class ReconnectTask implements Runnable {
        final MenuActivity activity;

        ReconnectTask(MenuActivity menuActivity) {
            this.activity = menuActivity;
        }

        @Override
        public void run() {
            try {
                boolean confirmed = ConfirmDialog.showComfirmDialog(this.activity, "Connect", "Do you want to try connect again?");
                if (confirmed) {
                    this.activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Clearing the token first means the Wi-Fi buttons send an empty auth
                            // until the repeated login succeeds.
                            activity.txt_auth.setText("");
                            activity.progressDialog = ProgressDialog.show(activity, activity.getString(R.string.wait), activity.getString(R.string.requesting));
                            // This Handler is made on the UI thread, so both delayed steps run
                            // there.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferences spf2 = PreferenceManager.getDefaultSharedPreferences(activity);
                                    String ssid = spf2.getString("SSID", "");
                                    String bssid = spf2.getString("BSSID", "");
                                    // Toggle Wi-Fi off and on before reconnecting
                                    WifiUtils.withContext(activity.getApplicationContext()).disableWifi();
                                    WifiUtils.withContext(activity.getApplicationContext())
                                            .enableWifi(activity::checkEnableResult1);
                                    // SSID and BSSID are read again 2 s after enableWifi was
                                    // requested, which gives the radio time to come up. The
                                    // connect result goes to checkResult1.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            SharedPreferences spf = PreferenceManager.getDefaultSharedPreferences(activity);
                                            String ssid = spf.getString("SSID", "");
                                            String bssid = spf.getString("BSSID", "");
                                            WifiUtils.withContext(activity.getApplicationContext())
                                                    .connectWith(ssid, bssid)
                                                    .onConnectionResult(activity::checkResult1)
                                                    .start();
                                        }
                                    }, 2000);
                                }
                            }, 7000);
                            // Built on the UI thread, so its ticks and its finish arrive there. It
                            // runs alongside the 7 s + 2 s handler chain, not after it, and ticks
                            // about once a second counting down from 10000 ms.
                            new CountDownTimer(10000L, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    // Only the final tick, at roughly one second left, passes this
                                    // test.
                                    if (millisUntilFinished < 2000) {
                                        activity.isRestart = true;
                                    }

                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Integer division: 9980 ms shows 9, and 1000 ms shows
                                            // 1.
                                            activity.progressDialog.setMessage("Seconds remaining: " + millisUntilFinished / 1000);
                                        }
                                    });
                                }

                                @Override
                                public void onFinish() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.progressDialog.setMessage("Done");
                                        }
                                    });
                                    // The new thread only posts back to the UI thread, so the
                                    // login click runs after this callback has returned.
                                    new Thread(new RefreshTokenTask(ReconnectTask.this)).start();
                                }
                            }.start();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.activity.initDialogShowFail();
            }
        }
    }

    /**
     * Repeats the login by clicking the button, which starts its own worker thread, and closes the
     * progress dialog stored by ReconnectTask.
     */
    static class RefreshTokenTask implements Runnable {
        final ReconnectTask task;

        RefreshTokenTask(ReconnectTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            this.task.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.activity.btnConnectedDevice.performClick();
                    task.activity.progressDialog.dismiss();
                }
            });
        }
    }

    static class SpareRefreshTokenTask implements Runnable {
        final ReconnectTask task;

        SpareRefreshTokenTask(ReconnectTask task) {
            this.task = task;
        }

        @Override
        public void run() {
            this.task.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    task.activity.btnConnectedDevice.performClick();
                    task.activity.progressDialog.dismiss();
                }
            });
        }
    }
}
