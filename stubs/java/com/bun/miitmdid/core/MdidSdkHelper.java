// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid.core), which no registry serves.
// Device ids are not supported here: the certificate is refused, and InitSdk returns a failure
// code and hands the listener a supplier that is not supported and has no OAID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {

    private static final String TAG = "MdidSdkHelper(stand-in)";
    /** Returned by InitSdk: the device is not supported. */
    private static final int CODE_NOT_SUPPORTED = -1;

    private MdidSdkHelper() {
    }

    public static boolean InitCert(Context context, String cert) {
        Log.w(TAG, "InitCert: device ids are not supported, certificate not installed");
        return false;
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        Log.w(TAG, "InitSdk: device ids are not supported");
        if (listener != null) {
            listener.onSupport(new IdSupplier() {
                @Override
                public boolean isSupported() {
                    return false;
                }

                @Override
                public boolean isLimited() {
                    return false;
                }

                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return CODE_NOT_SUPPORTED;
    }
}
