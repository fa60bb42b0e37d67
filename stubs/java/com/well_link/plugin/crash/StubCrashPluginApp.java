// Stand-in for the crash-reporting plugin's application ("wl_catchcrash"), which is loaded at run
// time and cannot be had: it hands the host a StubCrashCatch.
package com.well_link.plugin.crash;

import android.content.Context;

import com.eldanex.bridge.crashsdk.CrashCatchHandle;
import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.well_link.shadow.core.runtime.ShadowContext;

public class StubCrashPluginApp extends ShadowContext implements CrashCatchHandle {
    public static final int VERSION_CODE = 150;

    private final StubCrashCatch crashCatch = new StubCrashCatch();

    public StubCrashPluginApp(Context base) {
        super(base);
    }

    @Override
    public ICrashCatch getCrashCatch() {
        return crashCatch;
    }

    @Override
    public String getPluginVersion() {
        return String.valueOf(VERSION_CODE);
    }

    @Override
    public int getPluginVersionCode() {
        return VERSION_CODE;
    }

    @Override
    public String getPluginName() {
        return "wl_catchcrash";
    }
}
