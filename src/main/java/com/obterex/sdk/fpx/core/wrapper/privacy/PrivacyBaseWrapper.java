/*
 * Abstract base for privacy-compliance wrappers that accepts init parameters as JSON and turns
 * them into a flat string map before handing them to the subclass's map-based init. The JSON
 * overload with a privacy listener is the entry point, and the abstract map overload does the
 * actual work. The overload with a generic OnWrapperListener only forwards to BaseCoreWrapper and
 * does not reach the subclass init.
 */
package com.obterex.sdk.fpx.core.wrapper.privacy;

import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.wrapper.BaseCoreWrapper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 隐私合规 Wrapper 基类
 **/
public abstract class PrivacyBaseWrapper extends BaseCoreWrapper {

    @Override
    public void init(JSONObject jsonObject, OnWrapperListener listener) {
        super.init(jsonObject, listener);
    }

    /**
     * init 特殊处理
     *
     * @param jsonObject 初始化参数
     * @param listener init 结果回调
     */
    public void init(JSONObject jsonObject, OnPrivacyWrapperListener listener) {
        // Each key is read with optString, so numbers, booleans and nested objects end up as their
        // string form. A null jsonObject passes null params on rather than an empty map.
        Map<String, String> params = null;
        if (jsonObject != null) {
            params = new HashMap<>();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = jsonObject.optString(key);
                params.put(key, value);
            }
        }
        // Dispatches to the subclass's deprecated map-based init with the privacy listener.
        init(params, listener);
    }

    @Deprecated
    public abstract void init(Map<String, String> params, OnPrivacyWrapperListener listener);

}
