/*
 * Finds a local IPv4 address and keeps it in shared preferences. saveIpAddress looks the address
 * up and stores it. getIpAddress prefers the stored value and looks up again only when none is
 * stored. The lookup takes the first non-loopback IPv4 address in interface enumeration order.
 */
package com.neusoft.gopaynt.base.utils;

import android.content.Context;

import com.neusoft.gopaynt.core.helper.AppGlobalHelper;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 本机 IP 地址（支付下单时上送）
 */
public class IpAddressUtil {

    private static final String PREF_IP = "pref_ip_address";

    /**
     * 取本机第一个非回环的 IPv4 地址并保存
     */
    public static void saveIpAddress(Context context) {
        String ip = findIpAddress();
        // A failed lookup leaves any earlier stored address in place.
        if (ip != null) {
            AppGlobalHelper.setSharePref(context, PREF_IP, ip);
        }
    }

    /**
     * 保存过的 IP，没有时现取，仍取不到为 127.0.0.1
     */
    public static String getIpAddress(Context context) {
        String ip = AppGlobalHelper.getSharePrefStr(context, PREF_IP);
        if (StrUtil.isEmpty(ip)) {
            ip = findIpAddress();
        }
        // The fallback is returned but not stored, so later calls look up again.
        return ip == null ? "127.0.0.1" : ip;
    }

    private static String findIpAddress() {
        try {
            // getNetworkInterfaces can return null, and then Collections.list throws. The
            // RuntimeException branch catches that, and the method returns null.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            LogUtil.e(IpAddressUtil.class, e.getMessage());
        }
        return null;
    }
}
