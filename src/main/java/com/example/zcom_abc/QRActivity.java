/*
 * Connects the device to a Wi-Fi access point named by a scanned QR code or a typed BSSID, then
 * opens MenuActivity. Scanned text is decrypted: a "zcom" record of SSID, BSSID and password
 * connects at once. Other text is taken as a BSSID and accepted if the current Wi-Fi BSSID equals
 * it or is one below it; otherwise it is searched for in polled scan results. Every connection
 * attempt reports to checkResult, which reconnects while the connected BSSID differs from xbssid.
 * The fields xbssid and xssid carry the target between steps, and default SharedPreferences keep
 * SSID, BSSID and IP for the settings dialog.
 */
package com.example.zcom_abc;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.ServiceState;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.example.tools.CryptUtil;
import com.example.tools.xNet;
import com.thanosfisherman.wifiutils.WifiUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetAddress;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class QRActivity extends AppCompatActivity {
    /**
     * Backed by native-lib. The static block below loads that library when the class loads, so the
     * binding exists before any instance can call this.
     */
    public native String stringFromJNI();
    static {
        // Loads once, when the class loads. If the library is missing, this throws
        // UnsatisfiedLinkError and the activity class cannot be used.
        System.loadLibrary("native-lib");
    }
    private final String LOGTAG = "QRCScanner-MainActivity";

    /**
     * Request code passed to requestPermissions by WifiReceiver and matched in
     * onRequestPermissionsResult.
     */
    int PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION = 0;

    /**
     * Marks the QrCodeActivity launch so onActivityResult can tell its result apart from others.
     */
    private static final int REQUEST_CODE_QR_SCAN = 101;
    private Button btnStart;
    private ImageView btnAdd;
    private Button btnStartXX;
    /**
     * IP text shown in the settings dialog. It is loaded from the "IP" preference and replaced
     * when CONNECTX is pressed.
     */
    private String strIP;
    /**
     * Shared wait dialog. It stays null until the first scan result or rescan shows it, which is
     * why checkResult and the CONNECTX paths test for null before dismissing.
     */
    private ProgressDialog progressDialog;
    public static final int WIFI_FREQUENCY_BAND_AUTO = 0;
    public static final int WIFI_FREQUENCY_BAND_5GHZ = 1;
    public static final int WIFI_FREQUENCY_BAND_2GHZ = 2;
    WifiManager mWifiManager;
    /**
     * Latest scan list read by the two polling loops. It is sorted in place by SSID before each
     * search.
     */
    private List<ScanResult> wifiList;
    /**
     * Set once a polled scan finds the target, so later ticks of the 9-second poll do nothing and
     * onFinish skips the failure dialog. It is cleared before each new poll.
     */
    boolean isFind;
    /**
     * True only while a scheduled timer tick is running its UI-thread work.
     */
    private boolean isChange;
    private StringBuilder sb;
    private Button button;
    private Date startDate;
    /**
     * Created by the hidden second button's listener to run the scheduled connect task.
     */
    private Timer autoConnectTimer;
    /**
     * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired over
     * the activity's lifetime.
     */
    private WifiReceiver wifiReceiver;
    /**
     * Keeps bindToNetwork to one outstanding network request at a time. It is volatile because the
     * network callback that clears it may run on a different thread from the one that sets it.
     */
    private volatile boolean networkRequested;
    /**
     * BSSID of the target access point, as colon-separated hex. It starts as the scanned or typed
     * text and can be swapped for a neighbouring BSSID one below it that a scan finds; checkResult
     * compares the connected BSSID against it.
     */
    String xbssid ="";
    /**
     * Network name of the target. It is filled from a "zcom" record, the connected network or a
     * matching scan entry, and passed with xbssid to each reconnect.
     */
    String xssid ="";
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Android answers with empty arrays when a request is made while another is pending.
        if (requestCode == PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION && grantResults.length > 0) {
            // Only the first entry is relevant because a single permission is requested under this
            // code.
            int grantResult = grantResults[0];
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFind = false;
        // Wi-Fi is switched on before the receiver is registered and the scan below is started.
        // The outcome only shows a toast through checkEnableResult.
        WifiUtils.withContext(getApplicationContext()).enableWifi(this::checkEnableResult);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        wifiReceiver = new WifiReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // These literal actions are WifiManager's supplicant connection-change and scan-results
        // broadcasts, so the receiver hears both connection changes and finished scans.
        intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
        intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
        registerReceiver(wifiReceiver, intentFilter);
        // Starting a scan here means getScanResults already holds entries when a QR result or the
        // settings dialog first reads it.
        mWifiManager.startScan();
        setContentView(R.layout.activity_qr);
        btnStart = findViewById(R.id.angry_btn);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Start the QR Code scanning activity
                Intent intent = new Intent(QRActivity.this, QrCodeActivity.class);
                // QrCodeActivity returns its decoded text to onActivityResult under this request
                // code.
                startActivityForResult(intent, REQUEST_CODE_QR_SCAN);
            }
        });
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialog for entering a BSSID and IP by hand instead of scanning.
                initDialogSET();
            }
        });
        btnStartXX = findViewById(R.id.angry_btn2);
        btnStartXX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDate = new Date();
                while (startDate.getSeconds() != 0) {
                }
                //3秒後開始跑排程、每5秒執行一次
                autoConnectTimer = new Timer();
                // Timer ticks run on the timer's own thread, so each tick moves its body onto the
                // UI thread. There, the preferences edit, the connect call and the isChange flag
                // are handled in order.
                autoConnectTimer.scheduleAtFixedRate(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isChange = true;
                                enAUTO();
                                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QRActivity.this);
                                SharedPreferences.Editor editorx = prefs.edit();
                                // Blanks the three auto-connect preferences, including the
                                // autoPASSWORD key that a "zcom" QR record fills. It then starts a
                                // WifiUtils connection whose result goes to checkResult, like
                                // every other attempt.
                                editorx.putString("autoSSID", "");
                                editorx.putString("autoBSSID", "");
                                editorx.putString("autoPASSWORD", "");
                                editorx.commit();
                                WifiUtils.withContext(getApplicationContext()).connectWith("","","").onConnectionResult(QRActivity.this::checkResult).start();
                                isChange = false;

                            }
                        });
                    }
                }, 3000, 5000);
            }
        });
        // The scheduled-connect button starts hidden, so its timer path cannot be reached from the
        // screen while the button stays gone.
        btnStartXX.setVisibility(View.GONE);
    }
    //掃描結果成功
    private void scanSuccess() {
        // Copies into xssid the SSID of a scan entry whose BSSID is xbssid. The loop does not stop
        // at a hit, so when several entries match, the last one wins.
        List<ScanResult> results = mWifiManager.getScanResults();
        int i;
        for (i = 0; i < results.size(); i++) {
            if(results.get(i).BSSID == xbssid){
                xssid = results.get(i).SSID;
            }
        }
    }
    //掃描結果失敗
    private void scanFailure() {
        // A failed scan leaves the previous results in place, so this searches the list from the
        // last successful scan, in the same way as scanSuccess.
        List<ScanResult> results = mWifiManager.getScanResults();
        int i;
        for (i = 0; i < results.size(); i++) {
            if(results.get(i).BSSID == xbssid){
                xssid = results.get(i).SSID;
            }
        }
    }
    //未使用this function
    private final void getScanResults(List<ScanResult> results) {
        // An empty list returns with xssid unchanged; otherwise this is the same last-match lookup
        // as scanSuccess.
        if (results.isEmpty()) {
            return;
        }
        int i;
        for (i = 0; i < results.size(); i++) {
            if(results.get(i).BSSID == xbssid){
                xssid = results.get(i).SSID;
            }
        }

    }
    /**
     * Callback for WifiUtils enableWifi. It only reports the outcome as a toast and changes no
     * state.
     */
    private void checkEnableResult(boolean enabled) {
        if (enabled) {
            Toast.makeText(this, "WIFI ENABLED", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "COULDN'T ENABLE WIFI", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Completion callback for every WifiUtils connect in this class. On success it binds the
     * process to Wi-Fi and reads the connected BSSID through xNet. If that BSSID differs from
     * xbssid, ignoring case, it starts another connect to xssid and xbssid with itself as the
     * callback, so attempts repeat until the BSSID matches or a connect fails. A match opens
     * MenuActivity; a failure shows the message dialog.
     */
    private void checkResult(boolean connected) {
        // The wait dialog is closed first, so each outcome below, a retry included, runs without
        // it. It can be null when a connect was started from the settings dialog or the timer
        // before any scan.
        if (progressDialog != null) progressDialog.dismiss();
        if (connected) {
            ServiceState ss = new ServiceState();
            bindToNetwork();
            String mac =xNet.getMacAddress(this);
            String bssid =xNet.getBSSID(this);
            // Case is ignored because the scanned or typed BSSID and the one xNet reports may
            // differ in case.
            if(!bssid.equalsIgnoreCase(xbssid))
            {
                Toast.makeText(this, "RETRY CONNECT", Toast.LENGTH_SHORT).show();
                WifiUtils.withContext(this.getApplicationContext()).pause();
                WifiUtils.withContext(this.getApplicationContext()).connectWith(xssid, xbssid).onConnectionResult(this::checkResult).start();
            }else
            {
                Toast.makeText(this, xssid+":"+xbssid, Toast.LENGTH_LONG).show();
                // Only a connection to exactly xbssid reaches the menu; the toast shows the name
                // and BSSID it settled on.
                startActivity(new Intent(this, MenuActivity.class));
            }
        } else {
            Toast.makeText(this, "COULDN'T CONNECT", Toast.LENGTH_SHORT).show();
            initDialogShow("COULDN'T CONNECT");
        }
    }
    /**
     * Shows message in the dialog layout's text field, with an OK button that hides the keyboard
     * and closes the dialog. The field is set up the same way as the BSSID field in initDialogSET.
     */
    public void initDialogShow(String message) {
        Resources res = getResources();
        View vLoginPopView = LayoutInflater.from(this).inflate(R.layout.layout_alertdialog_show, null);
        EditText text1 = vLoginPopView.findViewById(R.id.editText1);
        text1.setText(message);
        int length = text1.getText().length();
        text1.setSelection(length);
        text1.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        text1.setSingleLine();
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                // Deletions (end not above start) pass unchanged; only inserted text is tested
                // against the MAC patterns below. The logic is the same as initDialogSET's filter,
                // where the worked example is given.
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) +
                            source.subSequence(start, end) +
                            destTxt.substring(dend);
                    if (!resultingTxt.matches ("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F]")) {
                        if (resultingTxt.matches ("([0-9a-fA-F][0-9a-fA-F]:){0,4}[0-9a-fA-F][0-9a-fA-F]")) {
                            return source.subSequence(start, end) + ":";
                        }
                        else if (resultingTxt.matches ("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F][0-9a-fA-F]")) {
                        }
                        else {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        text1.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v,boolean hasFocus){
                // Posting defers the work until the view's message queue runs, after the focus
                // change has been handled.
                text1.post(new Runnable()
                {
                    @Override
                    public void run(){
                        InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                });
            }
        });
        text1.requestFocus();
        // The dialog is created without a view; the custom layout is attached with setView before
        // show.
        final AlertDialog alertD = new AlertDialog.Builder(this).create();
        Button btnOK = vLoginPopView.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String bssid = text1.getText().toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // The keyboard is hidden, using the pressed button's window token, before
                        // cancel so it does not stay open after the dialog closes.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        alertD.cancel();
                    }
                });
            }
        });
        // Clears the window flags that keep an AlertDialog from taking input-method focus, so the
        // EditText in the custom view can raise the keyboard.
        alertD.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertD.setTitle(res.getText(R.string.connection));
        alertD.setView(vLoginPopView);
        alertD.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard once the dialog is up, so the message appears without one.
        imm.hideSoftInputFromWindow(vLoginPopView.getWindowToken(), 0);
    }

    /**
     * Handles the scanner's result. A non-OK result closes the wait dialog and may report a decode
     * error. An OK result is decrypted and connected directly if it is a "zcom" record. Otherwise
     * it is validated as a BSSID and compared with the current connection; if it does not match,
     * the user is offered a timed scan poll that connects to the first matching access point.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Wi-Fi is turned back on if it was switched off while the scanner was open, since the
        // connection checks and scans below need it.
        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Snapshot of the Wi-Fi state, taken now and read later at the isConnected check, before
        // any connect started here could change it.
        NetworkInfo info = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(!wifiManager.isWifiEnabled())
            WifiUtils.withContext(getApplicationContext()).enableWifi(this::checkEnableResult);
        // Shown for every result. The scan branches dismiss it themselves or, on the "zcom" path,
        // leave it for checkResult to close.
        progressDialog = ProgressDialog.show(QRActivity.this, getString(R.string.wait), getString(R.string.requesting));
        final Resources res = getResources();
        //check return code
        if (resultCode == Activity.RESULT_OK) {
            //Get the result
            if (requestCode == REQUEST_CODE_QR_SCAN) {
                if (data == null) {
                    progressDialog.dismiss();
                    return;
                }
                //Getting the passed result
                final String result = data.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult");
                // The raw scanned text is the BSSID candidate unless a "zcom" record below
                // replaces it.
                xbssid = result;
                String strqr = null;
                try {
                    // Each checked crypto exception is only logged. A code that does not decrypt
                    // therefore leaves strqr null, and the raw text falls through to the BSSID
                    // checks.
                    strqr = CryptUtil.decrypt(xbssid);
                } catch (NoSuchPaddingException e) {
                    e.printStackTrace();
                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                } catch (InvalidAlgorithmParameterException e) {
                    e.printStackTrace();
                } catch (InvalidKeyException e) {
                    e.printStackTrace();
                } catch (BadPaddingException e) {
                    e.printStackTrace();
                } catch (IllegalBlockSizeException e) {
                    e.printStackTrace();
                }
                if(strqr != null)
                {
                    String[] strs = strqr.split(";");
                    if(strs.length > 3) {
                        // A decrypted payload whose first ";"-separated field is "zcom" is read as
                        // SSID;BSSID;password in fields 1 to 3. The values are stored, and a
                        // connection starts straight away, skipping the BSSID checks below. A
                        // payload with fewer fields is checked below as a BSSID.
                        if (strs[0].equalsIgnoreCase("zcom")) {
                            // SSID and BSSID go under the keys the BSSID path also uses, while the
                            // password goes under autoPASSWORD, the key the scheduled timer
                            // clears.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("SSID", strs[1]);
                            editor.putString("BSSID", strs[2]);
                            editor.putString("autoPASSWORD", strs[3]);
                            editor.commit();
                            xssid = strs[1];
                            xbssid = strs[2];
                            // Uses the password form of connectWith. The wait dialog stays up
                            // until checkResult closes it.
                            WifiUtils.withContext(getApplicationContext()).connectWith(strs[1], strs[2], strs[3]).onConnectionResult(this::checkResult).start();
                            return;
                        }
                    }
                }
                // The raw text is stored as BSSID before it is validated, so even a malformed code
                // becomes the stored value that initDialogSET prefills.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                final SharedPreferences.Editor editor = prefs.edit();
                editor.putString("BSSID", xbssid);
                editor.commit();
                // Requires six groups of one or two hex digits, each ending in a colon or the end
                // of input. "0A:1b:2C:3d:4E:5f" passes, while dash-separated text or five groups
                // fail. One-digit groups such as "A:B:C:D:E:F" pass too.
                if (!xbssid.matches("([\\da-fA-F]{1,2}(?:\\:|$)){6}")) {
                    progressDialog.dismiss();
                    AlertDialog alertDialog1 = new AlertDialog.Builder(QRActivity.this).create();
                    alertDialog1.setTitle(res.getText(R.string.SCANNING));
                    alertDialog1.setMessage(res.getText(R.string.Malformed));
                    xbssid = result;
                    alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL, res.getText(R.string.OK),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                            } });
                    alertDialog1.show();
                    return;
                }
                // Closed here because each remaining branch either opens MenuActivity or shows a
                // dialog of its own.
                progressDialog.dismiss();
                // Fast path: when the device is already on Wi-Fi, the scanned BSSID is accepted
                // without scanning if it is the connected BSSID or one above it.
                if(info.isConnected()) {
                    final WifiInfo wifi = wifiManager.getConnectionInfo();
                    // The system wraps UTF-8 SSIDs in double quotes; stripping them gives the bare
                    // name that is stored.
                    final String strSSID = wifi.getSSID().replace("\"", "");
                    final String bssid = wifi.getBSSID();
                    // Both sides are upper-cased so the comparison ignores case. The BSSID stored
                    // is the scanned one.
                    if (xbssid.toUpperCase().equals(bssid.toUpperCase())) {
                        xssid = strSSID;
                        editor.putString("SSID", xssid);
                        editor.putString("BSSID", xbssid);
                        editor.commit();
                        startActivity(new Intent(QRActivity.this, MenuActivity.class));
                        return;
                    } else {
                        // Colons are removed and each BSSID is read as a 48-bit hex number, which
                        // fits in a long. With xbssid 00:11:22:33:44:56 and a connected
                        // 00:11:22:33:44:55, 0x001122334456 minus 0x001122334455 is 1, so the
                        // connection counts as the target. The reverse pair gives -1 and is
                        // rejected.
                        BigInteger bigInt2 = new BigInteger(xbssid.replace(":", ""), 16);
                        long lMAC = bigInt2.longValue();
                        bigInt2 = new BigInteger(bssid.replace(":", ""), 16);
                        long lMACX = bigInt2.longValue();
                        if ((lMAC - lMACX) == 1) {
                            // In this neighbour case the stored BSSID is still the scanned xbssid,
                            // not the connected one.
                            xssid = strSSID;
                            editor.putString("SSID", xssid);
                            editor.putString("BSSID", xbssid);
                            editor.commit();
                            startActivity(new Intent(QRActivity.this, MenuActivity.class));
                            return;
                        }
                    }
                }
                // Reached when the device is not connected, or is connected to another access
                // point. The dialog shows the scanned text; Rescan only closes it, while OK starts
                // the scan poll below.
                AlertDialog alertDialog1 = new AlertDialog.Builder(QRActivity.this).create();
                alertDialog1.setTitle(res.getText(R.string.SCANNING));
                alertDialog1.setMessage(result);
                alertDialog1.setButton(AlertDialog.BUTTON_POSITIVE, res.getText(R.string.rescan),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                            } });
                alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL, res.getText(R.string.OK),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                // Cleared so that a find from an earlier poll cannot stop this
                                // one.
                                isFind = false;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog = ProgressDialog.show(QRActivity.this, getString(R.string.wait), getString(R.string.requesting));
                                    }
                                });
                                // The handler is created on the UI thread, where this click runs,
                                // so the poll starts there one second later.
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                mWifiManager.startScan();
                                                // One startScan, then a check every 300 ms for 9
                                                // seconds, about 30 ticks. Each tick re-reads the
                                                // cached results, which change when that scan
                                                // completes.
                                                CountDownTimer scanPollTimer = new CountDownTimer(9000, 300) {
                                                    public void onTick(long millisUntilFinished) {
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Once a tick has connected, later ticks return at
                                                                // once.
                                                                if(isFind)
                                                                    return;
                                                                List<ScanResult> results = mWifiManager.getScanResults();
                                                                wifiList = results;
                                                                // Sorting by SSID fixes the search order. When both
                                                                // the exact BSSID and its one-below neighbour are
                                                                // listed, the one whose SSID sorts first is used.
                                                                Collections.sort(wifiList, new QRActivity.Signal_SSID_Comparator());
                                                                for (int i = 0; i < wifiList.size(); i++)
                                                                {
                                                                    BigInteger bigInt2 = new BigInteger(xbssid.replace(":", ""), 16);
                                                                    long lMAC = bigInt2.longValue();
                                                                    // Each entry's BSSID is parsed the same way as
                                                                    // xbssid, so the one-below rule from the
                                                                    // connected-network check also applies to scan
                                                                    // entries.
                                                                    bigInt2 = new BigInteger(wifiList.get(i).BSSID.replace(":", ""), 16);
                                                                    long lMACX = bigInt2.longValue();
                                                                    if ((wifiList.get(i).BSSID.equalsIgnoreCase(xbssid.toLowerCase())) || ((lMAC - lMACX) == 1))
                                                                    {
                                                                        if ((lMAC - lMACX) == 1) {
                                                                            // In the neighbour case xbssid becomes the entry's
                                                                            // BSSID, so connectWith and checkResult's comparison
                                                                            // both use the address actually seen. For example, a
                                                                            // scanned ...44:56 with an entry ...44:55 leaves
                                                                            // xbssid as ...44:55.
                                                                            xbssid = wifiList.get(i).BSSID;
                                                                        }
                                                                        xssid = wifiList.get(i).SSID;
                                                                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QRActivity.this);
                                                                        SharedPreferences.Editor editor = prefs.edit();
                                                                        editor.putString("SSID", xssid);
                                                                        editor.commit();
                                                                        // Set before connecting so the remaining ticks
                                                                        // return at once and onFinish does not report
                                                                        // failure.
                                                                        isFind = true;
                                                                        WifiUtils.withContext(getApplicationContext()).connectWith(xssid, xbssid).onConnectionResult(QRActivity.this::checkResult).start();
                                                                        try {
                                                                            // The output is read to the end, 4096 chars at a
                                                                            // time, before waitFor, so the child process cannot
                                                                            // block on a full pipe while this waits.
                                                                            java.lang.Process process = Runtime.getRuntime().exec("ifconfig");
                                                                            BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                                                                            char[] buffer = new char[4096];
                                                                            StringBuffer output = new StringBuffer();
                                                                            for (int read = in.read(buffer); read > 0; read = in.read(buffer))
                                                                            {
                                                                                output.append(buffer, 0, read);
                                                                            }
                                                                            in.close();
                                                                            process.waitFor();
                                                                            String string = output.toString();
                                                                        } catch (IOException | InterruptedException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                        // Stops at the first match in this tick's sorted
                                                                        // list.
                                                                        return;
                                                                    }
                                                                }
                                                            }
                                                        });
                                                    }
                                                    public void onFinish() { 
                                                        runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // After 9 seconds without a match, the wait dialog
                                                                // closes, a check-MAC message is shown and xbssid
                                                                // goes back to the raw scanned text.
                                                                if (!isFind)
                                                                {
                                                                    progressDialog.dismiss();
                                                                    AlertDialog alertDialog1 = new AlertDialog.Builder(QRActivity.this).create();
                                                                    alertDialog1.setTitle(res.getText(R.string.SCANNING));
                                                                    alertDialog1.setMessage(res.getText(R.string.checkmac));
                                                                    xbssid = result;
                                                                    alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL, res.getText(R.string.OK), new DialogInterface.OnClickListener() {
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                        }
                                                                    });
                                                                    alertDialog1.show();
                                                                    return;
                                                                }
                                                            }
                                                        });
                                                    }
                                                 }; 
                                                scanPollTimer.start();
                                            }
                                        });
                                    }
                                }, 1000);
                            } });
                alertDialog1.show();
            }
        } else {
            // Any non-OK result closes the wait dialog; a null intent ends here with nothing to
            // report.
            progressDialog.dismiss();
            if (data == null)
                return;
            // Only a result that carries the scanner's error-decoding extra shows the
            // malformed-code dialog.
            if (data.getStringExtra("com.blikoon.qrcodescanner.error_decoding_image") != null) {
                AlertDialog alertDialog = new AlertDialog.Builder(QRActivity.this).create();
                alertDialog.setTitle(res.getText(R.string.SCANNING));
                alertDialog.setMessage(res.getText(R.string.Malformed));
                alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, res.getText(R.string.OK),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            } });
                alertDialog.show();
            }
        }
    }
    /**
     * True only while the Wi-Fi network reports connected; any other state returns false.
     */
    private boolean isWiFi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mNetworkInfo.isConnected() == true) {
            return true;
        }
        return false;
    }
    /**
     * Saves an open network (key management NONE) for ssid, tries to give it a static IP by
     * reflection, then connects to it. An existing entry with the same quoted SSID is removed but
     * reused as the template. Returns the network id, or -1 when ssid is empty, adding or saving
     * fails, or the saved entry cannot be found again.
     */
    int setOpenNetwork(String ssid, String bssid)
    {
        if (TextUtils.isEmpty(ssid))
        {
            return -1;
        }

        WifiManager mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        WifiConfiguration wcg = null;
        List<WifiConfiguration> wifiConfigList= mWifiManager.getConfiguredNetworks();
        for (WifiConfiguration wifiConfig:wifiConfigList)
        {
            if (wifiConfig == null)continue;
            if (wifiConfig.SSID.toString().equals("\""+ssid+"\""))//注意，此处双引号不能省
            {
                int netId = wifiConfig.networkId;
                // The entry is removed from the system but its object is kept, so its networkId
                // still holds the removed id, which is returned later.
                mWifiManager.removeNetwork(netId);
                wcg = wifiConfig;
                break;
            }
        }
        Boolean isExsits = false;//判断要保存的配置原来是否存在

        if (wcg == null) {
            wcg = new WifiConfiguration();
        } else {
            isExsits = true;
        }

        wcg.SSID = addDoubleQuotation(ssid);
        // A null BSSID lets the configuration match any access point broadcasting this SSID.
        wcg.BSSID = null;
        // NONE makes this an open network; the protocol and cipher bits set after it are added
        // alongside.
        wcg.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        wcg.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        wcg.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        wcg.allowedAuthAlgorithms.clear();
        wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        wcg.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
        wcg.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);

        try {
            // getIpAssignment and getStaticIpConfiguration are not in the public SDK, so they are
            // reached by reflection. Any failure in this block is logged, and the configuration is
            // then saved with its current IP settings.
            Class<?> ipAssignment = wcg.getClass().getMethod("getIpAssignment").invoke(wcg).getClass();
            Object staticIpConfig = wcg.getClass().getMethod("getStaticIpConfiguration").invoke(wcg);
            Class<?> [] classArray;

            //获取IP分配模式
            Object ipAssignmentObj = ipAssignment.cast(Enum.valueOf((Class<Enum>) ipAssignment, "STATIC"));

            //将IP分配模式赋值给wifiConfiguration对象内的相应成员变量
            classArray = new Class[1];
            classArray[0] = ipAssignment;
            wcg.getClass().getMethod("setIpAssignment", classArray).invoke(wcg, ipAssignmentObj);

            // A configuration without static settings returns null here, so a fresh
            // StaticIpConfiguration is created by class name.
            if (staticIpConfig == null) {
                staticIpConfig = Class.forName("android.net.StaticIpConfiguration").newInstance();
            }

            Constructor<?> linkAddressConstructor = null;
            // The LinkAddress constructor is looked up only on Lollipop and later. Below that it
            // stays null, newInstance throws, and the catch skips the static setup.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                linkAddressConstructor = LinkAddress.class.getConstructor(new Class[] { InetAddress.class, int.class });
            }
            LinkAddress linkAddressObj = (LinkAddress) linkAddressConstructor
                    .newInstance(InetAddress.getByName("192.168.1.15"), 24);

            //赋值给相应的成员变量
            Field field = staticIpConfig.getClass().getField("ipAddress");
            field.set(staticIpConfig, linkAddressObj);

            field = staticIpConfig.getClass().getField("gateway");
            field.set(staticIpConfig, InetAddress.getByName(""));

            field = staticIpConfig.getClass().getField("dnsServers");
            // The list is taken from the object and edited in place, so the configuration passed
            // to setStaticIpConfiguration carries the new entries.
            List<InetAddress> mDnses = (List<InetAddress>) field.get(staticIpConfig);
            mDnses.clear(); //首先清除，再添加。
            mDnses.add(InetAddress.getByName(""));
            mDnses.add(InetAddress.getByName(""));

            //将StaticIpConfiguration对象赋值给wifiConfiguration对象
            classArray = new Class[1];
            classArray[0] = staticIpConfig.getClass();
            // The setter is looked up with the object's runtime class, so the parameter type
            // matches exactly.
            wcg.getClass().getMethod("setStaticIpConfiguration", classArray).invoke(wcg, staticIpConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For a reused entry: save, find it again by quoted SSID, switch to it and push wcg with
        // updateNetwork. The id returned is the one read from the removed entry.
        if (isExsits) {
            int netId = wcg.networkId;
            boolean flag = mWifiManager.saveConfiguration();
            if (flag) {
                List<WifiConfiguration> wifiList = mWifiManager.getConfiguredNetworks();
                for (WifiConfiguration config : wifiList) {
                    if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                        mWifiManager.disconnect();
                        // Passing true asks the system to disable the other saved networks while
                        // connecting to this one.
                        mWifiManager.enableNetwork(config.networkId, true);
                        mWifiManager.reconnect();
                        mWifiManager.updateNetwork(wcg);
                        return netId;
                    }
                }
            }
        } else {
            // addNetwork returns -1 on failure, which skips straight to the -1 return.
            int netId = mWifiManager.addNetwork(wcg);
            if (netId != -1) {
                boolean flag = mWifiManager.saveConfiguration();
                if (flag) {
                    List<WifiConfiguration> wifiList = mWifiManager.getConfiguredNetworks();
                    for (WifiConfiguration config : wifiList) {
                        if (config.SSID != null && config.SSID.equals("\"" + ssid + "\"")) {
                            mWifiManager.disconnect();
                            mWifiManager.enableNetwork(config.networkId, true);
                            mWifiManager.reconnect();
                            mWifiManager.updateNetwork(wcg);
                            return netId;
                        }
                    }
                }
            }
        }
        // Reached when saving fails or no saved entry has the quoted SSID.
        return -1;
    }
    /**
     * WifiConfiguration expects SSIDs in double quotes, so home becomes "home". Null or empty
     * input gives an empty string rather than a pair of quotes.
     */
    public String addDoubleQuotation(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        return "\"" + string + "\"";
    }
    //排序－訊號強度
    private void sortByLevel(ArrayList<ScanResult> mResults) {
        Collections.sort(mResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return rhs.level - lhs.level;
            }
        });
    }
    //排序－ＳＳＩＤ
    private void sortByString(ArrayList<ScanResult> mResults) {
        Collections.sort(mResults, new Comparator<ScanResult>() {
            @Override
            public int compare(ScanResult lhs, ScanResult rhs) {
                return lhs.SSID.compareTo(rhs.SSID);
            }
        });
    }
    /**
     * Ascending by level, weakest first, the opposite order to sortByLevel.
     */
    class Signal_Strength_Comparator implements Comparator<ScanResult>
    {
        @Override
        public int compare(ScanResult lhs, ScanResult rhs)
        {
            return lhs.level - rhs.level;
        }
    }
    /**
     * Ascending by SSID. Both scan-result searches sort with it before looking for the target
     * BSSID.
     */
    class Signal_SSID_Comparator implements Comparator<ScanResult>
    {
        @Override
        public int compare(ScanResult lhs, ScanResult rhs)
        {
            return lhs.SSID.compareTo(rhs.SSID);
        }
    }
    /**
     * Receives both registered broadcasts. A supplicant connection change binds the process to
     * Wi-Fi. Every broadcast then re-checks coarse location on Android 6 and later and asks for it
     * if it is missing.
     */
    private final class WifiReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context c, Intent intent)
        {
            sb = new StringBuilder();
            if (intent.getAction().equals("android.net.wifi.supplicant.CONNECTION_CHANGE")) {
                bindToNetwork();
                // This second call returns at once while the first request is pending, because
                // bindToNetwork allows only one outstanding request.
                if (intent.getBooleanExtra("connected", false)) {
                    bindToNetwork();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Scan results need location permission from Android 6 on, and because this runs
                // on every broadcast, the first scan result already prompts for it.
                int permissionCheck = QRActivity.this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, PERMISSIONS_REQUEST_CODE_ACCESS_COARSE_LOCATION);
                }
            }
        }
    }
    @Override protected void onStart()
    {
        super.onStart();
    }
    @Override protected void onResume()
    {
        // Re-enables Wi-Fi each time the screen returns, in case it was switched off while the
        // activity was hidden.
        super.onResume();

        final WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo info = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if(!wifiManager.isWifiEnabled())
            WifiUtils.withContext(getApplicationContext()).enableWifi(this::checkEnableResult);
    }
    @Override protected void onPause()
    {
        super.onPause();
    }
    @Override protected void onStop()
    {
        super.onStop();
    }
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Pairs with registerReceiver in onCreate; Android reports a leaked receiver if the
        // activity is destroyed while it is still registered.
        unregisterReceiver(wifiReceiver);

    }
    private void enAUTO()
    {
    }
    /**
     * Requests a Wi-Fi network and, when one is available, routes this process's traffic over it,
     * then drops the callback. Below Lollipop it does nothing.
     */
    private void bindToNetwork()
    {
        final ConnectivityManager connectivityManager=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);  //获取网络链接管理者
        if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
            //绑定网络
            // One request at a time: a later call while one is pending adds nothing.
            if (networkRequested) return;
            networkRequested = true;
            NetworkRequest.Builder builder=new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);   //设置请求的网络类型
            connectivityManager.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
                @Override   //当网络连结成功
                public void onAvailable(Network network) {
                    //绑定应用到该网络
                    if (Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.M) {
                        // Passing null first clears any earlier binding before the new network is
                        // bound.
                        connectivityManager.bindProcessToNetwork(null);
                        connectivityManager.bindProcessToNetwork(network);
                    } else {
                        //if it is lower Android version
                        ConnectivityManager.setProcessDefaultNetwork(null);
                        ConnectivityManager.setProcessDefaultNetwork(network);
                    }
                    // The callback removes itself after the first available network and clears the
                    // flag, so a later call can request again. If no Wi-Fi network becomes
                    // available, the flag stays set and later calls return early.
                    connectivityManager.unregisterNetworkCallback(this);
                    networkRequested = false;
                }
            });
        }
    }
    /**
     * Settings dialog with BSSID and IP fields prefilled from preferences. Cancel closes it, and
     * OK saves both fields and closes it. CONNECTX validates the BSSID, saves it, then searches
     * scan results for it on a worker thread and connects.
     */
    public void initDialogSET() {
        Resources res = getResources();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QRActivity.this);
        final SharedPreferences.Editor editor = prefs.edit();
        xbssid = prefs.getString("BSSID", "");
        // The IP falls back to a fixed default when none was saved.
        strIP = prefs.getString("IP", "192.168.1.1");
        View vLoginPopView = LayoutInflater.from(this).inflate(R.layout.layout_alertdialog_set, null);//自定义的布局文件
        EditText text2 = vLoginPopView.findViewById(R.id.editText2);
        EditText text1 = vLoginPopView.findViewById(R.id.editText1);
        text1.setText(xbssid);
        text2.setText(strIP);
        int length = text1.getText().length();
        // Moves the cursor to the end of the prefilled BSSID so typing continues from there.
        text1.setSelection(length);
        text1.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        text1.setSingleLine();
        InputFilter[] filters = new InputFilter[1];
        // Keeps the field on the way to a colon-separated MAC and inserts the colons itself. Text
        // ending in one hex digit, such as "AB:C", is accepted. Text that completes a pair with
        // fewer than six pairs gets a colon added, so typing D turns "AB:C" into "AB:CD:". Six
        // full pairs are accepted as they are, and anything else, such as a "G", is rejected. A
        // typed colon, as in "AB" plus ":", fails all three patterns.
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source,
                                       int start,
                                       int end,
                                       Spanned dest,
                                       int dstart,
                                       int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    // The text the field would hold after the edit is rebuilt from the kept
                    // prefix, the insertion and the kept suffix, so pastes and mid-text edits are
                    // checked as a whole.
                    String resultingTxt = destTxt.substring(0, dstart) +
                            source.subSequence(start, end) +
                            destTxt.substring(dend);
                    if (!resultingTxt.matches ("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F]")) {
                        if (resultingTxt.matches ("([0-9a-fA-F][0-9a-fA-F]:){0,4}[0-9a-fA-F][0-9a-fA-F]")) {
                            // Returning the insertion plus ":" replaces the typed text, so the
                            // colon lands right after the completed pair.
                            return source.subSequence(start, end) + ":";
                        }
                        else if (resultingTxt.matches ("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F][0-9a-fA-F]")) {
                        }
                        else {
                            // An empty string drops the insertion; returning null at the end keeps
                            // it unchanged.
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        // Installs the filter so the BSSID field keeps this MAC shape while the user types.
        text1.setFilters(filters);
        text1.setOnFocusChangeListener(new View.OnFocusChangeListener(){
            @Override
            public void onFocusChange(View v,boolean hasFocus){
                text1.post(new Runnable()
                {
                    @Override
                    public void run(){
                        //顯示軟鍵盤
                        InputMethodManager inputManager =(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // SHOW_IMPLICIT opens the keyboard as if the user had tapped the field.
                        inputManager.showSoftInput(text1,InputMethodManager.SHOW_IMPLICIT);
                    }
                });
            }
        });
        text1.requestFocus();
        final AlertDialog alertD = new AlertDialog.Builder(QRActivity.this).create();
        Button btnCancel = vLoginPopView.findViewById(R.id.btnCancel);
        Button btnCONNECTX = vLoginPopView.findViewById(R.id.btnCONNECTX);
        Button btnOK = vLoginPopView.findViewById(R.id.btnOK);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        alertD.cancel();
                    }
                });
            }
        });
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        // The typed BSSID and IP are saved as entered, without the format check
                        // that CONNECTX applies.
                        String bssid = text1.getText().toString();
                        String ip = text2.getText().toString();
                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QRActivity.this);
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("IP", ip);
                        editor.putString("BSSID", bssid);
                        editor.commit();
                        String mac = getMacAddressForIp("192.168.1.1");
                        alertD.cancel();
                    }
                });
            }
        });
        btnCONNECTX.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                String bssid = text1.getText().toString();
                String ip = text2.getText().toString();
                // Same six-group check as for scanned codes. Bad input shows the malformed dialog,
                // and nothing is saved.
                if (!bssid.matches("([\\da-fA-F]{1,2}(?:\\:|$)){6}")) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    AlertDialog alertDialog1 = new AlertDialog.Builder(QRActivity.this).create();
                    alertDialog1.setTitle(res.getText(R.string.SCANNING));
                    alertDialog1.setMessage(res.getText(R.string.Malformed));
                    alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL, res.getText(R.string.OK),
                            new DialogInterface.OnClickListener()
                            {
                                public void onClick(DialogInterface dialog, int which) {
                                } });
                    alertDialog1.show();
                    return;
                }
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(QRActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                // The xbssid read from preferences is replaced at once by the typed value; xssid
                // keeps the saved SSID until a scan entry supplies one.
                xssid = prefs.getString("SSID", "");
                xbssid = prefs.getString("BSSID", "");
                strIP = ip;
                xbssid = bssid;
                editor.putString("IP", ip);
                editor.putString("BSSID", bssid);
                editor.commit();
                // Reads the scan list up to 30 times, 500 ms apart, on a worker thread, so the
                // screen stays responsive. That is about 15 s before the failure dialog.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                for(int x =0;x<30;++x) {
                    // The typed text is lowercased for an exact, case-sensitive comparison with
                    // each entry's BSSID. Unlike the QR poll, there is no one-below match here.
                    List<ScanResult> results = mWifiManager.getScanResults();
                    wifiList = results;
                    Collections.sort(wifiList, new QRActivity.Signal_SSID_Comparator());
                    for (int i = 0; i < wifiList.size(); i++) {
                        if (wifiList.get(i).BSSID.equals(xbssid.toLowerCase())) {
                            xssid = wifiList.get(i).SSID;
                            editor.putString("SSID", xssid);
                            editor.commit();
                            // checkResult is the callback, so a mismatch after connecting triggers
                            // its retry. The call is made from the worker thread.
                            WifiUtils.withContext(getApplicationContext()).connectWith(xssid, xbssid).onConnectionResult(QRActivity.this::checkResult).start();
                            try {
                                java.lang.Process process = Runtime.getRuntime().exec("ifconfig");
                                BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()));
                                char[] buffer = new char[4096];
                                StringBuffer output = new StringBuffer();
                                for (int read = in.read(buffer); read > 0; read = in.read(buffer)) {
                                    output.append(buffer, 0, read);
                                }
                                in.close();
                                process.waitFor();
                                String string = output.toString();
                            } catch (IOException | InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Returning ends the thread, so no failure dialog follows a match.
                            return;
                        }
                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After 30 misses the failure dialog has to be built on the UI thread, hence
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                if (progressDialog != null)
                    progressDialog.dismiss();
                AlertDialog alertDialog1 = new AlertDialog.Builder(QRActivity.this).create();
                alertDialog1.setTitle(res.getText(R.string.SCANNING));
                alertDialog1.setMessage(res.getText(R.string.connect_fail));
                alertDialog1.setButton(AlertDialog.BUTTON_NEUTRAL, res.getText(R.string.OK),
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog, int which) {
                            } });
                alertDialog1.show();
                    }
                });
                    }
                }).start();
            }
        });

        alertD.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        alertD.setTitle(res.getText(R.string.connection));
        alertD.setView(vLoginPopView);
        alertD.show();
        // The selection is set again after show, so the cursor stays at the end once the dialog
        // has laid out the field.
        text1.setSelection(length);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the keyboard open so the BSSID can be typed at once.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.SHOW_IMPLICIT);
    }
    /**
     * Reads the kernel ARP table, /proc/net/arp, line by line and returns the 17-character MAC
     * from the first line containing ip. Returns null if no line matches or the file cannot be
     * read.
     */
    public String getMacAddressForIp(String ip) {
        try {
            BufferedReader br = new BufferedReader(new FileReader("/proc/net/arp"));
            try {
                String line;
                while (true) {
                    line = br.readLine();
                    if (line == null) {
                        break;
                    }
                    // contains is a substring test. An ip that is a prefix of a longer address, as
                    // one ending .1 is of one ending .12, also matches that longer address's line,
                    // and the first such line wins.
                    if (line.contains(ip)) {
                        // The MAC starts two characters before the first colon and spans 17
                        // characters: six pairs and five colons. If the first colon sits at index
                        // 41, the MAC spans 39 to 55 inclusive. Requiring endPos to be below the
                        // length needs at least one more character; otherwise a warning is logged
                        // and the search goes on.
                        int startPos = line.indexOf(":") - 2;
                        int endPos = startPos + 17;
                        if (startPos >= 0 && endPos < line.length())
                            return line.substring(startPos, endPos);
                        Log.w("MyClass", "Found ip address line, but mac address was invalid.");
                    }
                }
            } finally {
                // Runs on each way out of the loop, including the early return with a MAC, so the
                // file is closed either way.
                br.close();
            }
        } catch (Exception e) {
            // Any failure, a missing file included, is logged, and the method falls through to
            // return null.
            Log.e("MyClass", "Exception reading the arp table.", e);
        }
        return null;
    }
}
