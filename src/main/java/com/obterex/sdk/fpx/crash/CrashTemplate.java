/*
 * Base type for crash-reporting backends, combining the wrapper lifecycle template with
 * FuncImpler; subclasses supply name, version and config handling, while by default init only logs
 * and innerCommunication ignores every message.
 */
package com.obterex.sdk.fpx.crash;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.wrapper.WrapperLifecycleTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;

import java.util.Map;

public abstract class CrashTemplate extends WrapperLifecycleTemplate implements FuncImpler {

    public abstract String getName();

    public abstract String getVersion();

    public abstract void attachBaseContext(Context context, String config);

    public void init() {
        FunLog.v("init crash name:[{0}], version:[{1}]", getName(), getVersion());
    }

    public void innerCommunication(String action, Map<String, Object> params) {
    }
}
