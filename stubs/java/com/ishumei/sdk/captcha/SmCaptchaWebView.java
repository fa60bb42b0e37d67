// Stand-in for the Shumei captcha SDK's SmCaptchaWebView (com.ishumei.sdk.captcha), which no
// registry serves. There is no captcha server here: initWithOption answers that the captcha is not
// ready (a code other than SMCAPTCHA_SUCCESS) and the listener hears onError, never onSuccess, so
// no captcha is ever passed.
package com.ishumei.sdk.captcha;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.util.Map;

public class SmCaptchaWebView extends WebView {

    private static final String TAG = "SmCaptcha(stand-in)";

    public static final int SMCAPTCHA_SUCCESS = 0;
    /** Returned by initWithOption and reported to onError: the captcha is not available. */
    private static final int SMCAPTCHA_NOT_READY = -1;

    private ResultListener listener;

    public SmCaptchaWebView(Context context) {
        super(context);
    }

    /**
     * Loads nothing. The failure is also posted to the listener's onError on the main thread,
     * after the caller has had the return code.
     */
    public int initWithOption(SmOption option, ResultListener listener) {
        Log.w(TAG, "initWithOption: captcha is not available, organization="
                + (option == null ? null : option.getOrganization()));
        this.listener = listener;
        reportNotReady();
        return SMCAPTCHA_NOT_READY;
    }

    public void reloadCaptcha() {
        Log.w(TAG, "reloadCaptcha: captcha is not available");
        reportNotReady();
    }

    private void reportNotReady() {
        final ResultListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(() -> l.onError(SMCAPTCHA_NOT_READY));
        }
    }

    /** Hears the captcha's state: ready, an error code, or the answer and whether it passed. */
    public interface ResultListener {

        void onReady();

        void onError(int code);

        void onSuccess(CharSequence result, boolean pass);
    }

    /** App id, organization, mode, tip text and extra options for initWithOption. */
    public static class SmOption {

        private String appId;
        private String organization;
        private String mode;
        private String tipMessage;
        private Map<String, Object> extOption;

        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getOrganization() {
            return organization;
        }

        public void setOrganization(String organization) {
            this.organization = organization;
        }

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }

        public String getTipMessage() {
            return tipMessage;
        }

        public void setTipMessage(String tipMessage) {
            this.tipMessage = tipMessage;
        }

        public Map<String, Object> getExtOption() {
            return extOption;
        }

        public void setExtOption(Map<String, Object> extOption) {
            this.extOption = extOption;
        }
    }
}
