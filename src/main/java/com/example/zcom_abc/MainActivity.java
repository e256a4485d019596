/*
 * Start screen that applies a stored display language, lets the user change it, and holds helpers
 * that join a Wi-Fi network, scan the local subnet and show results. onCreate maps the saved
 * "Language" preference to a locale and screen texts. The language menu writes that preference and
 * recreates the activity, so onCreate applies it. enAUTO decrypts an input string, joins the
 * network it describes through WifiUtils and passes the outcome to checkResult, which starts a
 * subnet scan on success or shows initDialogShow on failure. The two request methods and
 * checkResult share progressDialog, and initDialogShow is the common text dialog for responses and
 * failures.
 */
package com.example.zcom_abc;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSpinner;

import com.example.tools.CryptUtil;
import com.example.tools.xNet;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.util.JsonMap;
import com.nightonke.boommenu.BoomButtons.BoomButton;
import com.nightonke.boommenu.BoomButtons.HamButton;
import com.nightonke.boommenu.BoomMenuButton;
import com.nightonke.boommenu.OnBoomListener;
import com.nightonke.boommenu.OnBoomListenerAdapter;
import com.stealthcopter.networktools.IPTools;
import com.stealthcopter.networktools.SubnetDevices;
import com.stealthcopter.networktools.subnet.Device;
import com.thanosfisherman.wifiutils.WifiUtils;

