/*
 * Collects device facts for analytics: total and free storage, RAM, network type with client IP,
 * and the app version name. Several results are cached in public static fields, which act as
 * process-wide state that any class can read or overwrite. System services are reached through the
 * SDK's current activity. Failures are swallowed into default values such as 0, -1, an empty
 * string or unknown.
 */
package com.obterex.sdk.bi.util;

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
     * -1 marks the storage size as not yet computed; getRomGB replaces it with a power of two on
     * its first call.
     */
    public static int ROM_GB = -1;
    /**
     * Empty until getNetworkType sees Wi-Fi or mobile and reads an address.
     */
    public static String CLIENT_IP = "";
    public static String NETWORK_INFO = "";
    /**
     * Empty means not loaded yet; getVersionName retries until a non-empty name is stored.
     */
    public static String APP_VERSION_NAME = "";

    /**
     * 获取当前设备的总存储（SDCard + Rom 之和）大小，单位GB
     *
     * @return 单位GB
     */
    public static int getRomGB() {
        // Computed only once. Each partial size stays 0 if its StatFs lookup fails, so a total
        // failure still yields 1.
        if (ROM_GB < 0) {
            int gbCard = 0;
            int gbRoot = 0;
            int gbAll = 0;

            try {
                if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    File sdcardDir = Environment.getExternalStorageDirectory();
                    StatFs sf = new StatFs(sdcardDir.getPath());
                    long blockSize = sf.getBlockSize();
                    long blockCount = sf.getBlockCount();
                    // Block size times block count gives bytes; three divisions by 1024 then
                    // truncate to whole GB, so 63.9 GB becomes 63.
                    long size = blockSize * blockCount;
                    size = size / 1024 / 1024 / 1024;
                    gbCard = (int) size;
                }
            } catch (Throwable e) {
            }

            try {
                File rootDir = Environment.getRootDirectory();
                StatFs sf = new StatFs(rootDir.getPath());
                long blockSize = sf.getBlockSize();
                long blockCount = sf.getBlockCount();
                long size = blockSize * blockCount;
                size = size / 1024 / 1024 / 1024;
                gbRoot = (int) size;
            } catch (Throwable e) {
            }

            gbAll = gbCard + gbRoot;

            // 向上取整到2的幂，如：1GB,2GB,4GB,8GB,16GB,32GB
            ROM_GB = 1;
            // Doubles from 1 until the value reaches the total: 24 GB steps through 1, 2, 4, 8, 16
            // and 32 and returns 32, while exactly 16 stays 16.
            while (true) {
                if (ROM_GB >= gbAll) {
                    break;
                }
                ROM_GB = 2 * ROM_GB;
            }
        }
        return ROM_GB;
    }

    /**
     * Sums free megabytes on the non-removable volume and, if its path differs, on the removable
     * one. On a failure it returns whatever was summed so far, or 0 if nothing was.
     */
    public static int getRemainingStorageMB() {
        int avSize = 0;
        try {
            String sdcard = getStoragePath(false);
            String sdcard2 = getStoragePath(true);
            StatFs sf = new StatFs(sdcard);
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            long size = blockSize * availCount;
            size = size / 1024 / 1024;
            avSize = (int) size;
            // getStoragePath(true) returns the last volume scanned when none is removable, so on a
            // one-volume device both paths match and that volume is counted once.
            if (!sdcard.equals(sdcard2)) {
                StatFs sf2 = new StatFs(sdcard2);
                long blockSize2 = sf2.getBlockSize();
                long availCount2 = sf2.getAvailableBlocks();
                long size2 = blockSize2 * availCount2;
                size2 = size2 / 1024 / 1024;
                avSize += (int) size2;
            }
        } catch (Throwable e) {
        }
        return avSize;
    }

    private static String getStoragePath(boolean is_removale) {
        // This call sits outside the try, so a missing activity throws to the caller;
        // getRemainingStorageMB catches it and returns 0.
        StorageManager storageManager = (StorageManager) FunSdk.getActivity().getSystemService(Context.STORAGE_SERVICE);
        String path_return = "";
        try {
            Class<?> storageVolumeClazz = null;
            storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
            Method getVolumeList = storageManager.getClass().getMethod("getVolumeList");
            Method getPath = storageVolumeClazz.getMethod("getPath");
            Method isRemovable = storageVolumeClazz.getMethod("isRemovable");
            Object result = getVolumeList.invoke(storageManager);
            final int length = Array.getLength(result);
            for (int i = 0; i < length; i++) {
                Object storageVolumeElement = Array.get(result, i);
                path_return = (String) getPath.invoke(storageVolumeElement);
                boolean removable = (Boolean) isRemovable.invoke(storageVolumeElement);
                // Returns the first volume whose removable flag matches. If none does, path_return
                // holds the last volume's path, or stays empty when the list is empty or
                // reflection fails.
                if (is_removale == removable) {
                    return path_return;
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
        return path_return;
    }

    /**
     * 获取当前设备的RAM大小，单位MB
     *
     * @return 单位MB
     */
    public static long getRamMB() {
        // totalMem is in bytes, and two divisions by 1024 give MB, so 4294967296 bytes becomes
        // 4096. Any failure returns 0.
        long ram = 0;
        try {
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) FunSdk.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(info);
            ram = info.totalMem;
            // Kb
            ram = ram / 1024;
            // MB
            ram = ram / 1024;
        } catch (Throwable e) {
        }
        return ram;

    }

    /**
     * Reads at most the first 1024 bytes of the stream in a single read and looks for a line that
     * starts with keyword. Returns -1 when the keyword is not found, when the read fails or when
     * it hits end of stream.
     */
    private static int parseFileForValue(String keyword, FileInputStream fileStream) {
        byte[] buffer = new byte[1024];
        try {
            int length = fileStream.read(buffer, 0, buffer.length);
            for (int i = 0; i < length; i++) {
                // A match may start at buffer index 0 or right after a newline; i is moved past
                // the newline so the comparison starts on the line's first byte.
                if (buffer[i] == '\n' || i == 0) {
                    if (buffer[i] == '\n') i++;
                    for (int j = i; j < length; j++) {
                        int x = j - i;
                        if (buffer[j] != keyword.charAt(x)) break;
                        // All keyword characters matched, so j is the keyword's last byte, and the
                        // number is searched for from there.
                        if (x == keyword.length() - 1) {
                            return extractValue(buffer, j);
                        }
                    }
                }
            }
        } catch (IOException ex) {

        } catch (NumberFormatException e) {
        }
        return -1;
    }

    /**
     * Skips non-digits up to the end of the line and parses the first run of digits, so " 512 kB"
     * after the keyword gives 512. A line with no digits gives -1. A run too large for int throws
     * NumberFormatException, which parseFileForValue turns into -1.
     */
    private static int extractValue(byte[] buffer, int index) {
        while (index < buffer.length && buffer[index] != '\n') {
            if (buffer[index] >= '0' && buffer[index] <= '9') {
                int start = index;
                index++;
                while (index < buffer.length && buffer[index] >= '0' && buffer[index] <= '9')
                    index++;
                // This String constructor sets each char's high byte to the given 0, turning each
                // byte into one character, which is enough for ASCII digits.
                String str = new String(buffer, 0, start, index - start);
                return Integer.parseInt(str);
            }
            index++;
        }
        return -1;
    }

    /**
     * The first found network type is cached for the life of the process, so later network changes
     * are not seen; "no network" and "unknown" are looked up again on the next call. CLIENT_IP is
     * set only when a type is found, and only for Wi-Fi or mobile.
     */
    public static String getNetworkType() {
        if (!TextUtils.isEmpty(NETWORK_INFO) && !"no network".equals(NETWORK_INFO)
                && !"unknown".equals(NETWORK_INFO)) {
            return NETWORK_INFO;
        }
        try {
            Activity activity = FunSdk.getActivity();
            // A null activity or manager throws into the outer catch, which stores unknown so that
            // the next call looks it up again.
            ConnectivityManager connectMgr = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
            if (networkInfo == null) {
                NETWORK_INFO = "no network";
                return NETWORK_INFO;
            }

            // Only Wi-Fi and mobile get a specific label. Other types, such as Ethernet, store
            // unknown/-1/unknown, which, unlike plain unknown, stays cached.
            int networkType = networkInfo.getType();
            if (networkType == ConnectivityManager.TYPE_WIFI) {
                NETWORK_INFO = "wifi";
                try {
                    WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    int ip = wifiInfo.getIpAddress();
                    // getIpAddress packs the IPv4 address low byte first; a failure here is logged
                    // and still leaves the type as wifi.
                    CLIENT_IP = intIP2StringIP(ip);
                } catch (Exception e) {
                    FunLog.w("[KGDevice|getSimpleNetworkType]==> get wifi ip failed", e);
                }
            } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                String subName = networkInfo.getSubtypeName();
                // Mobile labels read generation/subtype name/subtype number; for example, an LTE
                // connection yields 4G, then the reported name, then 13.
                if (subType == TelephonyManager.NETWORK_TYPE_NR) {
                    NETWORK_INFO = "5G/" + subName + "/" + subType;
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    NETWORK_INFO = "4G/" + subName + "/" + subType;
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_TD_SCDMA
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD) {
                    NETWORK_INFO = "3G/" + subName + "/" + subType;
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_GSM
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    NETWORK_INFO = "2G/" + subName + "/" + subType;
                } else {
                    // Unlisted subtypes, including 0 for unknown, get an unknown/ prefix and are
                    // still cached, since only the exact value unknown is retried.
                    NETWORK_INFO = "unknown/" + subName + "/" + subType;
                }

                try {
                    // Every interface and address is scanned, so CLIENT_IP ends as the last
                    // non-loopback IPv4 address found, which may belong to any interface, not only
                    // the cellular one.
                    Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
                    while (en.hasMoreElements()) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                                CLIENT_IP = inetAddress.getHostAddress();
                            }
                        }
                    }
                } catch (SocketException ex) {
                    FunLog.w("[KGDevice|getSimpleNetworkType]==> get mobile ip failed", ex);
                }
            } else {
                NETWORK_INFO = "unknown/-1/unknown";
            }
        } catch (Throwable e) {
            NETWORK_INFO = "unknown";
        }

        return NETWORK_INFO;
    }

    /**
     * Reads the int low byte first, so 0x0101A8C0 gives 192.168.1.1. Each octet is masked after
     * its shift, so a negative int cannot produce a negative octet.
     */
    private static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." +
                ((ip >> 8) & 0xFF) + "." +
                ((ip >> 16) & 0xFF) + "." +
                (ip >> 24 & 0xFF);
    }

    /**
     * Cached in APP_VERSION_NAME. Any failure, including having no current activity, returns the
     * empty string and leaves the next call to retry.
     */
    public static String getVersionName() {
        if (!TextUtils.isEmpty(APP_VERSION_NAME)) {
            return APP_VERSION_NAME;
        }
        try {
            PackageManager packageManager = FunSdk.getActivity().getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(FunSdk.getActivity().getPackageName(), 0);
            APP_VERSION_NAME = packageInfo.versionName;
        } catch (Throwable e) {
        }
        return APP_VERSION_NAME;
    }
}
