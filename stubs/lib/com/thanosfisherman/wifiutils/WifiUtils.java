// Stand-in for the WifiUtils library: switches Wi-Fi and joins networks through WifiManager.
package com.thanosfisherman.wifiutils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;

public final class WifiUtils {
    private static final long WAIT_MS = 30000;
    private static final long POLL_MS = 500;
    /** The connection attempt that is still waiting; one at a time, whichever builder started it. */
    private static Attempt waiting;

    private final WifiManager wifiManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String ssid;
    private String bssid;
    private String password;
    private ConnectionListener connectionListener;

    public interface WifiStateListener {
        void isSuccess(boolean isSuccess);
    }

    public interface ConnectionListener {
        void isSuccessful(boolean isSuccess);
    }

    private WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static WifiUtils withContext(Context context) {
        return new WifiUtils(context);
    }

    /** Turns Wi-Fi on and reports, on the main thread, whether it is then enabled. */
    public void enableWifi(WifiStateListener listener) {
        wifiManager.setWifiEnabled(true);
        // This stub reads the Wi-Fi state once, right after the request. The library instead waits
        // for the Wi-Fi state broadcast before calling back.
        handler.post(() -> listener.isSuccess(wifiManager.isWifiEnabled()));
    }

    public void disableWifi() {
        wifiManager.setWifiEnabled(false);
    }

    public WifiUtils connectWith(String ssid, String bssid) {
        // The two-argument form here takes a BSSID and joins an open network. The library's
        // two-argument connectWith takes a password.
        return connectWith(ssid, bssid, null);
    }

    /** A WPA network when password is not empty, else an open one. */
    public WifiUtils connectWith(String ssid, String bssid, String password) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.password = password;
        return this;
    }

    public WifiUtils onConnectionResult(ConnectionListener listener) {
        connectionListener = listener;
        return this;
    }

    /**
     * Adds and enables the network and reconnects; reports true once the connection info shows that
     * SSID (and BSSID, when given), false after WAIT_MS. A waiting earlier attempt is cancelled.
     */
    public void start() {
        pause();
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"" + ssid + "\"";
        if (bssid != null && !bssid.isEmpty()) {
            config.BSSID = bssid;
        }
        if (password != null && !password.isEmpty()) {
            config.preSharedKey = "\"" + password + "\"";
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
        } else {
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        }
        // The stub adds the network straight away, without the Wi-Fi scan the library runs first
        // to find the SSID.
        int id = wifiManager.addNetwork(config);
        if (id == -1) {
            ConnectionListener listener = connectionListener;
            handler.post(() -> listener.isSuccessful(false));
            return;
        }
        wifiManager.enableNetwork(id, true);
        wifiManager.reconnect();
        waiting = new Attempt();
        handler.postDelayed(waiting, POLL_MS);
    }

    /** Cancels the connection attempt that is still waiting, if any. */
    public void pause() {
        if (waiting != null) {
            waiting.owner().handler.removeCallbacks(waiting);
            waiting = null;
        }
    }

    private boolean joined() {
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        String current = info.getSSID().replaceAll("^\"|\"$", "");
        return current.equals(ssid)
                && (bssid == null || bssid.isEmpty() || bssid.equalsIgnoreCase(info.getBSSID()));
    }

    private final class Attempt implements Runnable {
        private long waited = POLL_MS;

        WifiUtils owner() {
            return WifiUtils.this;
        }

        @Override
        public void run() {
            boolean joined = joined();
            if (joined || waited >= WAIT_MS) {
                waiting = null;
                connectionListener.isSuccessful(joined);
            } else {
                waited += POLL_MS;
                handler.postDelayed(this, POLL_MS);
            }
        }
    }
}
