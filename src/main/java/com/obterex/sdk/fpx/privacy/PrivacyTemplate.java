/*
 * Contract for privacy plugins chosen by WrapperInternal. attachBaseContext receives the plugin's
 * own sdk_list entry as JSON text, and getName and getVersion identify the plugin. init starts the
 * flow; the base version only logs name and version, and overrides such as FPXPrivacyBase call it
 * first.
 */
package com.obterex.sdk.fpx.privacy;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.privacy.OnPrivacyWrapperListener;

public abstract class PrivacyTemplate extends WrapperLifecycleTemplate implements FuncImpler {
    public abstract void attachBaseContext(Context context, String config);

    public abstract String getName();

    public abstract String getVersion();

    public void init(OnPrivacyWrapperListener listener) {
        FunLog.v("init privacy name:" + getName() + "  version:" + getVersion());
    }
}
