package com.example.zcom_abc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.tools.xPOST;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The menu QRActivity opens once the phone is on the access point: log in to it (token in
 * txt_auth), send Wi-Fi commands with that token, and reconnect to the stored SSID/BSSID.
 */
public class MenuActivity extends AppCompatActivity {

    String strIP;
    TextView txt_auth;
    ProgressDialog progressDialog;
    Button btnConnectedDevice;
    boolean isRestart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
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
                        String scheme = Build.VERSION.SDK_INT >= 28 ? "https://" : "http://";
                        List<String> reg = xPOST.xPOST(MenuActivity.this, scheme + strIP + "/cgi-bin/luci/rpc/auth", "{\"method\":\"login\",\"params\":[\"root\",\"YOUR_PASSWORD\"]}", "");
                        if (!reg.get(0).equals("1")) {
                            return;
                        }
                        try {
                            final String token = new JSONObject(reg.get(1)).getString("result");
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
        findViewById(R.id.btnWifi1).setOnClickListener(new MenuActivity$14(this));
        findViewById(R.id.btnWifi2).setOnClickListener(new MenuActivity$15(this));
        // MenuActivity$93 blocks in ConfirmDialog, so it runs off the UI thread.
        findViewById(R.id.btnReconnect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new MenuActivity$93(MenuActivity.this)).start();
            }
        });
    }

    void checkEnableResult1(boolean enabled) {
        if (enabled) {
            Toast.makeText(this, "WIFI ENABLED", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "COULDN'T ENABLE WIFI", Toast.LENGTH_SHORT).show();
        }
    }

    void checkResult1(boolean connected) {
        if (connected) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Toast.makeText(this, prefs.getString("SSID", "") + ":" + prefs.getString("BSSID", ""), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "COULDN'T CONNECT", Toast.LENGTH_SHORT).show();
            initDialogShowFail();
        }
    }

    void initDialogShowFail() {
        Resources res = getResources();
        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle(res.getText(R.string.SCANNING));
        alertDialog.setMessage(res.getText(R.string.connect_fail));
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, res.getText(R.string.OK), new MenuActivity$83(this));
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, res.getText(R.string.rescan), new MenuActivity$84(this, res));
        alertDialog.show();
    }
}
