/*
 * Returns this module's SDK version as a fixed string, and print() logs module, version and build
 * identifiers under a debug tag, ignoring any logging failure.
 */
package com.obterex.sdk.fpx.framework.advert;

import android.util.Log;

public class Version {
	
	public static String sdkVersion() {
		return "26.7.0";
	}
	
	public static void print() {
		try {
			Log.d("F+SdkVer", "module: fpx.framework.wrapper-advert | fpxVer: 26.7.1 | sdkVer: 26.7.0 | 210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
		} catch (Throwable throwable) {
			// Do nothing
		}
	}
}
