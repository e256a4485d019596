/*
 * Exercises LauncherActivity's settings console against the local AccessPoint server. Each test
 * builds the screen with open(), presses buttons through click() and reads the text the reply
 * leaves in a TextView. Replies come from background work and land on the main looper, so await()
 * idles it in a real-time loop of at most 10 s. The server is started once for the class and keeps
 * its state, so the channel and LAN address set in one test stay set for later ones.
 */
package com.example.zcom_abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AccessPoint;

/** The settings console (PostActivity, shown as LauncherActivity) against the access point stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

    private static AccessPoint ap;
    private LauncherActivity screen;

    @BeforeClass
    public static void startAccessPoint() {
        ap = AccessPoint.start();
    }

    private void open(String ip) {
        if (ip != null) {
            PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())
                    .edit().putString("IP", ip).commit();
        }
        screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Runs the main looper (where the replies land) until the condition holds, for 10 s at most. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            Thread.sleep(20);
        }
    }

    /** Clicks the button and returns the view's text once the reply has changed it. */
    private String click(int button, int shown) throws InterruptedException {
        screen.findViewById(button).performClick();
        // The text is read after the click, so this relies on the reply landing later on the
        // looper; a reply equal to the text already shown would never count, and the wait would
        // time out.
        String before = text(shown);
        await(() -> !text(shown).equals(before));
        return text(shown);
    }

    @Test
    public void showsStoredSettingsAndLogsIn() throws Exception {
        open(null);
        assertEquals("192.168.1.1", text(R.id.et_getip));
        assertEquals("3", text(R.id.et_getch));

        open("127.0.0.1");
        assertEquals("127.0.0.1", text(R.id.et_getip));
        assertEquals("3", text(R.id.et_getch));
        // btn_http1 logs in; the token is expected both in txt_auth and inside the reply shown.
        String reply = click(R.id.btn_http1, R.id.result_http);
        assertEquals(ap.lastToken(), text(R.id.txt_auth));
        assertTrue(reply, reply.contains("result:" + ap.lastToken()));
    }

    @Test
    public void commandsReachTheAccessPointWithTheToken() throws Exception {
        open("127.0.0.1");
        click(R.id.btn_http1, R.id.result_http);
        // The server answers wlanconfig ath0 list with a table whose header starts with ADDR, so
        // seeing it shows the exec got through with the token.
        String stations = click(R.id.btn_http2, R.id.result_http);
        assertTrue(stations, stations.contains("result:ADDR"));

        ((TextView) screen.findViewById(R.id.et_setch)).setText("11");
        click(R.id.btn_http6, R.id.result_http);
        // With channel 11 the server gives 2407 + 5 × 11 = 2462 MHz, printed as 2.462 GHz (Channel
        // 11).
        String channel = click(R.id.btn_http5, R.id.result_http);
        assertTrue(channel, channel.contains("(Channel 11)"));

        // set, commit, restart: the access point applies the address only when they come in this order
        ((TextView) screen.findViewById(R.id.et_setip)).setText("10.10.0.1");
        click(R.id.btn_http7, R.id.result_http);
        click(R.id.btn_http8, R.id.result_http);
        click(R.id.btn_http9, R.id.result_http);
        assertEquals("10.10.0.1", ap.lanAddress());
    }

    @Test
    public void unreachableAccessPointShowsRequestFailed() throws Exception {
        int port;
        // Binding port 0 takes a free loopback port; closing it at once leaves a port where
        // connections are very likely refused.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        open("127.0.0.1:" + port);
        assertEquals("請求失敗", click(R.id.btn_http2, R.id.result_http));
        assertEquals("請求失敗", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rawLoginShowsTheReplyText() throws Exception {
        open("127.0.0.1");
        String reply = click(R.id.btn_http, R.id.result_http);
        // The server echoes the request's id, or null when the body carries no number or quoted
        // string as id, so this expects the login to send no such id.
        assertEquals("{\"id\":null,\"result\":\"" + ap.lastToken() + "\",\"error\":null}", reply);
    }

    @Test
    public void webSocketConnectsEchoesAndDisconnects() throws Exception {
        open("127.0.0.1");
        assertEquals("已连接", click(R.id.btn_connect, R.id.result_websocket));
        ((TextView) screen.findViewById(R.id.edit_send)).setText("hello");
        assertEquals("收到返回消息：hello", click(R.id.btn_send, R.id.result_websocket));
        assertEquals("已断开连接", click(R.id.btn_disconnect, R.id.result_websocket));
        assertTrue(screen.findViewById(R.id.btn_connect).isEnabled());
    }

    @Test
    public void downloadsWithProgressAndCancels() throws Exception {
        open("127.0.0.1");
        screen.findViewById(R.id.btn_download).performClick();
        assertFalse(screen.findViewById(R.id.btn_download).isEnabled());
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server serves only /apk/demo.apk, and the app is expected to save it as
        // to-future.apk in external storage with all APK_LENGTH (300 × 1024 = 307200) bytes.
        File apk = new File(Environment.getExternalStorageDirectory(), "to-future.apk");
        assertEquals("文件已下载完成：" + apk.getAbsolutePath(), ShadowToast.getTextOfLatestToast());
        assertEquals(AccessPoint.APK_LENGTH, apk.length());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.psg_download)).getProgress());

        // Cancel after completion is expected to re-enable download and disable cancel.
        screen.findViewById(R.id.btn_download_cancel).performClick();
        assertTrue(screen.findViewById(R.id.btn_download).isEnabled());
        assertFalse(screen.findViewById(R.id.btn_download_cancel).isEnabled());
    }
}
