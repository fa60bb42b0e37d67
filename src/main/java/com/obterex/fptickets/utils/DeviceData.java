/*
 * Gathers device facts for reporting (storage size, free space, RAM, network type, client IP and
 * app version), mostly through FunSdk's current activity. Several results are cached in public
 * static fields, so later calls skip the system query; any code may also overwrite these fields
 * directly. CLIENT_IP is filled only as a side effect of getNetworkType. Failures are mostly
 * swallowed and turned into defaults such as 0, "" or "unknown" instead of being thrown.
 */
package com.obterex.fptickets.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.obterex.fptickets.KGHelpCenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class DeviceData {

    /**
     * -1 means not yet computed; once getRomGB sets it, the value is never recomputed.
     */
    public static int ROM_GB = -1;
    public static String APP_VERSION_NAME = "";
    public static String NETWORK_INFO = "";
    public static String CLIENT_IP = "";

    /**
     * Adds the whole-GB capacity of mounted external storage and of the system root, then rounds
     * up to a power of two of at least 1. For example, 54 GB plus 3 GB gives 57, and doubling 1,
     * 2, 4 and so on stops at 64. If both lookups fail the sum is 0 and the result is 1.
     */
    public static int getRomGB(){
        if (ROM_GB < 0) {
            int i = 0;
            try {
                // 获取SdCard路径
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File path = Environment.getExternalStorageDirectory();
                    StatFs stat = new StatFs(path.getPath());
                    long blockSize = stat.getBlockSize();
                    long availableBlocks = stat.getBlockCount();
                    // getBlockCount gives total blocks, so this adds capacity, not free space.
                    // Integer division truncates each volume, so 30.9 GB counts as 30.
                    i += availableBlocks * blockSize / 1024 / 1024 / 1024;
                }
            } catch (Throwable e2) {
            }
            try {
                // 获取内置存储路径
                File root = Environment.getRootDirectory();
                StatFs stat = new StatFs(root.getPath());
                long blockSize = stat.getBlockSize();
                long availableBlocks = stat.getBlockCount();
                i += availableBlocks * blockSize / 1024 / 1024 / 1024;
            } catch (Throwable e3) {
            }
            // Starts at 1 and doubles until it is no smaller than the sum.
            ROM_GB = 1;
            while (ROM_GB < i) {
                ROM_GB *= 2;
            }
        }

        return ROM_GB;
    }

    /**
     * The result is in whole megabytes, and each volume is truncated separately. Any failure keeps
     * the sum gathered so far.
     */
    public static int getRemainingStorageMB() {
        int storage = 0;
        try {
            // 获取SdCard路径
            String pathSdCard = getStoragePath(false);
            // 内置存储路径
            String pathInternal = getStoragePath(true);
            // An empty path from getStoragePath makes StatFs throw, and the catch then returns
            // what has been summed so far.
            StatFs statFsSdCard = new StatFs(pathSdCard);
            long blockSize = statFsSdCard.getBlockSize();
            long availableBlocks = statFsSdCard.getAvailableBlocks();
            long availableSizeSdCard = blockSize * availableBlocks;
            storage += availableSizeSdCard / 1024 / 1024;

            // When both lookups return the same path, that volume is counted only once.
            if (!pathSdCard.equals(pathInternal)) {
                StatFs statFsInternal = new StatFs(pathInternal);
                blockSize = statFsInternal.getBlockSize();
                availableBlocks = statFsInternal.getAvailableBlocks();
                long availableSizeInternal = blockSize * availableBlocks;

                storage += availableSizeInternal / 1024 / 1024;
            }

        } catch (Throwable e) {
        }
        return storage;
    }

    /**
     * Lists storage volumes through reflection and returns the path of the first volume whose
     * removable flag equals isInternal: true picks the first removable volume, false the first
     * non-removable one. If none matches, the last volume's path is returned; if a reflective step
     * throws a caught exception, the result is "" or the last path reached before the error.
     */
    private static String getStoragePath(boolean isInternal) {
        String path = "";
        StorageManager manager = (StorageManager) FunSdk.getActivity().getSystemService(Context.STORAGE_SERVICE);
        try {
            Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = manager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(manager);
            int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                if (isInternal == removable) {
                    break;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return path;

    }

    /**
     * Returns total device RAM (totalMem, not free memory) in whole MB, or 0 on any failure.
     */
    public static long getRamMB(){
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager am = (ActivityManager) FunSdk.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            am.getMemoryInfo(memoryInfo);
            return (memoryInfo.totalMem / 1024 / 1024);
        } catch (Throwable e){
            return 0;
        }
    }

    /**
     * Reads only the first 1024 bytes, in one read, and looks for key at the start of each line.
     * For example, with "MemTotal:   2048 kB" and key "MemTotal", the match ends at 'l' and
     * extractValue returns 2048. It returns -1 if the key is not found, on an empty stream (read
     * gives -1, so the loop does not run) or on a read or parse error.
     */
    private static int parseFileForValue(String key, FileInputStream fileReader) {
        byte[] buffer = new byte[1024];
        try {
            int length = fileReader.read(buffer);
            for (int i = 0; i < length; i++) {
                if (buffer[i] == '\n' || i == 0) {
                    // Skips past the newline so that matching starts on the first character of the
                    // next line.
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int textIndex = j - i;
                        //Text doesn't match query at some point.
                        if (buffer[j] != key.charAt(textIndex)) {
                            break;
                        }
                        //Text matches query here.
                        if (textIndex == key.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException ignored) {
        }

        return -1;
    }

    /**
     * Returns the first run of ASCII digits before the next newline or the end of the buffer, or
     * -1 if there is none. The String constructor with hibyte 0 maps each byte to one char. A run
     * too long for an int throws NumberFormatException, which parseFileForValue turns into -1.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (Character.isDigit(buffer[index])) {
                int start = index;
                index++;
                while (index < buffer.length && Character.isDigit(buffer[index])) index++;
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return -1;
    }

    /**
     * Once NETWORK_INFO holds a found network type it is returned as is, so later changes to the
     * connection are not seen. "no network" and "unknown" are looked up again on the next call.
     */
    public static String getNetworkType(){
        if (!TextUtils.isEmpty(NETWORK_INFO) && !"no network".equals(NETWORK_INFO)
                && !"unknown".equals(NETWORK_INFO)){
            return NETWORK_INFO;
        }
        try{
            Activity activity = FunSdk.getActivity();
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = manager.getActiveNetworkInfo();
            // "no network" is stored but not treated as a cached result, so the next call checks
            // again.
            if (net == null) {
                NETWORK_INFO = "no network";
            } else if (net.getType() == ConnectivityManager.TYPE_WIFI) {
                NETWORK_INFO = "wifi";

                // A failure here only leaves CLIENT_IP unchanged, and NETWORK_INFO stays "wifi".
                try {
                    WifiManager wifiManager = (WifiManager) activity.getApplicationContext()
                            .getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ipAddress = wifiInfo.getIpAddress();  //int 类型的地址（地址已反向）

                    CLIENT_IP = intIP2StringIP(ipAddress);

                } catch (Exception e) {
                    FunLog.w(KGHelpCenter._TAG,"[KGDevice|getSimpleNetworkType]==> get wifi ip failed",e);
                }

            } else if (net.getType() == ConnectivityManager.TYPE_MOBILE) {
                int type = net.getSubtype();
                String subtypeName = net.getSubtypeName();

                // The mobile result combines a generation label, the subtype name and its numeric
                // code, for example "4G/LTE/13".
                if(type==TelephonyManager.NETWORK_TYPE_NR){
                    NETWORK_INFO = "5G" + "/"+ subtypeName+"/"+type;
                }else if ((type == TelephonyManager.NETWORK_TYPE_LTE)) {
                    NETWORK_INFO = "4G" + "/"+ subtypeName+"/"+type;
                } else if ((type == TelephonyManager.NETWORK_TYPE_UMTS) ||
                        (type == TelephonyManager.NETWORK_TYPE_HSDPA) ||
                        (type == TelephonyManager.NETWORK_TYPE_TD_SCDMA) ||
                        (type == TelephonyManager.NETWORK_TYPE_EVDO_A) ||
                        (type == TelephonyManager.NETWORK_TYPE_EVDO_B) ||
                        (type == TelephonyManager.NETWORK_TYPE_HSUPA) ||
                        (type == TelephonyManager.NETWORK_TYPE_EHRPD) ||
                        (type == TelephonyManager.NETWORK_TYPE_HSPA) ||
                        (type == TelephonyManager.NETWORK_TYPE_HSPAP) ||
                        (type == TelephonyManager.NETWORK_TYPE_EVDO_0)) {
                    NETWORK_INFO = "3G" + "/"+ subtypeName+"/"+type;
                } else if ((type == TelephonyManager.NETWORK_TYPE_GPRS) ||
                        (type == TelephonyManager.NETWORK_TYPE_EDGE) ||
                        (type == TelephonyManager.NETWORK_TYPE_CDMA) ||
                        (type == TelephonyManager.NETWORK_TYPE_1xRTT) ||
                        (type == TelephonyManager.NETWORK_TYPE_IDEN) ||
                        (type == TelephonyManager.NETWORK_TYPE_GSM)) {
                    NETWORK_INFO = "2G" + "/"+ subtypeName+"/"+type;
                } else {
                    // This string starts with "unknown" but is not equal to it, so unlike a plain
                    // "unknown" it is cached.
                    NETWORK_INFO = "unknown" + "/"+ subtypeName+"/"+type;
                }

                //去获取mobile ip
                // 遍历所有网络接口
                try {
                    // Every interface is scanned and each non-loopback IPv4 address overwrites
                    // CLIENT_IP, so the last one found wins. If none is found, the previous value
                    // stays.
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        // 遍历所有的 IP 地址
                        Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // 仅返回非回环地址
                            if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                                CLIENT_IP = inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException e) {
                    FunLog.w(KGHelpCenter._TAG,"[KGDevice|getSimpleNetworkType]==> get mobile ip failed",e);
                }
            }else {
                // Other connection types get "unknown/-1/unknown", which also stays cached after
                // this call.
                NETWORK_INFO = "unknown" + "/"+ -1+"/"+"unknown";
            }
        } catch (Throwable e) {
            // A plain "unknown" is retried on the next call.
            NETWORK_INFO = "unknown";
        }
        return NETWORK_INFO;
    }

    private static String intIP2StringIP(int ip) {
        int mask = 255;
        StringBuilder sb = new StringBuilder();
        sb.append(ip & mask);
        sb.append('.');
        sb.append(ip >> 8 & mask);
        sb.append('.');
        sb.append(ip >> 16 & mask);
        sb.append('.');
        sb.append(ip >> 24 & mask);
        return sb.toString();
    }

    /**
     * Cached after the first non-empty result. If the lookup fails, the empty value is returned
     * and the lookup is tried again next time.
     */
    public static String getVersionName() {
        if(!TextUtils.isEmpty(APP_VERSION_NAME)){
            return APP_VERSION_NAME;
        }
        try {
            PackageManager pm = FunSdk.getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(FunSdk.getActivity().getPackageName(), 0);
            APP_VERSION_NAME = pi.versionName;
        } catch (Throwable e) {
        }

        return APP_VERSION_NAME;
    }
}
