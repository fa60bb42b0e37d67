/*
 * Content provider that, when Android creates it, hands its context to FPTool, along with the
 * Application when that is what it got. It then logs the tool module's version before
 * FileProvider's own setup.
 */
package com.obterex.sdk.tool.provider;

import android.app.Application;

import androidx.core.content.FileProvider;

import com.obterex.sdk.tool.log.FunLog;
import com.obterex.sdk.tool.util.FPTool;

public class FPFileProvider extends FileProvider {

    private static final String AUTHORITY_PATH = ".fp.tools.files";

    @Override
    public boolean onCreate() {
        FPTool.setContext(getContext());
        FunLog.e("=tool=  PictureSelector  getContext:" + getContext().getClass());
        if (getContext() instanceof Application) {
            FPTool.setApplication((Application) getContext());
        }
        FunLog.logVersion("fp.tools", "26.7.9", "26.7.9", "9f46d70285e83dfc9862507931ea5c95d7ec68a7");
        return super.onCreate();
    }

    /**
     * Depends on onCreate having set FPTool's context; for package com.example.app it returns
     * com.example.app.fp.tools.files.
     */
    public static String getAuthority(){
        return FPTool.getContext().getPackageName() + AUTHORITY_PATH;
    }
}
