/*
 * FileProvider whose authority is the app package name followed by AUTHORITIES; getAuthorities
 * returns null when given a null context.
 */
package com.obterex.sdk.plugin.social.provider;

import android.content.Context;

import androidx.core.content.FileProvider;

public class SocialFileProvider extends FileProvider {
    public static final String AUTHORITIES = ".social.file";

    public static String getAuthorities(Context context){
        if (context != null){
            return context.getPackageName() + AUTHORITIES;
        }
        return null;
    }
}
