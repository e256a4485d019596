/*
 * Reads the current Wi-Fi connection's BSSID and MAC address through WifiManager, and writes a
 * fixed set of static-IP values into the system settings.
 */
package com.example.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;

/**
 * Wi-Fi helpers: the static-IP settings (as PostActivity.setIP writes them) and the connection's
 * BSSID and MAC from WifiManager.
 */
public class xNet {
    /**
     * Each putString returns a success flag that is dropped here. Without the permission to write
     * system settings, the platform throws instead.
     */
    public static void setIP(Context context) {
        ContentResolver cr = context.getContentResolver();
        Settings.System.putString(cr, "wifi_use_static_ip", "1");
        Settings.System.putString(cr, "wifi_static_dns1", "192.168.0.1");
        Settings.System.putString(cr, "wifi_static_dns2", "192.168.0.5");
        Settings.System.putString(cr, "wifi_static_gateway", "192.168.0.1");
        Settings.System.putString(cr, "wifi_static_netmask", "255.255.255.0");
        Settings.System.putString(cr, "wifi_static_ip", "192.168.1.1");
    }

    /**
     * May be null when the phone has no Wi-Fi connection, so callers must check before using it.
     */
    public static String getBSSID(Context context) {
        return wifi(context).getConnectionInfo().getBSSID();
    }

    public static String getMacAddress(Context context) {
        return wifi(context).getConnectionInfo().getMacAddress();
    }

    /**
     * Goes through the application context so that the service does not hold on to an activity.
     */
    private static WifiManager wifi(Context context) {
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
