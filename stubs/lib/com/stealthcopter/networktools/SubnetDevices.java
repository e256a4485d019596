// Stand-in for AndroidNetworkTools' SubnetDevices: probes the other addresses of a /24 subnet.
package com.stealthcopter.networktools;

import com.stealthcopter.networktools.subnet.Device;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class SubnetDevices {
    private static final int TIMEOUT_MS = 2500;
    private final String localAddress;

    public interface OnSubnetDeviceFound {
        void onDeviceFound(Device device);

        void onFinished(ArrayList<Device> devicesFound);
    }

    private SubnetDevices(String localAddress) {
        this.localAddress = localAddress;
    }

    public static SubnetDevices fromLocalAddress(String ipAddress) {
        return new SubnetDevices(ipAddress);
    }

    /**
     * Probes x.y.z.1 to x.y.z.254 except the local address on background threads, reports each
     * one that answers and then, once, the list of them all.
     */
    public SubnetDevices findDevices(final OnSubnetDeviceFound listener) {
        final String prefix = localAddress.substring(0, localAddress.lastIndexOf('.') + 1);
        final ArrayList<Device> found = new ArrayList<>();
        final ExecutorService pool = Executors.newFixedThreadPool(16);
        for (int i = 1; i < 255; i++) {
            final String ip = prefix + i;
            if (ip.equals(localAddress)) {
                continue;
            }
            pool.execute(() -> {
                try {
                    InetAddress address = InetAddress.getByName(ip);
                    if (address.isReachable(TIMEOUT_MS)) {
                        Device device = new Device(address);
                        synchronized (found) {
                            found.add(device);
                        }
                        listener.onDeviceFound(device);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            });
        }
        pool.shutdown();
        new Thread(() -> {
            try {
                pool.awaitTermination(1, TimeUnit.HOURS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            listener.onFinished(found);
        }).start();
        return this;
    }
}
