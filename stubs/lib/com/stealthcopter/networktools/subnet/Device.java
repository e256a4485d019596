// Stand-in for AndroidNetworkTools' subnet Device: an address that answered a subnet scan.
package com.stealthcopter.networktools.subnet;

import java.net.InetAddress;

public class Device {
    public String ip;
    public String hostname;

    public Device(InetAddress address) {
        ip = address.getHostAddress();
        hostname = address.getCanonicalHostName();
    }
}
