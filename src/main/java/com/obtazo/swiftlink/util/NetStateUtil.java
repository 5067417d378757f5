package com.obtazo.swiftlink.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.obtazo.swiftlink.APShareApplication;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;
import java.util.Enumeration;

/**
 * Current network state of the phone, read from the active network.
 * Network types as sent to the server and analytics: 2 Wi-Fi, 1 cellular, 0 none (or another
 * kind of network).
 */
public class NetStateUtil {
    private static final int NET_TYPE_NONE = 0;
    private static final int NET_TYPE_CELLULAR = 1;
    private static final int NET_TYPE_WIFI = 2;

    private static volatile NetStateUtil _instance;

    private final Context mContext;

    public static NetStateUtil getInstance() {
        if (_instance == null) {
            synchronized (NetStateUtil.class) {
                if (_instance == null) {
                    _instance = new NetStateUtil(APShareApplication.getInstance().getApplicationContext());
                }
            }
        }
        return _instance;
    }

    private NetStateUtil(Context context) {
        mContext = context;
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null ? cm.getActiveNetworkInfo() : null;
    }

    public int getNetType() {
        NetworkInfo info = getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_TYPE_WIFI;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NET_TYPE_CELLULAR;
        }
        return NET_TYPE_NONE;
    }

    public boolean isNetAvailable() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public boolean isWifi() {
        return getNetType() == NET_TYPE_WIFI;
    }

    public boolean isCellular() {
        return getNetType() == NET_TYPE_CELLULAR;
    }

    /**
     * All non-loopback IPv4 addresses of the interfaces that are up, joined by '|'
     * (e.g. "192.168.1.5|10.0.0.2"); "" when there is none.
     */
    public static String getIp() {
        StringBuilder builder = new StringBuilder();
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces == null) {
                return "";
            }
            for (NetworkInterface ni : Collections.list(interfaces)) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        if (builder.length() > 0) {
                            builder.append('|');
                        }
                        builder.append(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * The Wi-Fi IPv4 address as a dotted quad; "0.0.0.0" when Wi-Fi has none. Never null.
     */
    public static String getWifiIp() {
        WifiManager wifiManager = (WifiManager) APShareApplication.getInstance().getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);
        int ip = 0;
        if (wifiManager != null) {
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info != null) {
                ip = info.getIpAddress();
            }
        }
        // WifiInfo keeps the address in little-endian order.
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
