/*
 * Exposes files as content URIs through FileProvider under an authority derived from the app's
 * package name. When the provider is created, it passes its context to FunSdk.setAppContext before
 * the normal FileProvider setup runs.
 */
package com.milavia.sdk.base.support;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.milavia.sdk.base.FunSdk;

import java.io.File;

public class SdkFileProvider extends FileProvider {

    @Override
    public boolean onCreate() {
        FunSdk.setAppContext(getContext());
        return super.onCreate();
    }

    public static Uri fileToUri(Context context, File file) {
        context = context.getApplicationContext();
        return FileProvider.getUriForFile(context, getAuthority(context), file);
    }

    public static String getAuthority(Context context) {
        // For a package named a.b, the authority is a.b.sdk.base.provider.
        return context.getPackageName() + ".sdk.base.provider";
    }

    public static String getAuthority() {
        return getAuthority(FunSdk.getAppContext());
    }
}
