/*
 * Drives MenuActivity under Robolectric against the local AccessPoint server, reached through the
 * IP that setUp stores with SSID and BSSID before the activity is built. Replies come from the
 * app's own threads and reach the screen only when the paused main looper is idled, so waits spin
 * real time in until(). The reconnect tests instead move the looper's virtual clock with idleFor
 * to fire delayed handlers. login() is the shared first step and returns the token shown in
 * txt_auth.
 */
package com.example.zcom_abc;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AccessPoint;

/** MenuActivity against the access-point stand-in on 127.0.0.1 (https under sdk 35). */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {
    private static final String SSID = "ZCOM-AP", BSSID = "aa:bb:cc:dd:ee:01";
    private AccessPoint ap;
    private MenuActivity activity;

    @Before
    public void setUp() {
        // start() returns one server for the whole JVM, so its request list and tokens carry over
        // between tests; the checks compare only against what the current test produced.
        ap = AccessPoint.start();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("IP", "127.0.0.1").putString("SSID", SSID).putString("BSSID", BSSID).commit();
        activity = Robolectric.buildActivity(MenuActivity.class).setup().get();
    }

    @Test
    public void connectedDeviceButtonShowsToken() throws Exception {
        String shown = login();
        // Each login draws a new random token, so equality shows the screen holds this login's
        // reply.
        assertEquals(ap.lastToken(), shown);
    }

    @Test
    public void wifiButtonsSendConfigWifiWithToken() throws Exception {
        login();
        for (int id : new int[]{R.id.btnWifi1, R.id.btnWifi2}) {
            // Only sys requests carrying an issued token are recorded, so a click sent without the
            // login token would never grow the list and until() would time out.
            int before = ap.received().size();
            activity.findViewById(id).performClick();
            until(() -> ap.received().size() > before);
            assertTrue(ap.received().get(before).contains("\"wifi.configwifi\""));
        }
    }

    @Test
    public void reconnectJoinsStoredNetworkAndFetchesFreshToken() throws Exception {
        String old = login();
        reconnectYes();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(SSID);
        shadowOf(info).setBSSID(BSSID);
        shadowOf(wifi()).setConnectionInfo(info);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2)); // joined at 9.5 s, the countdown ends at 10 s
        assertEquals(SSID + ":" + BSSID, ShadowToast.getTextOfLatestToast());
        // reconnectYes saw the token text cleared, so non-empty text here means a new login
        // finished.
        until(() -> auth().length() > 0);
        assertFalse(activity.progressDialog.isShowing());
        assertEquals(ap.lastToken(), auth().getText().toString());
        // A differing token proves the reconnect logged in again rather than keeping the first
        // token.
        assertNotEquals(old, ap.lastToken());
    }

    @Test
    public void reconnectWithoutJoinShowsFailDialogAndRescanAlert() throws Exception {
        reconnectYes();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(31)); // the join wait (30 s) runs out
        assertEquals("COULDN'T CONNECT", ShadowToast.getTextOfLatestToast());
        AlertDialog fail = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.connect_fail), shadowOf(fail).getMessage().toString());
        // The positive button is expected to raise a second, distinct alert with the same message.
        fail.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(fail, alert);
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.connect_fail), shadowOf(alert).getMessage().toString());
    }

    /** Reconnect answered yes, then the 7 s and 2 s handlers: Wi-Fi toggled and the stored network asked for. */
    private void reconnectYes() throws Exception {
        activity.findViewById(R.id.btnReconnect).performClick();
        until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // progressDialog stays null until the reconnect starts, hence the null check before
        // isShowing().
        until(() -> activity.progressDialog != null && activity.progressDialog.isShowing());
        assertEquals("", auth().getText().toString());
        // Seven seconds of virtual time fire the first delayed handler, which is expected to
        // switch Wi-Fi on.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertTrue(wifi().isWifiEnabled());
        assertEquals("WIFI ENABLED", ShadowToast.getTextOfLatestToast());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // get(0) is taken as the network asked for, which holds while no other network was
        // configured in this test.
        WifiConfiguration asked = wifi().getConfiguredNetworks().get(0);
        // WifiConfiguration keeps an ASCII SSID in double quotes, so the name is expected with its
        // quotes.
        assertEquals("\"" + SSID + "\"", asked.SSID);
        assertEquals(BSSID, asked.BSSID);
        // Robolectric's reconnect() joins at once; here the test decides when (or whether) the phone joins.
        shadowOf(wifi()).setConnectionInfo(ShadowWifiInfo.newInstance());
    }

    private String login() throws Exception {
        activity.findViewById(R.id.btnConnectedDevice).performClick();
        until(() -> auth().length() > 0);
        return auth().getText().toString();
    }

    private TextView auth() {
        return activity.findViewById(R.id.txt_auth);
    }

    private WifiManager wifi() {
        return (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Idles the main looper until cond holds (work posted by the app's threads runs at each idle). */
    private static void until(BooleanSupplier cond) throws InterruptedException {
        // The bound is wall-clock time, because idle() runs only tasks already due and does not
        // advance the looper's clock.
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }
}
