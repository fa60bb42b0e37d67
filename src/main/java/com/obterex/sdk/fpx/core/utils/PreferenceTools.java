/*
 * Reads and writes strings in a private preferences file named by CONTENT_PRIVATE, separate from
 * FunSPUtil's file, using FunSdk's application context. When that context is null, reads return
 * the default and writes do nothing.
 */
package com.obterex.sdk.fpx.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.milavia.sdk.base.FunSdk;

@Deprecated
public class PreferenceTools {
	private static final String CONTENT_PRIVATE = "fpx_sdk";

	public static String getString(String key, String defValue) {
		Context ctx = FunSdk.getAppContext();
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(CONTENT_PRIVATE, Context.MODE_PRIVATE);
			return sp.getString(key, defValue);
		}
		return defValue;
	}

	@Deprecated
	public static boolean saveString(String key, String value) {
		Context ctx = FunSdk.getAppContext();
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(CONTENT_PRIVATE, Context.MODE_PRIVATE);
			// commit saves synchronously and returns its result, unlike save below, which uses
			// apply and reports nothing.
			return sp.edit().putString(key, value).commit();
		}
		return false;
	}

	public static void save(String key, String value) {
		Context ctx = FunSdk.getAppContext();
		if (ctx != null) {
			SharedPreferences sp = ctx.getSharedPreferences(CONTENT_PRIVATE, Context.MODE_PRIVATE);
			sp.edit().putString(key, value).apply();
		}
	}
}
