/*
 * Walks QRActivity through its QR and settings flows, with the test acting for the camera and the
 * radio. open() reaches QRActivity through MPONActivity's START intent. scan() types text into the
 * QrCodeActivity it starts and forwards that result back with receiveResult, while join() and
 * scanList() set what WifiManager and ConnectivityManager report. asked() reads the
 * WifiConfiguration the app last enabled. idle() moves the main looper's virtual clock to fire the
 * app's delayed handlers, await() alternates real sleeps with idling for work on other threads,
 * and outcomes are read from preferences, toasts, alert dialogs and the next started activity.
 */
package com.example.zcom_abc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;

import androidx.test.core.app.ApplicationProvider;

import com.blikoon.qrcodescanner.QrCodeActivity;
import com.example.tools.CryptUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * QRActivity: the test plays the camera (QrCodeActivity) and the radio (WifiManager).
 * Robolectric's WifiManager.reconnect() joins the network asked for at once, BSSID as given;
 * join() then reports it as Android does (BSSID in lower case).
 */
@RunWith(RobolectricTestRunner.class)
public class QRActivityTest {
    private final Context app = ApplicationProvider.getApplicationContext();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private QRActivity qr;

    /** MPONActivity's START opens QRActivity. */
    private void open() {
        MPONActivity mpon = Robolectric.buildActivity(MPONActivity.class).setup().get();
        mpon.findViewById(R.id.angry_btn).performClick();
        // Building QRActivity from the intent MPONActivity started gives it whatever extras START
        // put there.
        qr = Robolectric.buildActivity(QRActivity.class, shadowOf(mpon).getNextStartedActivity()).setup().get();
        idle(0);
        // The user allows location when QRActivity asks for it.
        shadowOf((Application) app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** The camera reads text ("" reads nothing; null: the user presses Back). */
    private void scan(String text) {
        qr.findViewById(R.id.angry_btn).performClick();
        // The scanner's intent is kept so that receiveResult can match it as the request, as
        // onActivityResult would see it.
        Intent started = shadowOf(qr).getNextStartedActivity();
        QrCodeActivity scanner = Robolectric.buildActivity(QrCodeActivity.class, started).setup().get();
        if (text == null) {
            scanner.onBackPressed();
        } else {
            ((EditText) scanner.findViewById(android.R.id.edit)).setText(text);
            scanner.findViewById(android.R.id.button1).performClick();
        }
        shadowOf(qr).receiveResult(started, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        idle(0);
    }

    /** The radio puts the phone on that access point. */
    private void join(String ssid, String bssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setBSSID(bssid);
        shadowOf(wifi).setConnectionInfo(info);
        // ConnectivityManager then also reports Wi-Fi as connected, matching the WifiInfo set
        // above.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private void scanList(String ssid, String bssid) {
        ScanResult r = new ScanResult();
        r.SSID = ssid;
        r.BSSID = bssid;
        r.level = -50;
        // Replaces the whole scan list with one entry at -50 dBm.
        shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(r)));
    }

    /** The network that the app last asked WifiManager to join. */
    private WifiConfiguration asked() {
        // getLastEnabledNetwork() is null until the app enables a network, so callers must wait
        // for that first, as settingsDialogStoresAndConnects does.
        return shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets a worker thread go on until done holds, idling the main looper for what it posts. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 100 rounds of 50 ms real sleep and 100 ms virtual time, about 5 s of wall
        // clock and 10 s on the looper. When they run out it returns quietly, and the caller's
        // next assertion reports the failure.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(100);
        }
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private void assertMenuOpened() {
        // getNextStartedActivity removes the intent it returns; scan() has already taken the
        // scanner's intent, so the menu must be the next start left.
        assertEquals(MenuActivity.class.getName(), shadowOf(qr).getNextStartedActivity().getComponent().getClassName());
    }

    private AlertDialog assertDialog(int message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(app.getString(message), shadowOf(d).getMessage().toString());
        return d;
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle(0);
    }

    /** Keys typed one at a time, through the field's input filter. */
    private static void type(Dialog d, int id, String keys) {
        EditText e = d.findViewById(id);
        // Clearing first lets a second call replace the text, as the settings test does.
        e.getText().clear();
        for (char c : keys.toCharArray()) {
            // Appending one character at a time runs the field's input filter once per key, as
            // typing would, rather than once over the whole string.
            e.getText().append(c);
        }
    }

    /** A QR payload under CryptUtil's own key and IV (package-private there, so read by reflection). */
    private static String payload(String text) throws Exception {
        // AES in CBC mode with PKCS5 padding, then standard Base64, is the form the test expects
        // QRActivity to accept as a zcom record.
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secret("KEY"), "AES"), new IvParameterSpec(secret("IV")));
        return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] secret(String name) throws Exception {
        Field f = CryptUtil.class.getDeclaredField(name);
        f.setAccessible(true);
        // The String field's UTF-8 bytes become the key or IV; AES needs 16, 24 or 32 key bytes
        // and a 16-byte IV, or init() throws.
        return ((String) f.get(null)).getBytes(StandardCharsets.UTF_8);
    }

    @Test
    public void wifiOnScanAndEncryptedPayloadJoinsThenMenu() throws Exception {
        scanList("ZCOM-AP", "aa:bb:cc:dd:ee:01");
        wifi.setWifiEnabled(false);
        open();
        assertTrue(wifi.isWifiEnabled());
        assertEquals("WIFI ENABLED", ShadowToast.getTextOfLatestToast());
        // The scan's results broadcast reached QRActivity's receiver, which asks for location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, shadowOf(qr).getLastRequestedPermission().requestedPermissions[0]);

        // The fields after zcom are SSID, BSSID and password; the test expects each one stored in
        // preferences and put into the WifiConfiguration asked for.
        scan(payload("zcom;ZCOM-AP;AA:BB:CC:DD:EE:01;secret1"));
        assertEquals("ZCOM-AP", prefs().getString("SSID", null));
        assertEquals("AA:BB:CC:DD:EE:01", prefs().getString("BSSID", null));
        assertEquals("secret1", prefs().getString("autoPASSWORD", null));
        assertEquals("\"ZCOM-AP\"", asked().SSID);
        assertEquals("AA:BB:CC:DD:EE:01", asked().BSSID);
        // SSID and pre-shared key appear in double quotes, Android's form for an ASCII name and
        // passphrase.
        assertEquals("\"secret1\"", asked().preSharedKey);
        // The radio reports the BSSID in lower case while the app stored it in upper case; the
        // test expects this still to count as joining the stored access point.
        join("ZCOM-AP", "aa:bb:cc:dd:ee:01");
        idle(500);
        assertEquals("ZCOM-AP:AA:BB:CC:DD:EE:01", ShadowToast.getTextOfLatestToast());
        assertMenuOpened();

        scan(payload("zcom;GONE-AP;AA:BB:CC:DD:EE:09;pw"));
        // Robolectric's reconnect() joins at once; the radio keeps the phone on the old access point.
        join("ZCOM-AP", "aa:bb:cc:dd:ee:01");
        // A minute of virtual time is expected to end the app's wait for GONE-AP with a failure
        // toast and dialog.
        idle(60_000);
        assertEquals("COULDN'T CONNECT", ShadowToast.getTextOfLatestToast());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals("COULDN'T CONNECT", ((EditText) d.findViewById(R.id.editText1)).getText().toString());

        scan(payload("zcom;ZCOM-AP")); // too few fields: read as a BSSID
        click(assertDialog(R.string.Malformed), AlertDialog.BUTTON_NEUTRAL);
        // Asked again while the first request is unanswered, Android answers with empty arrays.
        shadowOf((Application) app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // No assertion follows: the test requires only that the scan broadcast and the denied
        // answer pass without an exception.
        wifi.startScan();
        idle(0);
    }

    @Test
    public void plainBssidNeighbourScanListOrNowhere() {
        join("HOME", "aa:bb:cc:dd:ee:01");
        scanList("ZCOM-B", "aa:bb:cc:dd:ee:20");
        open();
        // Text that is neither a zcom record nor a BSSID is expected to give the Malformed dialog.
        scan("hello");
        click(assertDialog(R.string.Malformed), AlertDialog.BUTTON_NEUTRAL);

        scan("AA:BB:CC:DD:EE:02"); // one above the connected access point
        // The neighbour is taken as the connected network, so its SSID HOME is stored with the
        // scanned BSSID.
        assertEquals("HOME", prefs().getString("SSID", null));
        assertEquals("AA:BB:CC:DD:EE:02", prefs().getString("BSSID", null));
        assertMenuOpened();

        scan("AA:BB:CC:DD:EE:20"); // only in the scan list
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("AA:BB:CC:DD:EE:20", shadowOf(d).getMessage().toString());
        // The neutral button starts the join; 1.3 s of virtual time later, the app is expected to
        // have asked for that BSSID.
        click(d, AlertDialog.BUTTON_NEUTRAL);
        idle(1300);
        assertEquals("AA:BB:CC:DD:EE:20", asked().BSSID);
        join("ZCOM-B", "aa:bb:cc:dd:ee:20");
        // Ten seconds let the app see the join and store ZCOM-B as the SSID.
        idle(10_000);
        assertEquals("ZCOM-B", prefs().getString("SSID", null));
        assertEquals("ZCOM-B:AA:BB:CC:DD:EE:20", ShadowToast.getTextOfLatestToast());
        assertMenuOpened();

        scan("AA:BB:CC:DD:EE:40"); // nowhere
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        // With the BSSID neither next to the connected one nor in the scan list, the checkmac
        // dialog is expected 10.5 s later.
        idle(10_500);
        assertDialog(R.string.checkmac);
    }

    @Test
    public void decodingErrorShowsMalformedAndBackNothing() {
        open();
        scan("");
        click(assertDialog(R.string.Malformed), AlertDialog.BUTTON_NEUTRAL);
        scan(null);
        // Back raises no dialog, so the latest one is still the Malformed dialog closed above.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsDialogStoresAndConnects() throws Exception {
        scanList("ZCOM-C", "aa:bb:cc:dd:ee:30");
        open();
        qr.findViewById(R.id.btnAdd).performClick();
        AlertDialog set = ShadowAlertDialog.getLatestAlertDialog();
        // Twelve hex digits are expected to be stored with colons, AA:BB:CC:DD:EE:30, once OK is
        // pressed.
        type(set, R.id.editText1, "AABBCCDDEE30");
        ((EditText) set.findViewById(R.id.editText2)).setText("127.0.0.1");
        set.findViewById(R.id.btnOK).performClick();
        assertEquals("127.0.0.1", prefs().getString("IP", null));
        assertEquals("AA:BB:CC:DD:EE:30", prefs().getString("BSSID", null));
        assertFalse(set.isShowing());

        qr.findViewById(R.id.btnAdd).performClick();
        set = ShadowAlertDialog.getLatestAlertDialog();
        type(set, R.id.editText1, "ABCD"); // "AB:CD:"
        set.findViewById(R.id.btnCONNECTX).performClick();
        click(assertDialog(R.string.Malformed), AlertDialog.BUTTON_NEUTRAL);
        type(set, R.id.editText1, "AABBCCDDEE30");
        // An empty scan list makes the app keep polling until ZCOM-C is put back.
        shadowOf(wifi).setScanResults(new ArrayList<>());
        set.findViewById(R.id.btnCONNECTX).performClick(); // returns while the scan list is polled
        scanList("ZCOM-C", "aa:bb:cc:dd:ee:30");
        // The polling runs on another thread, so await() is needed for the enable request to
        // appear.
        await(() -> shadowOf(wifi).getLastEnabledNetwork() != null);
        assertEquals("AA:BB:CC:DD:EE:30", asked().BSSID);
        join("ZCOM-C", "aa:bb:cc:dd:ee:30");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("ZCOM-C"));
        assertEquals("ZCOM-C:AA:BB:CC:DD:EE:30", ShadowToast.getTextOfLatestToast());
        assertMenuOpened();
        set.findViewById(R.id.btnCancel).performClick();
        assertFalse(set.isShowing());
    }
}
