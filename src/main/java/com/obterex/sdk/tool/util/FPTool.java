package com.obterex.sdk.tool.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the context the tool module works with; FPFileProvider sets it when the process starts.
 */
public class FPTool {

    private static Context sContext;
    private static Application sApplication;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setApplication(Application application) {
        sApplication = application;
        if (sContext == null) {
            sContext = application;
        }
    }

    public static Context getContext() {
        return sContext;
    }
}
