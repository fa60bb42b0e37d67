/*
 * Chooses and holds the privacy plugin. attachBaseContext parses the config, walks sdk_list,
 * creates each plugin_class_name that ClassUtils accepts as a PrivacyTemplate, attaches it with
 * its own entry's JSON and keeps the last one. init hands the listener to that template, or
 * reports agreement at once when none was found.
 */
package com.obterex.sdk.fpx.privacy;

import android.app.Application;
import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;

import org.json.JSONArray;
import org.json.JSONObject;

public final class WrapperInternal {

    /**
     * Null until attachBaseContext creates a plugin; init and getTemplateImp depend on it.
     */
    private PrivacyTemplate privacyTemplate;

    public WrapperInternal() {
    }

    /* default */void attachBaseContext(Application app, Context ctx, String config) {
        JSONObject jsonConfig = JsonUtils.parseObject(config);
        // Unparsable or null config stops here and leaves no template.
        if (jsonConfig == null) {
            FunLog.e("privacy module init failed, not found config");
            return;
        }

        // 遍历 sdk_list，最后一个能实例化的插件生效
        JSONArray array = jsonConfig.optJSONArray("sdk_list");
        if (array == null || array.length() <= 0) {
            FunLog.e("privacy module init failed, not found sdk list");
            return;
        }
        // With entries A and B both loadable, both get attachBaseContext but B is kept; non-object
        // entries and classes that fail the check are skipped.
        for (int i = 0; i < array.length(); i++) {
            PrivacyTemplate templateImp = null;
            JSONObject sdkConfig = array.optJSONObject(i);
            if (sdkConfig != null) {
                String templateClassName = sdkConfig.optString("plugin_class_name");
                if (ClassUtils.checkClass(templateClassName, PrivacyTemplate.class)) {
                    templateImp = ClassUtils.getInstance(templateClassName, PrivacyTemplate.class);
                }
            }
            if (templateImp != null) {
                templateImp.attachBaseContext(ctx, sdkConfig.toString());
                privacyTemplate = templateImp;
            }
        }
    }

    /* default */void appOnCreate(Context ctx) {
        // Nothing Todo
    }

    /* default */void init(JSONObject config, OnPrivacyWrapperListener listener) {
        if (privacyTemplate != null) {
            privacyTemplate.init(listener);
        } else {
            // With no plugin, the listener gets true at once, as if the user agreed; the listener
            // must be non-null on this path.
            listener.onNext(true);
        }
    }

    public PrivacyTemplate getTemplateImp() {
        return privacyTemplate;
    }
}
