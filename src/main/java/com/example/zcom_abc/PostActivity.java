/*
 * Drives a router's JSON-RPC interface from one screen. A login button posts credentials and shows
 * the returned token in txt_auth, and every later button builds a URL from txtIP plus that token
 * and posts a JSON body naming a method and its params. ccPOSTAUTH, ccPOSTX and ccPOST share the
 * progressDialog field and write their results into resultHttp and listView. The router address
 * and channel are kept in default SharedPreferences under IP and CH and loaded into the fields on
 * create. The same screen also runs a WebSocket echo demo, a cancellable file download, and flows
 * that obtain write-settings access before calling setIP.
 */
package com.example.zcom_abc;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import baseokhttp3.Response;

import baseokio.ByteString;

import com.kongzue.baseframework.BaseAdapter;
import com.kongzue.baseframework.interfaces.SimpleAdapterSettings;
import com.kongzue.baseokhttp.BaseWebSocket;
import com.kongzue.baseokhttp.HttpRequest;
import com.kongzue.baseokhttp.listener.JsonResponseListener;
import com.kongzue.baseokhttp.listener.OnDownloadListener;
import com.kongzue.baseokhttp.listener.ParameterInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseInterceptListener;
import com.kongzue.baseokhttp.listener.ResponseListener;
import com.kongzue.baseokhttp.listener.WebSocketStatusListener;
import com.kongzue.baseokhttp.util.BaseOkHttp;
import com.kongzue.baseokhttp.util.JsonList;
import com.kongzue.baseokhttp.util.JsonMap;
import com.kongzue.baseokhttp.util.Parameter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PostActivity extends AppCompatActivity {

    /**
     * Request code shared by openAndroidPermissionsMenu and requestAlertWindowPermission, so
     * onActivityResult handles the return from either settings screen in the same branch and tests
     * only write-settings access there.
     */
    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;


    /**
     * Request code for the runtime request in requestPermission; onRequestPermissionsResult
     * matches on it before acting on the grant.
     */
    private final static int REQUEST_WRITE_PERMISSION = 1001;
    /**
     * Writes fixed static-address values under string keys of Settings.System. It is reached only
     * after a runtime grant, after the settings screen returns with write access, or directly
     * below Android M, where requestPermission skips the request.
     */
    private void setIP() {
        Settings.System.putString(getContentResolver(), "wifi_use_static_ip", "1");
        Settings.System.putString(getContentResolver(), "wifi_static_dns1", "192.168.0.1");
        Settings.System.putString(getContentResolver(), "wifi_static_dns2", "192.168.0.5");
        Settings.System.putString(getContentResolver(), "wifi_static_gateway", "192.168.0.1");
        Settings.System.putString(getContentResolver(), "wifi_static_netmask", "255.255.255.0");
        Settings.System.putString(getContentResolver(), "wifi_static_ip", "192.168.1.1");
    }
    // 权限申请
    private void requestPermission() {
        // From Android M on, the permission is requested at runtime and setIP runs later from
        // onRequestPermissionsResult; on older releases setIP runs at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_SETTINGS}, REQUEST_WRITE_PERMISSION);
        } else {
            setIP();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permission, int[] grantResult) {
        if (requestCode == REQUEST_WRITE_PERMISSION) {
            // grantResult has one entry per requested permission, in request order; only one is
            // asked for, so index 0 decides, and a denial does nothing.
            if (grantResult[0] == PackageManager.PERMISSION_GRANTED) {
                setIP();
            }
        }
    }
    /**
     * On M and newer it returns the current write-settings state, and when access is missing it
     * also opens the system screen to grant it, so false means the user has been sent there;
     * before M it always returns false.
     */
    private boolean checkSystemWritePermission() {
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            boolean retVal =  Settings.System.canWrite(this);
            if (!retVal){
                openAndroidPermissionsMenu();
            }
            return retVal;

        } else{
            return false;
        }
    }
    private void openAndroidPermissionsMenu() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // The package: URI points the settings screen at this app's own entry rather than the
            // list of all apps.
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            Uri uri = Uri.parse("package:" + getPackageName());
            intent.setData(uri);
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    public void requestAlertWindowPermission() {
        // When overlay access is missing, a toast is shown and the overlay settings screen opens
        // with the shared request code, so its return also lands in onActivityResult.
        if (!Settings.canDrawOverlays(this)) {
            Toast.makeText(this, "can not DrawOverlays", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Access is checked again with Settings.System.canWrite instead of reading resultCode, and
        // setIP runs only when that check passes.
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            if (!Settings.System.canWrite(this)) {
                Toast.makeText(this, "Permission Denieddd by user.Please Check it in Settings", Toast.LENGTH_SHORT).show();
            } else {
                setIP();
                Toast.makeText(this, "Permission Allowed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private String auth;
    private ListView listView;
    private ProgressDialog progressDialog;
    /**
     * Buttons for the router commands; each listener below pairs one button with a fixed JSON-RPC
     * body.
     */
    private Button btnHttp,btnHttp1,btnHttp2,btnHttp3,btnHttp4,btnHttp5,btnHttp6,btnHttp7,btnHttp8,btnHttp9;
    /**
     * txtIP holds the router address used in every request URL, txtIPset the new LAN address,
     * txtCH the channel loaded from preferences and txtCHset the channel to send.
     */
    private EditText txtIP,txtIPset,txtCH,txtCHset; //設定端
    /**
     * txt_auth holds the login token; request URLs read it straight from this view, so its text is
     * where the session token lives.
     */
    private TextView txt_result,txt_auth; //回傳值
    private TextView resultHttp;
    private Button btnConnect, btnDisconnect, btnSend;
    private EditText editSend;
    private TextView resultWebsocket;

    private Button btnDownload, btnDownloadCancel;
    private ProgressBar psgDownload;


    /**
     * Set by the download button and used by the cancel button to stop that same transfer.
     */
    private HttpRequest httpRequest;
    /**
     * Built on each connect press; the disconnect button, the send button and onDestroy check it
     * for null before use.
     */
    private BaseWebSocket baseWebSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        btnHttp = findViewById(R.id.btn_http);
        btnHttp1 = findViewById(R.id.btn_http1);  //登入要AUTH的TOKEN
        btnHttp2= findViewById(R.id.btn_http2);  //列出無線連線
        btnHttp3= findViewById(R.id.btn_http3);
        btnHttp4= findViewById(R.id.btn_http4);
        btnHttp5= findViewById(R.id.btn_http5);  //查詢無線頻道
        btnHttp6= findViewById(R.id.btn_http6);  //設定無線頻道
        btnHttp7= findViewById(R.id.btn_http7);  //設定LAN IP
        btnHttp8= findViewById(R.id.btn_http8);  //提交網路設定
        btnHttp9= findViewById(R.id.btn_http9);  //重啟網路服務
        txt_result =findViewById(R.id.txt_result);
        txt_auth =findViewById(R.id.txt_auth);
        txtIP =findViewById(R.id.et_getip);
        txtIPset =findViewById(R.id.et_setip);
        txtCH =findViewById(R.id.et_getch);
        txtCHset =findViewById(R.id.et_setch);
        listView = findViewById(R.id.listView);
        resultHttp = findViewById(R.id.result_http);

        btnConnect = findViewById(R.id.btn_connect);
        btnDisconnect = findViewById(R.id.btn_disconnect);
        resultWebsocket = findViewById(R.id.result_websocket);
        editSend = findViewById(R.id.edit_send);
        btnSend = findViewById(R.id.btn_send);

        btnDownload = findViewById(R.id.btn_download);
        btnDownloadCancel = findViewById(R.id.btn_download_cancel);
        psgDownload = findViewById(R.id.psg_download);


        try {
            String command;
            command = "ifconfig wlan0 192.168.1.5 ";

            // Runs an ifconfig command through Runtime.exec and drains its standard output before
            // waitFor, so the child cannot stall on a full output pipe while this thread waits.
            // Failures to start or read are only printed and do not stop onCreate.
            Process process = java.lang.Runtime.getRuntime().exec(command);
            // 取得命令結果的輸出流
            InputStream fis = process.getInputStream();
            // 用一個讀取執行狀態的緩衝區讀取
            BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
            char[] buffer = new char[4096];
            StringBuffer output = new StringBuffer();
            int read;
            // read returns -1 at end of stream, which ends the loop; each chunk is appended with
            // its real length, so a last read of 100 chars adds just those 100.
            while ((read = reader.read(buffer)) > 0) {
                output.append(buffer, 0, read);
            }
            reader.close();
            // 等待命令結束
            process.waitFor();
            String resultCMD = output.toString();
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }

        // Each key is read with a default and written straight back, so IP and CH always exist
        // after the first launch; commit writes synchronously, so the values are stored before the
        // fields are filled.
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(PostActivity.this);
        SharedPreferences.Editor editor = prefs.edit();


        String ipDefault = "192.168.1.1";

// 讀取Preferences，如果「IP」找不到資料的話，則使用「ipDefault」來當預設值

        String ip = prefs.getString("IP", ipDefault);
// 寫入preferences
        editor.putString("IP", ip);

// 立即寫入preference
        editor.commit();
        txtIP.setText(ip);
        // Same pattern as IP: a missing CH key falls back to the default and is saved. Later in
        // this file only btnHttp8 rewrites IP, and nothing rewrites CH.
        String channelDefault = "3";
// 讀取Preferences，如果「CH」找不到資料的話，則使用「channelDefault」來當預設值
        String channel = prefs.getString("CH", channelDefault);
// 寫入preferences
        editor.putString("CH", channel);
// 立即寫入preference
        editor.commit();
        txtCH.setText(channel);






        //隱藏鍵盤
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // SOFT_INPUT_STATE_HIDDEN keeps the keyboard closed when the screen first shows its edit
        // fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        //設定是否在控制台打印Log
        BaseOkHttp.DEBUGMODE = true;

        //設定服務器地址
        BaseOkHttp.serviceUrl = "https://api.apiopen.top";
        // This second assignment replaces the first, so the last value wins; the router requests
        // below build full http URLs from txtIP.
        BaseOkHttp.serviceUrl = "http://192.168.1.1/cgi-bin/luci/rpc/auth";

        //全局請求標頭
        BaseOkHttp.overallHeader = new Parameter()
                .add("Charset", "UTF-8")
                .add("Content-Type", "application/json")
                .add("Accept-Encoding", "gzip,deflate");

        //調整前置攔截器
        BaseOkHttp.parameterInterceptListener = new ParameterInterceptListener<JsonMap>() {
            @Override
            public JsonMap onIntercept(Context context, String s, JsonMap jsonMap) {
                return null;
            }
        };

        //調整回調前置攔截器
        BaseOkHttp.responseInterceptListener = new ResponseInterceptListener() {

            @Override
            public boolean onResponse(Context context, String url, String response, Exception e) {
                // Returns true for every url, body and error, so this hook never varies its answer
                // by response.
                return true;
            }
        };


        btnHttp1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Posts the login method with user and password to the auth path of the address in
                // txtIP. ccPOSTAUTH then puts the reply's result value into txt_auth, which every
                // other router button appends as the auth query parameter, so this must run first.
                ccPOSTAUTH("http://"+txtIP.getText()+"/cgi-bin/luci/rpc/auth","{\"method\":\"login\",\"params\":[\"root\",\"YOUR_PASSWORD\"]}");

            }});
        btnHttp2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runs a shell command on the router through the exec method; the URL is txtIP
                // plus the sys path, then ?auth= and the current token text, so an empty txt_auth
                // sends an empty auth value.
                ccPOSTX("http://"+txtIP.getText()+"/cgi-bin/luci/rpc/sys?auth="+txt_auth.getText() ,"{\"method\":\"exec\",\"params\":[\"wlanconfig ath0 list\"]}");

            }});
        btnHttp5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same exec route, this time querying the channel list of the wireless interface;
                // ccPOSTX lists every reply key in resultHttp.
                ccPOSTX("http://"+txtIP.getText()+"/cgi-bin/luci/rpc/sys?auth="+txt_auth.getText() ,"{\"method\":\"exec\",\"params\":[\" iwlist ath0 channel \"]}");

            }});
        btnHttp6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds the params array from txtCHset; typing 6 gives the body
                // {"method":"wifi.setchannel","params":["0","6"]}.
                ccPOSTX("http://"+txtIP.getText()+"/cgi-bin/luci/rpc/sys?auth="+txt_auth.getText() ,"{\"method\":\"wifi.setchannel\",\"params\":[\"0\",\""+txtCHset.getText().toString()+"\"]}");

            }});
        btnHttp7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stages a new LAN address by appending txtIPset after ipaddr= in the exec string;
                // it applies only after btnHttp8 commits and btnHttp9 restarts the network.
                ccPOSTX("http://"+txtIP.getText()+"/cgi-bin/luci/rpc/sys?auth="+txt_auth.getText() ,"{\"method\":\"exec\",\"params\":[\" uci set network.lan.ipaddr="+txtIPset.getText()+"\"]}");

            }});
        btnHttp8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Commits the staged network changes, then saves txtIPset as the IP preference so
                // the next launch fills txtIP with the new address. The save happens right after
                // the request is sent, whatever the reply turns out to be.
                ccPOSTX("http://"+txtIP.getText()+"/cgi-bin/luci/rpc/sys?auth="+txt_auth.getText() ,"{\"method\":\"exec\",\"params\":[\" uci commit network \"]}");
                SharedPreferences prefs = PreferenceManager.
                        getDefaultSharedPreferences(PostActivity.this);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("IP", txtIPset.getText().toString());
                editor.commit();
            }});
        btnHttp9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restarts the network service so committed settings apply; txtIP keeps the old
                // address until the activity is created again and reads the saved preference.
                ccPOSTX("http://"+txtIP.getText()+"/cgi-bin/luci/rpc/sys?auth="+txt_auth.getText() ,"{\"method\":\"exec\",\"params\":[\" /etc/init.d/network restart \"]}");

            }});

        btnHttp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts the same login body as btnHttp1 but through a plain ResponseListener, so
                // the raw reply text lands in resultHttp and txt_auth is left unchanged.
                progressDialog = ProgressDialog.show(PostActivity.this, "請稍候", "請求中...");

                HttpRequest.JSONPOST(getApplicationContext(), "http://"+txtIP.getText()+"/cgi-bin/luci/rpc/auth", "{\"method\":\"login\",\"params\":[\"root\",\"YOUR_PASSWORD\"]}", new ResponseListener() {
                    @Override
                    public void onResponse(String responseX, Exception error) {
                        // Dismissed before the error check, so the dialog closes on both outcomes.
                        progressDialog.dismiss();
                        if (error == null) {
                            //請求成功
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //在主线程中更新UI视图
                                    resultHttp.setText(responseX);
                                }
                            });
                        } else {
                            //请求失败
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    //在主线程中更新UI视图
                                    resultHttp.setText("请求失败");
                                    Toast.makeText(getApplicationContext(), "请求失败", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }


                });
            }
        });


        //連接 WebSocket
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resultWebsocket.setText("开始连接...");
                // Disabled at once so repeated taps cannot build a second socket while the first
                // connects; the status callbacks re-enable it on disconnect or failure.
                btnConnect.setEnabled(false);

                // Each press builds a new BaseWebSocket and replaces the field. The listener
                // drives all button states: connected enables send and disconnect, reconnecting
                // keeps disconnect but blocks sending, and disconnected or failed leaves only
                // connect enabled.
                baseWebSocket = BaseWebSocket.BUILD(PostActivity.this, "wss://echo.websocket.org")
                        .setWebSocketStatusListener(new WebSocketStatusListener() {
                            @Override
                            public void onMessage(ByteString bytes) {

                            }

                            @Override
                            public void connected(Response response) {
                                resultWebsocket.setText("已连接");
                                btnDisconnect.setEnabled(true);
                                btnConnect.setEnabled(false);
                                editSend.setEnabled(true);
                                btnSend.setEnabled(true);
                            }

                            @Override
                            public void onMessage(String text) {
                                resultWebsocket.setText("收到返回消息：" + text);
                            }

                            @Override
                            public void onReconnect() {
                                resultWebsocket.setText("正在重连");
                                btnDisconnect.setEnabled(true);
                                btnConnect.setEnabled(false);
                                editSend.setEnabled(false);
                                btnSend.setEnabled(false);
                            }

                            @Override
                            public void onDisconnected(int response) {
                                resultWebsocket.setText("已断开连接");
                                btnDisconnect.setEnabled(false);
                                btnConnect.setEnabled(true);
                                editSend.setEnabled(false);
                                btnSend.setEnabled(false);
                            }

                            @Override
                            public void onConnectionFailed(Throwable throwable) {
                                resultWebsocket.setText("连接失败");
                                btnDisconnect.setEnabled(false);
                                btnConnect.setEnabled(true);
                                editSend.setEnabled(false);
                                btnSend.setEnabled(false);
                                throwable.printStackTrace();
                            }
                        })
                        .startConnect();
            }
        });

        //断开 WebSocket
        btnDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is null until the first connect press, so a tap before then does
                // nothing.
                if (baseWebSocket != null) {
                    baseWebSocket.disConnect();
                }
            }
        });

        //发送消息
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and is not sent.
                String msg = editSend.getText().toString().trim();
                if (!msg.isEmpty()) {
                    if (baseWebSocket != null) {
                        baseWebSocket.send(msg);
                    }
                }
            }
        });

        //文件下载
        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btnDownload.setEnabled(false);
                btnDownloadCancel.setEnabled(true);

                // Stored in the field so the cancel button calls stop on this same request; the
                // file is written to the external storage root under a fixed name.
                httpRequest = HttpRequest.build(PostActivity.this, "http://downloads.example/apk/demo.apk");
                httpRequest.doDownload(new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "to-future.apk"), new OnDownloadListener() {
                    @Override
                    public void onDownloadSuccess(File file) {
                        Toast.makeText(PostActivity.this, "文件已下载完成：" + file.getAbsolutePath(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDownloading(int i) {
                        // Each progress report from the library goes straight into psgDownload.
                        psgDownload.setProgress(i);
                    }

                    @Override
                    public void onDownloadFailed(Exception e) {
                        Toast.makeText(PostActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        //取消下载
        btnDownloadCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets both buttons before stopping; it relies on httpRequest having been set by
                // an earlier download press.
                btnDownload.setEnabled(true);
                btnDownloadCancel.setEnabled(false);

                httpRequest.stop();
            }
        });
    }

    //销毁 WebSocket
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disconnects any socket built by the connect button so it does not outlive the activity.
        if (baseWebSocket != null) {
            baseWebSocket.disConnect();
        }
    }
/**
 * Login variant of ccPOSTX. It clears txt_auth before sending, so a failed login leaves no old
 * token for later URLs, and on success fills it with the result value of the parsed reply.
 */
private void ccPOSTAUTH(String url, String body) {
    txt_auth.setText("");

    txt_result.setText("回傳結果:");
    resultHttp.setText(""); //原始訊號字串文字

    // Overwrites the shared progressDialog; the callback dismisses whatever dialog the field holds
    // when the reply arrives.
    progressDialog = ProgressDialog.show(PostActivity.this, "請稍候", "請求中...");

    HttpRequest.JSONPOST(getApplicationContext(), url, body, new JsonResponseListener() {
        @Override
        public void onResponse(JsonMap response, Exception error) {
            progressDialog.dismiss();
            if (error == null) {
                //請求成功
                //response 即为自动解析的 Json 结果

                String result = "";
                //迭代获取结果
                for (Object s : response.keySet()) {
                    // Each top-level key of the reply becomes one key:value line; a reply with id
                    // 1 and result abc yields the lines id:1 and result:abc, in the map's key
                    // order.
                    Object o = response.get(s);
                    result += s + ":" + o.toString() + "\n";
                }

                // Copied into final locals because the Runnable can capture only effectively final
                // values, and result is reassigned in the loop.
                final String xRES = result;
                // getString reads result as text; this is the token that later URLs carry as auth.
                final String xRESAUTH = response.getString("result");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //在主线程中更新UI视图
                        resultHttp.setText(xRES);
                        txt_auth.setText(xRESAUTH);
                    }
                });

                //获取list
                JsonList jsonList = response.getList("result");

                // Builds a list adapter over the result list with one item_list row per entry;
                // setViewHolder finds the row's text view and setData fills it with the entry's
                // title.
                BaseAdapter baseAdapter = new BaseAdapter<ViewHolder, JsonMap>(PostActivity.this, jsonList, R.layout.item_list, new SimpleAdapterSettings<ViewHolder, JsonMap>() {
                    @Override
                    public ViewHolder setViewHolder(View convertView) {
                        ViewHolder viewHolder = new ViewHolder();
                        viewHolder.txtList = convertView.findViewById(R.id.txt_list);
                        return viewHolder;
                    }

                    @Override
                    public void setData(ViewHolder viewHolder, JsonMap item, int position) {
                        viewHolder.txtList.setText(item.getString("title"));
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Attached inside runOnUiThread like the text updates, since a ListView
                        // must be changed on the main thread.
                        listView.setAdapter(baseAdapter);
                    }
                });
            } else {
                //请求失败
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //在主线程中更新UI视图
                        resultHttp.setText("請求失敗");
                        Toast.makeText(PostActivity.this, "請求失敗", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    });
}

    /**
     * Used by every command button except login. It clears the previous output, shows a dialog and
     * posts the body; on success it lists each reply key in resultHttp and the result entries in
     * listView, leaving txt_auth untouched.
     */
    private void ccPOSTX(String url, String body) {
        txt_result.setText("回傳結果:");
        resultHttp.setText(""); //原始訊號字串文字
        progressDialog = ProgressDialog.show(PostActivity.this, "請稍候", "請求中...");

        HttpRequest.JSONPOST(getApplicationContext(), url, body, new JsonResponseListener() {
            @Override
            public void onResponse(JsonMap response, Exception error) {
                progressDialog.dismiss();
                if (error == null) {
                    //請求成功
                    //response 即为自动解析的 Json 结果

                    String result = "";
                    //迭代获取结果
                    for (Object s : response.keySet()) {
                        Object o = response.get(s);
                        result += s + ":" + o.toString() + "\n";
                    }

                    final String xRES = result;
                    final String xRESAUTH = response.getString("result");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //在主线程中更新UI视图
                            resultHttp.setText(xRES);
                        }
                    });

                    //获取list
                    JsonList jsonList = response.getList("result");
                    BaseAdapter baseAdapter = new BaseAdapter<ViewHolder, JsonMap>(PostActivity.this, jsonList, R.layout.item_list, new SimpleAdapterSettings<ViewHolder, JsonMap>() {
                        @Override
                        public ViewHolder setViewHolder(View convertView) {
                            ViewHolder viewHolder = new ViewHolder();
                            viewHolder.txtList = convertView.findViewById(R.id.txt_list);
                            return viewHolder;
                        }

                        @Override
                        public void setData(ViewHolder viewHolder, JsonMap item, int position) {
                            viewHolder.txtList.setText(item.getString("title"));
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listView.setAdapter(baseAdapter);
                        }
                    });
                } else {
                    //请求失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //在主线程中更新UI视图
                            resultHttp.setText("請求失敗");
                            Toast.makeText(PostActivity.this, "請求失敗", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Raw-text variant: shows the reply string unparsed in resultHttp and does not touch
     * txt_result or listView.
     */
    private void ccPOST(String url, String body) {
        progressDialog = ProgressDialog.show(PostActivity.this, "請稍候", "請求中...");

        HttpRequest.JSONPOST(getApplicationContext(), url, body, new ResponseListener() {
            @Override
            public void onResponse(String responseX, Exception error) {
                progressDialog.dismiss();
                if (error == null) {
                    //請求成功

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //在主线程中更新UI视图
                            resultHttp.setText(responseX);
                        }
                    });
                } else {
                    //请求失败
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            //在主线程中更新UI视图
                            resultHttp.setText("請求失敗");
                            Toast.makeText(getApplicationContext(), "請求失敗", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    /**
     * Holds a row's text view so setData can fill it without looking it up again.
     */
    class ViewHolder {
        TextView txtList;
    }
}
