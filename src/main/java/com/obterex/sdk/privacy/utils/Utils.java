/*
 * Small helpers: null-skipping list and JSON inserts for privacy terms, and a hard app exit that
 * goes to the home screen, removes the app's tasks and kills the process.
 */
package com.obterex.sdk.privacy.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.IDataProcessing;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.privacy.bean.FPPrivacyTerm;

import java.util.List;

import org.json.JSONObject;

public class Utils {
    public static void add2ListNoNull(List<FPPrivacyTerm> list, FPPrivacyTerm item) {
        if (list == null || item == null) {
            return;
        }
        list.add(item);
    }

    /**
     * The callback maps the key to a term. A null term leaves jsonObject unchanged; otherwise the
     * term's JSON is stored under that same key.
     */
    public static void addToJsonObject(JSONObject jsonObject, String key, IDataProcessing<String, FPPrivacyTerm> callback) {
        if (jsonObject == null || key == null || callback == null) {
            return;
        }
        FPPrivacyTerm item = callback.callback(key);
        if (item != null) {
            FunJson.put(jsonObject, key, item.toJson());
        }
    }

    public static void exitApp(final Context context) {
        FunLog.d("Utils.exitApp");
        if (null == context) {
            return;
        }
        try {
            // The home intent is started from FunSdk.getActivity(), not from the context argument,
            // which is used only for the task cleanup.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FunSdk.getActivity().startActivity(intent);
        } finally {
            try {
                ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.AppTask> appTasks = mActivityManager.getAppTasks();
                for (ActivityManager.AppTask appTask : appTasks) {
                    appTask.finishAndRemoveTask();
                }
                // System.exit(0) is reached only if killProcess has not yet ended the process.
                Process.killProcess(Process.myPid());
                System.exit(0);
            } catch (Throwable ex) {
                FunLog.w("[FPDialogViewImpl] exitApp fail", ex);
            }
        }
    }
}