import java.net.InetAddress;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class MainActivity extends AppCompatActivity {


    /**
     * Shared by ccPOSTZ, ccPOSTX and checkResult: each request method stores a newly shown dialog
     * here, and checkResult dismisses whichever one was stored last, if any.
     */
    private ProgressDialog progressDialog;
    /**
     * Collects scan output one line at a time through appendResultsText and is only written on the
     * UI thread.
     */
    private String resultText = "";
    private BoomMenuButton boomMenu;
    private AppCompatSpinner mTableSelectionSpinner;
    private Button  btnStart;
    private Button  btnX;
    private Button  btnLanguage;
    private TextView btnBottom;
    // Used to load the 'native-lib' library on application startup.
    static {
        System.loadLibrary("native-lib");
    }



    /**
     * Sends json as a POST body to url through HttpRequest.JSONPOSTX while a progress dialog is
     * up. On success each response entry becomes a "key:value" line in the map's key order, so a
     * map with result=ok and code=0 gives "result:ok\ncode:0\n", and the text is shown with
     * initDialogShow. On any error the connect_fail string is shown instead.
     */
    private void ccPOSTZ(String url, String json)
    {
        progressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.wait), getString(R.string.requesting));
        HttpRequest.JSONPOSTX(getApplicationContext(), url,json,new JsonResponseListener() {
            @Override
            public void onResponse(JsonMap response, Exception error) {

                // Dismissed before branching, so the progress dialog closes on both success and
                // failure.
                progressDialog.dismiss();
                if(error==null) {
                    String resultSource = "";
                    for (Object key : response.keySet()) {
                        Object value=response.get(key);
                        resultSource += key + ":" + value.toString() + "\n";
                    }
                    String result = response.getString("result");
                    final String resultShow =resultSource;
                    // The dialog is built through runOnUiThread because it creates views; if the
                    // callback already runs on the UI thread, the runnable executes at once.
                    runOnUiThread(new Runnable() {
                        public void run() {

                                   initDialogShow(resultShow);

                        }
                    });
                    response.getList("result");
                }else{
                    // Errors show the localized failure text in the same dialog that is used for
                    // successful results.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Resources res =getResources();
                            initDialogShow((String) res.getText(R.string.connect_fail));
                        }
                    });
                }
            }
        });

    }
    /**
     * Same flow as ccPOSTZ, but issues a GET to url with null parameters; the response map is
     * formatted into key:value lines and shown the same way.
     */
    private void ccPOSTX(String url, String json)
    {
        progressDialog = ProgressDialog.show(MainActivity.this, getString(R.string.wait), getString(R.string.requesting));
        HttpRequest.GET(getApplicationContext(), url,null,new JsonResponseListener() {
            @Override
            public void onResponse(JsonMap response, Exception error) {

                progressDialog.dismiss();
                if(error==null) {
                    String resultSource = "";
                    for (Object key : response.keySet()) {
                        Object value=response.get(key);
                        resultSource += key + ":" + value.toString() + "\n";
                    }
                    String result = response.getString("result");
                    final String resultShow =resultSource;
                    runOnUiThread(new Runnable() {
                        public void run() {

                            initDialogShow(resultShow);

                        }
                    });
                    response.getList("result");
                }else{
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Resources res =getResources();
                            initDialogShow((String) res.getText(R.string.connect_fail));
                        }
                    });
                }
            }
        });

    }
    /**
     * Builds and shows a dialog whose single-line field holds resultShow with the cursor at its
     * end. The OK button hides the soft keyboard for its window and cancels the dialog on the UI
     * thread.
     */
    public void initDialogShow(String resultShow) {
        Resources res = getResources();

        LayoutInflater factoryX = LayoutInflater.from(MainActivity.this);
        final View textEntryView = factoryX.inflate(R.layout.layout_alertdialog_show, null);
        EditText editText=textEntryView.findViewById(R.id.editText1);
        editText.setText(resultShow);
        editText.setSelection(editText.getText().length());
        editText.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        editText.setSingleLine();
        // MAC-address style filter (built but never attached)
        InputFilter macFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F]")) {
                        if (resultingTxt.matches("([0-9a-fA-F][0-9a-fA-F]:){0,4}[0-9a-fA-F][0-9a-fA-F]")) {

                            return source.subSequence(start, end) + ":";
                        } else if (!resultingTxt.matches("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F][0-9a-fA-F]")) {
                            return "";
                        }
                    }
                }
                return null;
            }
        };
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                });
            }
        });
        editText.requestFocus();
        // Created before the OK listener is set because that listener captures alertD in order to
        // cancel it.
        AlertDialog alertD = new AlertDialog.Builder(MainActivity.this).create();
        Button btnOK=textEntryView.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String id = editText.getText().toString();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard for the dialog's window, where the text field is,
                        // before the dialog closes.
                        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        alertD.cancel();
                    }
                });
            }
        });
        // Clearing these window flags lets the dialog take focus and route soft keyboard input to
        // its text field.
        alertD.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        alertD.setTitle(res.getText(R.string.connection));
        alertD.setView(textEntryView);
        alertD.show();
        // Asks to hide the soft keyboard once the dialog is shown, even though the field requested
        // focus above.
        InputMethodManager  inputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(textEntryView.getWindowToken(), 0);
    }


    /**
     * Fields 1 and 2 of the decrypted text from enAUTO, kept so checkResult can show them joined
     * by a colon in its success toast.
     */
    private String xssid;
    private String xbssid;

    /**
     * Looks up this device's IPv4 address and scans its subnet, writing every line through
     * appendResultsText. With no local IPv4 address, nothing is appended and no scan runs. The
     * output is the host address, its raw bytes, one "Device:" line per host found, and a closing
     * count and elapsed time.
     */
    private void findSubnetDevices(){
        final long startTime = System.currentTimeMillis();

        InetAddress ip = IPTools.getLocalIPv4Address();
        if (ip != null) {
            appendResultsText(ip.getHostAddress());
            // Arrays.toString prints Java's signed bytes, so an octet of 200 appears as -56.
            appendResultsText(Arrays.toString(ip.getAddress()));
        }
        if (ip == null) {
            return;
        }

        String ipAddressString = ip.getHostAddress();
        SubnetDevices subnetDevices = SubnetDevices.fromLocalAddress(ipAddressString);

        subnetDevices.findDevices(new SubnetDevices.OnSubnetDeviceFound() {
            @Override
            public void onDeviceFound(Device device) {

                // Scan callbacks go through appendResultsText, which posts to the UI thread, so
                // resultText is written only there, whichever thread delivers the callback.
                appendResultsText("Device: " + device.ip + " " + device.hostname);
            }
            @Override
            public void onFinished(ArrayList<Device> devicesFound) {
                // Elapsed milliseconds divided by 1000 as a float, so a 2500 ms scan reports 2.5
                // s.
                float time = (System.currentTimeMillis() - startTime)/1000f;
                appendResultsText("Devices Found: " + devicesFound.size());
                appendResultsText("Finished " + time+" s");
            }
        });
    }

    /**
     * Appends results and a newline to resultText inside a runnable on the UI thread, so lines
     * from several callbacks are concatenated one at a time in posting order.
     */
    private void appendResultsText(final String results) {
        runOnUiThread(new Runnable() {
            public void run() {
                resultText += results + "\n";
            }
        });
    }
    Timer pollTimer=null;
    /**
     * AutoConnectTask sets this to true just before calling enAUTO and back to false after it
     * returns.
     */
    boolean isChange=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        btnLanguage = findViewById(R.id.btnSelect);
        btnStart = findViewById(R.id.angry_btn);
        btnBottom  = findViewById(R.id.bottom_text);

        TextView title = findViewById(R.id.txt_tile);
        // With readAgain false, defaults from the settings XML are written only if they have never
        // been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        final String str= PreferenceManager.getDefaultSharedPreferences(this).getString("com.vrem.wifianalyzer.settings.LanguagePreference", null);

        SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        editor.putBoolean("test",false);
        editor.commit();

        boolean islan = sharedPreferences.getBoolean("test",true);
        Resources resources = getResources();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        int language = sharedPreferences.getInt("Language",-1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            LocaleList localeList = configuration.getLocales();
        }
        if(language==-1) {
            // setLocale and the older locale field are both set, then updateConfiguration pushes
            // the change into this Resources object so that later getString calls use the chosen
            // language.
            configuration.setLocale(new Locale(Locale.ENGLISH.getLanguage().toLowerCase()));
            configuration.locale = Locale.ENGLISH;
            resources.updateConfiguration(configuration, displayMetrics);
            // These four texts are set from literals in code, so each language branch carries its
            // own copy of them.
            btnLanguage.setText("English");
            title.setText("Acme AP,Bridge Connection");
            btnStart.setText("START");
            btnBottom.setText("Copyright @c Acme, Inc. 2019. All Right Reserved");
        }else {
            if(language==1) {
                configuration.setLocale(new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage().toLowerCase()));
                configuration.locale = Locale.SIMPLIFIED_CHINESE;
                resources.updateConfiguration(configuration, displayMetrics);
                btnLanguage.setText("简体中文");
                title.setText("Acme 无线存取点,桥接器 连接");
                btnStart.setText("开始");
                btnBottom.setText("版权 @ Acme,Inc. 2019. All Rights Reserved");
            }
            if(language==0) {
                configuration.setLocale(new Locale(Locale.TRADITIONAL_CHINESE.getLanguage().toLowerCase()));
                configuration.locale = Locale.TRADITIONAL_CHINESE;
                resources.updateConfiguration(configuration, displayMetrics);
                btnLanguage.setText("繁體中文");
                title.setText("Acme 無線存取點,橋接器 連接");
                btnStart.setText("開始");
                btnBottom.setText("版權 @ Acme,Inc. 2019. All Rights Reserved");
            }
            if(language==2) {
                configuration.setLocale(new Locale(Locale.ENGLISH.getLanguage().toLowerCase()));
                configuration.locale = Locale.ENGLISH;
                resources.updateConfiguration(configuration, displayMetrics);
                btnLanguage.setText("English");
                title.setText("Acme AP,Bridge Connection");
                btnStart.setText("START");
                btnBottom.setText("Copyright @c Acme, Inc. 2019. All Right Reserved");
            }
        }
        // Example of a call to a native method
        TextView tv = findViewById(R.id.sample_text);
        // Shows the string returned by the native library in the sample text view.
        tv.setText(stringFromJNI());

        btnStart = findViewById(R.id.angry_btn);

        // Add event listener
        btnStart.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this,MPONActivity.class);
                startActivity(intent);
            }
        });

        btnX = findViewById(R.id.angry_btnx);
        // Hidden at start; a click on it starts LauncherActivity for a result with request code 0.
        btnX.setVisibility(View.GONE);
