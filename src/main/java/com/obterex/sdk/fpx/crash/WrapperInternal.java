/*
 * Loads crash-reporting plugins listed in a JSON config and forwards init to one of them.
 * attachBaseContext parses the config, tries each sdk_list entry's plugin_class_name, attaches
 * every CrashTemplate it can create, and keeps the last. init then calls the kept plugin, so
 * attachBaseContext must run first or init does nothing.
 */
package com.obterex.sdk.fpx.crash;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WrapperInternal {

    private CrashTemplate mImpl;

    void attachBaseContext(Application application, Context context, String config) {
        JSONObject object = JsonUtils.parseObject(config);
        if (object == null) {
            FunLog.e("Crash module init failed, not found config");
            return;
        }
        JSONArray array = object.optJSONArray("sdk_list");
        if (array == null || array.length() == 0) {
            FunLog.e("Crash module init failed, not found sdk list");
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            String clsName = obj.optString("plugin_class_name");
            // Entries whose class cannot be checked as a CrashTemplate or instantiated become null
            // and are skipped.
            CrashTemplate temple = ClassUtils.checkClass(clsName, CrashTemplate.class) ? ClassUtils.getInstance(clsName, CrashTemplate.class) : null;
            if (temple == null) {
                continue;
            }
            // Each plugin receives only its own entry as a JSON string, not the whole config.
            temple.attachBaseContext(context, obj.toString());
            // Overwritten on each loop pass, so with several valid entries only the last is kept.
            mImpl = temple;
        }
    }

    /**
     * Does nothing if no plugin was attached.
     */
    void init(Map<String, String> config, OnWrapperListener callback) {
        if (mImpl != null) {
            mImpl.init();
        }
    }

    /**
     * Returns null until a plugin has been attached.
     */
    public CrashTemplate getTemple() {
        return mImpl;
    }

}
