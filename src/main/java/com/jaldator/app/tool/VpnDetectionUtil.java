/*
 * Guesses whether the device sends traffic through a VPN or a proxy. isVpnConnected returns true
 * as soon as one of three checks passes, in this order: an up network interface whose name
 * contains a known VPN word, a default route from the ip route command that names such a word, or
 * private DNS servers on an active network that reports VPN transport. Each check catches its
 * expected failures, logs them and returns false. isUsingProxy is a separate check of the JVM
 * proxy properties and then the platform default proxy.
 */
package com.jaldator.app.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class VpnDetectionUtil {

    private static final String TAG = "VpnDetectionUtil";

    // 已知VPN相关的网络接口名称
    private static final String[] VPN_INTERFACES = {
            "tun", "ppp", "pptp", "l2tp", "ipsec", "tuns", "softether"
    };

    /**
     * 综合检测是否连接VPN
     * @param context 应用上下文，用于获取网络服务
     * @return VPN连接状态
     */
    public static boolean isVpnConnected(Context context) {
        // Because || short-circuits, the route check, which starts a process, runs only if the
        // interface check fails, and the DNS check runs only if both fail.
        return isVpnConnectedByInterface() ||
                isVpnConnectedByRoute() ||
                isVpnConnectedByDns(context);
    }

    /**
     * 通过网络接口枚举检测VPN连接
     * @return 是否检测到VPN接口
     */
    public static boolean isVpnConnectedByInterface() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface networkInterface = interfaces.nextElement();

                for (String vpnInterface : VPN_INTERFACES) {
                    // Substring match, so "tun0" matches "tun". Any interface that is up and whose
                    // name contains one of these words counts.
                    if (networkInterface.isUp() && networkInterface.getName().contains(vpnInterface)) {
                        Log.d(TAG, "VPN interface found: " + networkInterface.getName());
                        return true;
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "Error getting network interfaces", e);
        }
        return false;
    }

    /**
     * 通过IP路由表检测VPN连接
     * 执行ip route命令检查默认路由
     * @return 是否通过路由表检测到VPN
     */
    public static boolean isVpnConnectedByRoute() {
        Process process = null;
        BufferedReader reader = null;

        try {
            // 执行路由检查命令
            process = Runtime.getRuntime().exec("ip route");
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = reader.readLine()) != null) {
                // VPN连接通常会在路由表中有默认路由到VPN接口
                if (line.startsWith("default") && containsVpnInterface(line)) {
                    Log.d(TAG, "VPN route found: " + line);
                    return true;
                }
            }
        } catch (IOException e) {
            Log.e(TAG, "Error checking IP route", e);
        } finally {
            try {
                if (reader != null) reader.close();
            } catch (IOException ignored) {}
            if (process != null) process.destroy();
        }
        return false;
    }

    private static boolean containsVpnInterface(String routeLine) {
        for (String vpnInterface : VPN_INTERFACES) {
            if (routeLine.contains(vpnInterface)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测是否连接VPN，基于DNS服务器
     * @param context 应用上下文
     * @return 如果检测到私有DNS或VPN DNS，返回true
     */
    public static boolean isVpnConnectedByDns(Context context) {
        if (context == null) return false;

        try {
            // Any exception from this block, such as one caused by a null manager, is caught below
            // and yields false.
            ConnectivityManager cm = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);

            // 获取活动网络
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork == null) return false;

            // 获取链接属性
            LinkProperties linkProperties = cm.getLinkProperties(activeNetwork);
            if (linkProperties == null) return false;

            // A private DNS server on a network that is not a VPN is the LAN's own, such as a home
            // router's, so only a VPN network's DNS servers are checked.
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(activeNetwork);
            if (capabilities == null || !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) return false;

            // 检查DNS服务器
            for (InetAddress dnsServer : linkProperties.getDnsServers()) {
                String dnsAddress = dnsServer.getHostAddress();

                // 检查是否是私有IP地址（VPN通常使用私有DNS）
                if (isPrivateIpAddress(dnsAddress)) {
                    Log.d(TAG, "Private DNS found: " + dnsAddress);
                    return true;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking DNS servers", e);
        }
        return false;
    }

    /**
     * 检查是否是私有IP地址（192.168.x.x, 10.x.x.x, 172.16-31.x.x, fe80:）
     */
    private static boolean isPrivateIpAddress(String ipAddress) {
        if (ipAddress == null) return false;

        return ipAddress.startsWith("10.") ||
                ipAddress.startsWith("192.168.") ||
                (ipAddress.startsWith("172.") &&
                        ipAddress.split("\\.")[1].matches("1[6-9]|2[0-9]|3[0-1]")) ||
                ipAddress.startsWith("fe80:"); // IPv6链路本地地址
    }

    /**
     * 获取网络类型
     */
    private static int getNetworkType(NetworkInfo networkInfo) {
        if (networkInfo == null) return -1;

        switch (networkInfo.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return ConnectivityManager.TYPE_MOBILE;
            case ConnectivityManager.TYPE_WIFI:
                return ConnectivityManager.TYPE_WIFI;
            case ConnectivityManager.TYPE_WIMAX:
                return ConnectivityManager.TYPE_WIMAX;
            case ConnectivityManager.TYPE_ETHERNET:
                return ConnectivityManager.TYPE_ETHERNET;
            default:
                return -1;
        }
    }

    /**
     * 检查系统代理设置（某些VPN会修改系统代理）
     * @param context 应用上下文
     * @return 是否使用了系统代理
     */
    public static boolean isUsingProxy(Context context) {
        // Returns true when both the http.proxyHost and http.proxyPort system properties are
        // non-empty; otherwise it checks the platform default proxy.
        if (context == null) return false;

        // 方法1: 系统属性代理设置
        String systemProxyHost = System.getProperty("http.proxyHost");
        String systemProxyPort = System.getProperty("http.proxyPort");

        if (systemProxyHost != null && !systemProxyHost.isEmpty() &&
                systemProxyPort != null && !systemProxyPort.isEmpty()) {
            Log.d(TAG, "System proxy detected: " + systemProxyHost + ":" + systemProxyPort);
            return true;
        }

        // 方法2: 检查android.net.Proxy的默认代理设置
        try {
            // 使用反射调用android.net.Proxy的getDefaultHost/getDefaultPort方法
            Class<?> proxyClass = Class.forName("android.net.Proxy");
            Method getProxy = proxyClass.getMethod("getDefaultHost");
            Method getPort = proxyClass.getMethod("getDefaultPort");

            String proxyHost = (String) getProxy.invoke(null);
            int proxyPort = (int) getPort.invoke(null);

            if (proxyHost != null && !proxyHost.isEmpty() && proxyPort != -1) {
                Log.d(TAG, "Proxy detected via reflection: " + proxyHost + ":" + proxyPort);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error checking proxy via reflection", e);
        }

        return false;
    }
}
