/*
 * Shows a start screen that applies a saved display language and opens QRActivity or
 * LauncherActivity. It can also join a Wi-Fi network from an encrypted record and then scan the
 * local subnet. The language is an int stored under the preference key "Language": the boom menu
 * writes it, and onCreate reads it again after each recreate. enAUTO decrypts a record, splits it
 * and passes three fields to WifiUtils, whose outcome goes to checkResult. On success checkResult
 * starts findSubnetDevices, which collects lines in resultText; on failure it opens
 * initDialogShow, the same dialog that ccPOSTZ and ccPOSTX use to show HTTP replies.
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
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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

public class MainActivity_0 extends AppCompatActivity {
    /**
     * Set from field 1 of the decrypted record in enAUTO, and shown together with xbssid in the
     * toast that checkResult raises on success.
     */
    private String xssid;
    private String xbssid;
    boolean isChange;
    /**
     * Collects subnet scan lines, each ended by a newline, and is only changed inside runnables
     * posted by appendResultsText.
     */
    private String resultText = "";
    /**
     * Holds the dialog that ccPOSTZ or ccPOSTX shows. It stays null until one of them runs, so
     * checkResult must test it before dismissing.
     */
    private ProgressDialog progressDialog;
    private Button btnLanguage;
    private BoomMenuButton boomMenu;
    private Button btnStart;
    private Button btnX;
    private TextView btnBottom;
    // Used to load the 'native-lib' library on application startup.
    static {
        // Runs once when the class loads, before any instance exists, so stringFromJNI can be
        // called in onCreate. If the library can't be found, loadLibrary throws
        // UnsatisfiedLinkError and the class can't be used.
        System.loadLibrary("native-lib");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        btnLanguage = findViewById(R.id.btnSelect);
        btnStart = findViewById(R.id.angry_btn);
        btnBottom = findViewById(R.id.bottom_text);
        final TextView text_tile =findViewById(R.id.txt_tile);


        // With readAgain set to false, defaults from the settings XML are written only if they
        // were never applied before, so later launches keep values the user changed.
        PreferenceManager.setDefaultValues(this, R.xml.settings, false);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        String string_language = settings.getString("com.vrem.wifianalyzer.settings.LanguagePreference", null);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("test", false);
        editor.commit();
        boolean test=pref.getBoolean("test", true);
        // 取得Resources物件
        Resources resources = this.getResources();
        // 取得應用程式的環境參數物件
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // 取得設定檔預設的環境參數物件
        Configuration configuration = resources.getConfiguration();
        // -1 means no choice has been saved yet. Saved values are boom menu indexes: 0 is
        // traditional Chinese, 1 is simplified Chinese and 2 is English, and both -1 and 2 give
        // English. Any other value matches no branch below, so the layout's own texts stay.
        int language =pref.getInt("Language", -1);
        // 依據使用者選取的語系來變更環境參數物件的語系資訊
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            configuration.getLocales();
        }
        // setContentView has already inflated the layout, so the new locale only affects resources
        // read later. That is why the four visible texts are set directly in each branch.
        if(language == -1) {
            configuration.setLocale(new Locale(Locale.ENGLISH.getLanguage().toLowerCase()));
            configuration.locale = Locale.ENGLISH;
            // 更新原有使用中的Resources與DisplayMetrics物件的語系資訊
            resources.updateConfiguration(configuration, metrics);
            btnLanguage.setText("English");
            text_tile.setText("Nexora AP,Bridge Connection");
            btnStart.setText("START");
            btnBottom.setText("Copyright @c Nexora, Inc. 2019. All Right Reserved");
        }
        if(language == 1) {
            configuration.setLocale(new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage().toLowerCase()));
            configuration.locale = Locale.SIMPLIFIED_CHINESE;
            // 更新原有使用中的Resources與DisplayMetrics物件的語系資訊
            resources.updateConfiguration(configuration, metrics);
            btnLanguage.setText("简体中文");
            text_tile.setText("Nexora 无线存取点,桥接器 连接");
            btnStart.setText("开始");
            btnBottom.setText("版权 @ Nexora,Inc. 2019. All Rights Reserved");
        }
        if(language == 0) {
            configuration.setLocale(new Locale(Locale.TRADITIONAL_CHINESE.getLanguage().toLowerCase()));
            configuration.locale = Locale.TRADITIONAL_CHINESE;
            // 更新原有使用中的Resources與DisplayMetrics物件的語系資訊
            resources.updateConfiguration(configuration, metrics);
            btnLanguage.setText("繁體中文");
            text_tile.setText("Nexora 無線存取點,橋接器 連接");
            btnStart.setText("開始");
            btnBottom.setText("版權 @ Nexora,Inc. 2019. All Rights Reserved");
        }

        if(language == 2) {
            configuration.setLocale(new Locale(Locale.ENGLISH.getLanguage().toLowerCase()));
            configuration.locale = Locale.ENGLISH;
            // 更新原有使用中的Resources與DisplayMetrics物件的語系資訊
            resources.updateConfiguration(configuration, metrics);
            btnLanguage.setText("English");
            text_tile.setText("Nexora AP,Bridge Connection");
            btnStart.setText("START");
            btnBottom.setText("Copyright @c Nexora, Inc. 2019. All Right Reserved");
        }


        TextView tv = findViewById(R.id.sample_text);
        // Works only because the static block loaded the native library before this instance was
        // created.
        tv.setText(stringFromJNI());




        //掃描按鍵事件
        btnStart = findViewById(R.id.angry_btn);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent();
                intent.setClass(MainActivity_0.this, QRActivity.class);
                startActivity(intent);
            }
        });


        //設定功能顯示按鍵事件
        btnX = findViewById(R.id.angry_btnx);
        btnX.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                Intent intent = new Intent();
                intent.setClass(MainActivity_0.this, LauncherActivity.class);
                // Started with request code 0. onActivityResult acts only on the write-settings
                // request code, so this screen's result gets no handling unless the two codes are
                // equal.
                startActivityForResult(intent, 0);
            }
        });



        //設定語系按鍵
        boomMenu = findViewById(R.id.bmb2);
        // With cancelable off, tapping the background doesn't close the open menu, and the fourth
        // button, labelled cancel, is the way out.
        boomMenu.setCancelable(false);
        HamButton.Builder builder0 = new HamButton.Builder()
                .normalImageRes(R.drawable.roc_128)
                .normalText("繁體中文")
                .subNormalText("");

        HamButton.Builder builder1 = new HamButton.Builder()
                .normalImageRes(R.drawable.china_128)
                .normalText("简体中文")
                .subNormalText("");

        HamButton.Builder builder2 = new HamButton.Builder()
                .normalImageRes(R.drawable.usa_128)
                .normalText("English")
                .subNormalText("");

        HamButton.Builder builder3 = new HamButton.Builder()
                .normalImageRes(R.drawable.ic_close_black_96dp)
                .normalText(getString(android.R.string.cancel))
                .subNormalText("");
        // Order matters: the index passed to onClicked is the position here, and indexes 0 to 2
        // are saved as the Language value that onCreate maps back. Reordering these builders would
        // change which language a saved value means.
        boomMenu.addBuilder(builder0);
        boomMenu.addBuilder(builder1);
        boomMenu.addBuilder(builder2);
        boomMenu.addBuilder(builder3);
        boomMenu.setOnBoomListener(new OnBoomListenerAdapter() {
            @Override
            public void onBoomWillShow() {
                super.onBoomWillShow();
            }
        });

        // This listener handles clicks on the four buttons added above and logs each show and hide
        // stage with the menu's boomed flags.
        boomMenu.setOnBoomListener(new OnBoomListener() {
            @Override
            public void onClicked(int index, BoomButton boomButton) {
                // 取得應用程式的設定參數物件
                PreferenceManager.setDefaultValues(MainActivity_0.this, R.xml.settings, false);
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(MainActivity_0.this);
                SharedPreferences.Editor editor = pref.edit();
                // Index 3 is cancel, so it leaves both the label and the saved value unchanged.
                // Example: tapping the second button gives index 1, which stores 1, and after
                // recreate onCreate reads 1 and applies simplified Chinese.
                if (index != 3) {
                    btnLanguage.setText(boomButton.getTextView().getText());
                    editor.putInt("Language", index);
                    // commit finishes its write before returning, so the new value is in place
                    // when recreate runs onCreate again.
                    editor.commit();
                }

                // 取得Resources物件
                Resources resources = MainActivity_0.this.getResources();
                // 取得應用程式的環境參數物件
                DisplayMetrics metrics = resources.getDisplayMetrics();
                // 取得設定檔預設的環境參數物件
                Configuration configuration = resources.getConfiguration();
                // 依據使用者選取的語系來變更環境參數物件的語系資訊

                if (index == 1) {
                    configuration.setLocale(new Locale(Locale.SIMPLIFIED_CHINESE.getLanguage().toLowerCase()));
                    configuration.locale = Locale.SIMPLIFIED_CHINESE;
                    // 更新原有使用中的Resources與DisplayMetrics物件的語系資訊
                    resources.updateConfiguration(configuration, metrics);

                    // recreate destroys and rebuilds the activity, so onCreate runs again and
                    // writes the label texts for the chosen language.
                    MainActivity_0.this.recreate();
                }
                if (index == 0) {
                    configuration.setLocale(new Locale(Locale.TRADITIONAL_CHINESE.getLanguage().toLowerCase()));
                    configuration.locale = Locale.TRADITIONAL_CHINESE;
                    // 更新原有使用中的Resources與DisplayMetrics物件的語系資訊
                    resources.updateConfiguration(configuration, metrics);

                    MainActivity_0.this.recreate();
                }
                if (index == 2) {
                    configuration.setLocale(new Locale(Locale.ENGLISH.getLanguage().toLowerCase()));
                    configuration.locale = Locale.ENGLISH;
                    // 更新原有使用中的Resources與DisplayMetrics物件的語系資訊
                    resources.updateConfiguration(configuration, metrics);

                    MainActivity_0.this.recreate();
                }
            }

            @Override
            public void onBackgroundClick() {
            }

            @Override
            public void onBoomWillHide() {
                Log.d("BMB", "onBoomWillHide: " +
                        boomMenu.isBoomed() + " " +
                        boomMenu.isReBoomed()
                );
            }

            @Override
            public void onBoomDidHide() {
                Log.d("BMB", "onBoomDidHide: " +
                        boomMenu.isBoomed() + " " +
                        boomMenu.isReBoomed()
                );
            }

            @Override
            public void onBoomWillShow() {
                Log.d("BMB", "onBoomWillShow: " +
                        boomMenu.isBoomed() + " " +
                        boomMenu.isReBoomed()
                );
            }

            @Override
            public void onBoomDidShow() {
                Log.d("BMB", "onBoomDidShow: " +
                        boomMenu.isBoomed() + " " +
                        boomMenu.isReBoomed()
                );
            }
        });

        btnLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Click handlers already run on the main thread, so runOnUiThread runs boom() at
                // once rather than later.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        boomMenu.boom();
                    }
                });
            }
        });




    }

    private void ccPOSTZ(String strURL, String strParam) {
        // Shows a progress dialog, then sends strParam to strURL through HttpRequest.JSONPOSTX.
        // The listener always dismisses the dialog first, then shows either the reply or the
        // connect_fail text in initDialogShow.
        progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.requesting));
        HttpRequest.JSONPOSTX(getApplicationContext(), strURL, strParam, new JsonResponseListener() {
            @Override
            public void onResponse(JsonMap jsonMap, Exception error) {
                progressDialog.dismiss();
                if (error == null) {
                    String xRES = "";
                    // Builds one key:value line per entry, in keySet order. For a reply holding
                    // result=ok and code=0 this gives "result:ok" and "code:0", each ended by a
                    // newline.
                    for(Object key:jsonMap.keySet()){
                        Object value = jsonMap.get(key);
                        xRES=xRES+key+":"+value.toString()+"\n";
                    }

                    String result=jsonMap.getString("result");


                    final String finalxRES = xRES;
                    // Posted to the main thread so initDialogShow, which builds views, runs there
                    // no matter which thread delivers the response.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initDialogShow(finalxRES);
                        }
                    });
                    jsonMap.getList("result");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Resources resources = getResources();
                            initDialogShow((String)resources.getText(R.string.connect_fail));
                        }
                    });

                }
            }
        });
    }

    private void ccPOSTX(String strURL, String strParam) {
        progressDialog = ProgressDialog.show(this, getString(R.string.wait), getString(R.string.requesting));
        // Follows the same flow as ccPOSTZ, but issues a GET to strURL with null parameters and
        // shows the reply the same way.
        HttpRequest.GET(getApplicationContext(), strURL, null, new JsonResponseListener() {
            @Override
            public void onResponse(JsonMap jsonMap, Exception error){
                progressDialog.dismiss();
                if (error == null) {
                    String xRES = "";
                    for(Object key:jsonMap.keySet()){
                        Object value = jsonMap.get(key);
                        xRES=xRES+key+":"+value.toString()+"\n";
                    }

                    String result=jsonMap.getString("result");


                    final String finalxRES = xRES;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initDialogShow(finalxRES);
                        }
                    });
                    jsonMap.getList("result");
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Resources resources = getResources();
                            initDialogShow((String)resources.getText(R.string.connect_fail));
                        }
                    });

                }
            }
        });
    }


    public void initDialogShow(String xResult){
        Resources resources = getResources();
        LayoutInflater lf = LayoutInflater.from(this);
        // Inflated with no parent because the dialog becomes its container through setView further
        // down.
        View wifi_setting_dialog = lf.inflate(R.layout.layout_alertdialog_show, null);
        final EditText input = wifi_setting_dialog.findViewById(R.id.editText1);
        input.setText(xResult);
        // Puts the cursor after the last character of the text shown.
        input.setSelection(input.getText().length());
        input.setInputType(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);
        input.setSingleLine();
        // MAC address input filter; built but never applied to the field
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A deletion has end equal to start and passes through unchanged.
                if (end > start) {
                    String destTxt = dest.toString();
                    //拼接單筆字串
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    // Text that ends in a lone hex digit after up to five pairs, such as AB:C, is
                    // accepted as typed. If instead it ends in a full pair after at most four
                    // colons, a colon is added: typing D into AB:C gives AB:CD, so "D:" is
                    // returned and the field reads AB:CD:. A sixth full pair is accepted with no
                    // colon added. Anything else, such as a G or a colon typed by hand, is dropped
                    // by returning an empty string.
                    if (!resultingTxt.matches("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F]")) {
                        if(resultingTxt.matches("([0-9a-fA-F][0-9a-fA-F]:){0,4}[0-9a-fA-F][0-9a-fA-F]")){
                            return source.subSequence(start, end) + ":";

                        }else if(resultingTxt.matches("([0-9a-fA-F][0-9a-fA-F]:){0,5}[0-9a-fA-F][0-9a-fA-F]")) {
                            // do nothing
                        }else{
                            return "";
                        }
                    }
                }
                // Returning null keeps the inserted text exactly as typed.
                return null;
            }
        };


        input.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                input.post(new Runnable() {
                    @Override
                    public void run() {

                        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    }
                });
            }
        });



        input.requestFocus();

        // Created before the OK listener is set up, so the handler can cancel this same dialog.
        final AlertDialog alertD = new AlertDialog.Builder(this).create();

        final Button btnOK = wifi_setting_dialog.findViewById(R.id.btnOK);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String str=input.getText().toString();

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(view.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
                        alertD.cancel();
                    }
                });
            }
        });

        Window window =alertD.getWindow();
        // Clearing these two window flags lets the EditText in the custom view take focus and
        // receive keyboard input.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        alertD.setTitle(resources.getText(R.string.connection));
        alertD.setView(wifi_setting_dialog);
        alertD.show();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard right after show, so the text appears without the keyboard opening
        // over it.
        imm.hideSoftInputFromWindow(wifi_setting_dialog.getWindowToken(), 0);
    }

    private void findSubnetDevices() {
        // Marks when the scan starts. onFinished turns the difference into seconds, so 2500 ms
        // reports "Finished 2.5 s".
        final long start = System.currentTimeMillis();

        InetAddress address = IPTools.getLocalIPv4Address();
        if (address != null) {
            appendResultsText(address.getHostAddress());
            // Arrays.toString prints the four address bytes as signed Java bytes, so an octet of
            // 192 appears as -64.
            appendResultsText(Arrays.toString(address.getAddress()));
        }
        // Without a local IPv4 address there is no subnet to scan, so nothing more is done.
        if (address == null) {
            return;
        }
        String ipAddress = address.getHostAddress();

        SubnetDevices subnetDevices = SubnetDevices.fromLocalAddress(ipAddress);

        subnetDevices.findDevices(new SubnetDevices.OnSubnetDeviceFound() {

            @Override
            public void onDeviceFound(Device device) {
                appendResultsText("Device: " + device.ip + " " + device.hostname);
            }

            @Override
            public void onFinished(ArrayList<Device> devicesFound) {
                float time = (System.currentTimeMillis() - start) / 1000f;
                appendResultsText("Devices Found: " + devicesFound.size());
                appendResultsText("Finished " + time + " s");
            }

        });
    }

    private void appendResultsText(final String text) {
        // Each append runs on the main thread, so scan callbacks from any thread are queued there
        // one after another and never edit resultText at the same time.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                resultText += text + "\n";
            }
        });
    }


    Timer timer;
    // 自動化處理
    final void enAUTO(String input) {
        String plainText = null;
        // If decrypt throws any of the listed exceptions, each is only printed and plainText stays
        // null, so the null check below ends the method.
        try {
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
        // The decrypted text must split on ';' into at least four fields, else nothing is joined.
        // Field 0 is not used, and fields 1 to 3 are passed to connectWith in order.
        if (plainText == null) return;
        // split drops trailing empty fields, so a record like T;Home;ab; yields three fields and
        // the method returns at the length check.
        String[] splits=plainText.split(";");
        if (splits.length < 4) return;
        xssid = splits[1];
        xbssid = splits[2];


        // start() returns at once and the join happens asynchronously; the boolean outcome reaches
        // checkResult later through onConnectionResult.
        WifiUtils.withContext(getApplicationContext()).connectWith(splits[1],splits[2],splits[3])
                .onConnectionResult(success -> checkResult(success))
                .start();

    }

    private void checkResult(boolean isSuccess) {

        // progressDialog is shown only by ccPOSTZ or ccPOSTX; enAUTO does not create one.
        if (progressDialog != null) progressDialog.dismiss();
        // On success the subnet scan starts and a long toast shows the stored xssid:xbssid pair.
        // On failure both a short toast and the result dialog report the failure.
        if (isSuccess) {
            ServiceState state = new ServiceState();

            findSubnetDevices();
            Toast.makeText(this, xssid + ":" + xbssid, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, "COULDN'T CONNECT", Toast.LENGTH_SHORT).show();
            initDialogShow("COULDN'T CONNECT");
        }
    }


    /**
     * Returns true only on API 23 or later when write-settings access is already granted. If it
     * isn't granted, the settings screen opens and false comes back at once, so the outcome
     * arrives later in onActivityResult. Below API 23 it returns false without asking.
     */
    private boolean checkSystemWritePermission() {
        boolean retVal = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            retVal = Settings.System.canWrite(this);
            if (retVal == Boolean.TRUE) {
                retVal = true;
            } else {
                openAndroidPermissionsMenu();
            }
        }
        return retVal;
    }

    private void openAndroidPermissionsMenu() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Opens the system screen where the user grants write-settings access to this package.
            // The result comes back to onActivityResult under the same request code.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, PostActivity.OVERLAY_PERMISSION_REQ_CODE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for any other request code get no handling here.
        if (requestCode == PostActivity.OVERLAY_PERMISSION_REQ_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The grant is read again from Settings.System.canWrite rather than taken from
                // resultCode. When it is granted, xNet.setIP runs with this activity before the
                // confirming toast.
                if (!Settings.System.canWrite(this)) {
                    Toast.makeText(this,
                            "Permission Denieddd by user.Please Check it in Settings",
                            Toast.LENGTH_SHORT)
                            .show();
                } else {
                    xNet.setIP(this);
                    Toast.makeText(this,
                            "Permission Allowed",
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
    }


    /**
     * A native method that is implemented by the 'native-lib' native library,
     * which is packaged with this application.
     */
    public native String stringFromJNI();
}
