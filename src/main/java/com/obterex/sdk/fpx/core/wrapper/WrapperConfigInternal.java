/*
 * Keeps one lazily created instance whose methods each pass the context to the ConfigTools
 * instance and return its result unchanged, while the callback form hands over the same map
 * synchronously.
 */
package com.obterex.sdk.fpx.core.wrapper;

import android.content.Context;

import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * @deprecated use {@link ConfigTools}
 */
@Deprecated
public class WrapperConfigInternal {

    private static WrapperConfigInternal mInstance;

    private WrapperConfigInternal(){}

    /**
     * Synchronized so concurrent first calls cannot each create and publish a separate instance.
     */
    public static synchronized WrapperConfigInternal getInstance() {
        if (mInstance == null) {
            mInstance = new WrapperConfigInternal();
        }
        return mInstance;
    }

    /**
     * Use {@link ConfigTools#getFpxConfig(Context)} instead.
     */
    public JSONObject getFpxConfig(Context context) {
        return ConfigTools.INSTANCE.getFpxConfig(context);
    }

    /**
     * Use {@link ConfigTools#getWrapperConfig(Context)} instead.
     */
    public LinkedHashMap<String, JSONObject> getWrapperConfig(Context context) {
        return ConfigTools.INSTANCE.getWrapperConfig(context);
    }

    /**
     * Use {@link ConfigTools#getWrapperConfig(Context)} instead.
     */
    public void getWrapperConfig(Context context, OnWrapperConfigCallback callback) {
        // With a null callback the config is never fetched; otherwise the callback runs on the
        // caller's thread before this method returns.
        if (callback != null) {
            callback.callback(ConfigTools.INSTANCE.getWrapperConfig(context));
        }
    }

    /**
     * Use {@link ConfigTools#getFPXBuildVersion(Context)} instead.
     */
    public String getFPXBuildVersion(Context context) {
        return ConfigTools.INSTANCE.getFPXBuildVersion(context);
    }

    /**
     * Use {@link ConfigTools#getWrapperConfigInfo(Context)} instead.
     */
    public JSONObject getWrapperConfigInfo(Context context) {
        return ConfigTools.INSTANCE.getWrapperConfigInfo(context);
    }

    /**
     * Use {@link ConfigTools#getWrapperConfig(Context)} instead.
     */
    public interface OnWrapperConfigCallback {
        /**
         * Receives the same map the one-argument getWrapperConfig returns.
         */
        void callback(LinkedHashMap<String, JSONObject> wrapperConfigCallBack);
    }

}
