/*
 * Reads text assets and tells whether the app is running in its main process. isMainProcess
 * compares the package name with the current process name. On Android 9 and later that name comes
 * from the platform API; otherwise it comes from getProcessName(Context), which reads
 * /proc/<pid>/cmdline and, if that yields nothing, scans ActivityManager's running-process list
 * for this pid.
 */
package com.obterex.sdk.fpx.core.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;

public class AppUtils {


    /**
     * 读取asset目录下文件，返回String
     */
    public static String readFileToString(Context context, String filename) {

        // Lines are appended with no separator, so a file with lines a and b comes back as "ab".
        // Any exception is swallowed, and whatever was read before it is returned, or an empty
        // string if the open itself fails.
        StringBuffer sb = new StringBuffer();
        try {
            InputStream inputStream = context.getAssets().open(filename);
            BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            String firstLine = bf.readLine();
            sb.append(firstLine == null ? "" : firstLine);
            while (bf.ready()) {
                String str = bf.readLine();
                if (str == null) {
                    str = "";
                }
                sb.append(str);
            }
            bf.close();
            inputStream.close();
        } catch (Exception e) {

        }
        return sb.toString();

    }

    public static boolean isMainProcess(Application application) {
        if (application == null) {
            return false;
        }

        String processName;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = getProcessName(application);
        }

        // A null process name makes equals return false, so an unknown name counts as not the main
        // process.
        if (application.getPackageName().equals(processName)) {
            return true;
        }

        return false;
    }

    public static String getProcessName(Context context){
        String processName = getProcessName(Process.myPid());
        if(TextUtils.isEmpty(processName)){
            processName = getProcessNameImpl(context);
        }
        return processName;
    }

    public static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            // cmdline holds NUL-separated arguments. trim drops leading and trailing characters up
            // to U+0020, which removes the trailing NUL after the name.
            if (!TextUtils.isEmpty(processName)) {
                processName = processName.trim();
            }
            return processName;
        } catch (Exception e) {
            // A missing or unreadable file yields null, which makes getProcessName(Context) fall
            // back to ActivityManager.
            return null;
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
            }
        }
    }

    private static String getProcessNameImpl(Context context) {
        try {
            // "activity" is the value of Context.ACTIVITY_SERVICE. The method returns null when
            // the process list is null, when no entry has this pid and a non-empty name, or when
            // any call throws.
            ActivityManager am = (ActivityManager) context.getSystemService("activity");
            if (am.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                Iterator<ActivityManager.RunningAppProcessInfo> processIterator = am.getRunningAppProcesses().iterator();

                while (processIterator.hasNext()) {
                    ActivityManager.RunningAppProcessInfo procInfo = processIterator.next();
                    if (procInfo.pid == pid && !TextUtils.isEmpty(procInfo.processName)) {
                        return procInfo.processName;
                    }
                }
            }
        } catch (Exception ignored) {
        }

        return null;
    }

}
