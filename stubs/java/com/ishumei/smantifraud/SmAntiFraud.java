// Stand-in for the Shumei anti-fraud SDK's SmAntiFraud (com.ishumei.smantifraud), which no registry
// serves. There is no Shumei server here: create never yields a device token, and the registered
// server-id callback hears onError.
package com.ishumei.smantifraud;

import android.content.Context;
import android.util.Log;

public class SmAntiFraud {

    private static final String TAG = "SmAntiFraud(stand-in)";
    /** Code reported to the server-id callback: no device token can be had. */
    private static final int CODE_UNAVAILABLE = -1;

    private static volatile IServerSmidCallback serverSmidCallback;

    private SmAntiFraud() {
    }

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverSmidCallback = callback;
    }

    public static void create(Context context, SmOption option) {
        Log.w(TAG, "create: anti-fraud service is not available, organization="
                + (option == null ? null : option.organization));
        IServerSmidCallback callback = serverSmidCallback;
        if (callback != null) {
            callback.onError(CODE_UNAVAILABLE);
        }
    }

    /** Hears the device token fetched from the server, or an error code. */
    public interface IServerSmidCallback {

        void onSuccess(String deviceToken);

        void onError(int code);
    }

    /** Organization, app id, public key and server URLs for create. */
    public static class SmOption {

        private String organization;
        private String appId;
        private String publicKey;
        private String url;
        private String confUrl;

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setPublicKey(String publicKey) {
            this.publicKey = publicKey;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setConfUrl(String confUrl) {
            this.confUrl = confUrl;
        }
    }
}