// Add event listener
        btnX.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                    Intent intent = new Intent(MainActivity.this, LauncherActivity.class);
                    startActivityForResult(intent, 0);
            }
        });

        boomMenu = findViewById(R.id.bmb2);

        try
        {
            boomMenu.setCancelable(false);
            // Language choices: traditional Chinese, simplified Chinese, English, cancel
            for (int i = 0; i < 4; i++)
            {
                HamButton.Builder builder;
                switch (i)
                {
                    case 0:

                        builder = new HamButton.Builder()
                                .normalImageRes(R.drawable.roc_128)
                                .normalText("繁體中文");
                        builder.subNormalText("");
                        break;

                    case 1:
                        builder = new HamButton.Builder()
                                .normalImageRes(R.drawable.china_128)
                                .normalText("简体中文");
                        builder.subNormalText("");
                        break;


                    case 2:
                        builder = new HamButton.Builder()
                                .normalImageRes(R.drawable.usa_128)
                                .normalText("English");
                        builder.subNormalText("");

                        break;
                    case 3:
                        builder = new HamButton.Builder()
                                .normalImageRes(R.drawable.ic_close_black_96dp)
                                .normalText(getString(android.R.string.cancel));
                        builder.subNormalText("");
                        break;

                    default:
                        builder = null;
                        break;

                }

                boomMenu.addBuilder(builder);
            }

            boomMenu.setOnBoomListener(new OnBoomListenerAdapter() {
                @Override
                public void onBoomWillShow() {
                    super.onBoomWillShow();
                }


            });

            boomMenu.setOnBoomListener(new OnBoomListener() {
                @Override
                public void onClicked(int index, BoomButton boomButton) {
                    PreferenceManager.setDefaultValues(MainActivity.this, R.xml.settings, false);
                    SharedPreferences sharedPreferences= PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    if(index!=3) {
                        btnLanguage.setText(boomButton.getTextView().getText());
                        editor.putInt("Language", index);
                        // commit() writes synchronously, so the value is stored before recreate()
                        // runs onCreate again.
                        editor.commit();
                    }



                    Resources resources = getResources();
                    DisplayMetrics displayMetrics = resources.getDisplayMetrics();
                    Configuration configuration = resources.getConfiguration();
                    if(index==1) {
                        configuration.setLocale(new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage().toLowerCase()));
                        configuration.locale = Locale.SIMPLIFIED_CHINESE;
                        resources.updateConfiguration(configuration, displayMetrics);
                        MainActivity.this.recreate();
                    }if(index==0) {
                        configuration.setLocale(new Locale(Locale.TRADITIONAL_CHINESE.getLanguage().toLowerCase()));
                        configuration.locale = Locale.TRADITIONAL_CHINESE;
                        resources.updateConfiguration(configuration, displayMetrics);
                        MainActivity.this.recreate();
                    }if(index==2) {
                        configuration.setLocale(new Locale(Locale.ENGLISH.getLanguage().toLowerCase()));
                        configuration.locale = Locale.ENGLISH;
                        resources.updateConfiguration(configuration, displayMetrics);
                        MainActivity.this.recreate();
                    }

                }

                @Override
                public void onBackgroundClick() {
                }

                @Override
                public void onBoomWillHide() {
                    // The hide and show callbacks below only log the menu's boomed and re-boomed
                    // state.
                    Log.d("BMB", "onBoomWillHide: " + boomMenu.isBoomed() + " " + boomMenu.isReBoomed());
                }

                @Override
                public void onBoomDidHide() {
                    Log.d("BMB", "onBoomDidHide: " + boomMenu.isBoomed() + " " + boomMenu.isReBoomed());
                }

                @Override
                public void onBoomWillShow() {
                    Log.d("BMB", "onBoomWillShow: " + boomMenu.isBoomed() + " " + boomMenu.isReBoomed());
                }

                @Override
                public void onBoomDidShow() {
                    Log.d("BMB", "onBoomDidShow: " + boomMenu.isBoomed() + " " + boomMenu.isReBoomed());
                }
            });
        }
        catch (final Exception ex)
        {
            // Any failure while building the menu is printed, and onCreate goes on to set the
            // language button's listener.
            ex.printStackTrace();
        }

        btnLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // runOnUiThread runs the runnable at once here, since click listeners are called
                // on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boomMenu.boom();
                    }
                });
            }
        });
    }

    /**
     * Decrypts input with CryptUtil and splits the plain text on ';'. Fields 1 to 3 go to
     * WifiUtils.connectWith, and field 0 is not passed on.
     */
    final void enAUTO(String input)
    {
        String plainText = null;
        try {
            // Decryption exceptions are only printed; plainText then stays null and nothing is joined.
            plainText = CryptUtil.decrypt(input);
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

        // Returns both when decryption threw and when it returned null.
        if (plainText == null) return;
        // The plain text needs at least four ';'-separated fields. For example, "a;b;c;d" passes
        // b, c and d; with three fields or fewer nothing is joined.
        final String [] splits=plainText.split(";");
        if (splits.length < 4) return;
        xssid = splits[1];
        xbssid = splits[2];

        // WifiUtils runs the connection attempt and reports the outcome to checkResult as a single
        // boolean.
        WifiUtils.withContext(getApplicationContext())
                .connectWith(splits[1], splits[2],splits[3])
                .onConnectionResult(this::checkResult)
                .start();

    }

    /**
     * Called with the WifiUtils connection result. progressDialog is dismissed if one of the
     * request methods has shown it.
     */
    private void checkResult(boolean isSuccess) {
        if (progressDialog != null) progressDialog.dismiss();
        if (isSuccess) {

            final ServiceState serviceState = new ServiceState();

            // On success a subnet scan starts, with its lines collected in resultText, and a toast
            // shows the two saved fields separated by a colon.
            findSubnetDevices();


            Toast.makeText(this, xssid+":"+xbssid, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "COULDN'T CONNECT", Toast.LENGTH_SHORT).show();
            // Failure is reported twice: once by a short toast and once by the shared text dialog.
            initDialogShow("COULDN'T CONNECT");
        }
    }

    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();




    /*Permission*/
    private boolean checkSystemWritePermission() {
        // Below API 23 this returns false without opening anything. From API 23 it returns true
        // when the app may already change system settings; otherwise it opens the system page for
        // granting that and returns false, and the outcome arrives later in onActivityResult.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(Settings.System.canWrite(this)){
                return true;
            }
            openAndroidPermissionsMenu();
        }

        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles the return from the write-settings page opened by openAndroidPermissionsMenu.
        // resultCode is not consulted; permission is read again with canWrite, and xNet.setIP is
        // called with this activity only when it is granted.
        if (requestCode == PostActivity.OVERLAY_PERMISSION_REQ_CODE) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if (!Settings.System.canWrite(this)) {
                    Toast.makeText(this, "Permission Denieddd "+"by user."+
                            "Please Check it in Settings", Toast.LENGTH_SHORT).show();
                } else {
                    xNet.setIP(this);
                    // continue here - permission was granted
                    Toast.makeText(this, "Permission Allowed", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    private void openAndroidPermissionsMenu() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package URI opens the settings page for this app rather than the general list.
            intent.setData(Uri.parse("package:" + this.getPackageName()));
            startActivityForResult(intent, PostActivity.OVERLAY_PERMISSION_REQ_CODE);
        }
    }




}
