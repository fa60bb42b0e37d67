/*
 * Loads the common modules named in the wrapper config and keeps them in one list in config order.
 * Each lifecycle callback is sent to every module in that order. attachBaseContext has to run
 * first because it is the only place modules are added. Before that, every dispatch loops over an
 * empty list and does nothing. callFunction finds a module method by name through reflection.
 */
package com.obterex.sdk.fpx.common;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrapperInternal extends WrapperLifecycleTemplate {
    /**
     * Filled only by attachBaseContext, in sdk_list order. A second attachBaseContext call appends
     * modules again instead of replacing them.
     */
    private final List<CommonTemplate> commonTemplateList = new ArrayList<>();

    void attachBaseContext(Application application, Context baseContext, String moduleConfig) {
        JSONObject wrapperConfig = JsonUtils.parseObject(moduleConfig);
        attachBaseContext(application, baseContext, wrapperConfig);
    }


    void attachBaseContext(Application application, Context baseContext, JSONObject wrapperConfig) {
        // A null config or a missing or empty sdk_list only logs an error and leaves the list
        // empty.
        if (wrapperConfig == null) {
            FunLog.e("common module init failed, please check config file");
            return;
        }
        JSONArray modules = wrapperConfig.optJSONArray("sdk_list");
        if (modules == null || modules.length() == 0) {
            FunLog.e("common module init failed, please check config file");
            return;

        }
        for (int i = 0; i < modules.length(); i++) {
            JSONObject moduleJson = modules.optJSONObject(i);
            // Entries that are not JSON objects are skipped without a log.
            if (null == moduleJson) {
                continue;
            }
            String name = moduleJson.optString("plugin_class_name");
            CommonTemplate commonTemplate = null;
            //如果存在这个 main 类

            if (ClassUtils.checkClass(name, CommonTemplate.class)) {
                commonTemplate = ClassUtils.getInstance(name, CommonTemplate.class);
            }
            // A module is kept only if its class passes the check and yields a non-null instance.
            // Entries that fail are skipped silently and the loop continues.
            if (commonTemplate != null) {
                // Both attach overloads receive the same entry, string form first. The module is
                // added only after both return. An exception from either one is not caught, so it
                // ends the loop and the remaining entries are not loaded.
                commonTemplate.attachBaseContext(baseContext, moduleJson.toString());
                commonTemplate.attachBaseContext(baseContext, moduleJson);
                commonTemplateList.add(commonTemplate);
            }
        }
    }

    void appOnCreate(Context application) {

        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.appOnCreate(application);
        }
    }


    void init(Map<String, String> map, OnWrapperListener listener) {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.init(map, listener);
        }
    }


    /**
     * CommonWrapper runs this on the UI thread. Every module receives the same wrapper init
     * config, not its own sdk_list entry.
     */
    void init(final JSONObject moduleConfig, final OnWrapperListener listener) {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.init(moduleConfig, listener);
        }
    }


    /**
     * Goes through the modules in order and scans each one's public methods, including inherited
     * ones, for a name equal to methodId. The first match is invoked with params as its only
     * argument. A successful call returns at once. An invoke failure, such as a parameter list
     * that does not fit, is logged and the search moves to the next module. Further overloads in
     * that module are not tried. Null means either that no module had the method or that the
     * method itself returned null.
     */
    public Object callFunction(String methodId, Map<String, Object> params) {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            //先查是否为自定义的函数
            Method[] methods = commonTemplate.getClass().getMethods();
            for (Method method : methods) {
                if (method.getName().equals(methodId)) {
                    try {
                        return method.invoke(commonTemplate, params);
                    } catch (Exception e) {
                        FunLog.e("callFunction error: " + e.getMessage());
                        break;
                    }
                }
            }
        }
        return null;
    }


    /**
     * Returns the live list, not a copy.
     */
    public List<? extends FuncImpler> allFuncImpler() {
        return commonTemplateList;
    }


    /**
     * Each lifecycle override below calls the modules in list order. An exception from one module
     * stops the later modules from receiving that callback.
     */
    @Override
    public void onStart() {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onStart();
        }
    }

    @Override
    public void onResume() {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onResume();
        }
    }

    @Override
    public void onPause() {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onPause();
        }
    }


    @Override
    public void onStop() {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onStop();
        }
    }


    @Override
    public void onRestart() {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onRestart();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onNewIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onConfigurationChanged(newConfig);
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    @Override
    public void onDestroy() {
        for (CommonTemplate commonTemplate : commonTemplateList) {
            commonTemplate.onDestroy();
        }
    }
}
