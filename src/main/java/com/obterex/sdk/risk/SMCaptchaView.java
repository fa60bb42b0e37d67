/*
 * Shows a slide captcha over a dimmed full-screen layer and reports the outcome when the view
 * closes. showView builds the view on the UI thread and hands it to FunViewManager. The
 * constructor sizes the group and calls initView, which configures the captcha web view and
 * centres it in the overlay. The captcha listener stores a passing result in smCode and then
 * closes the view, and an error also closes it. closeCurrentView is the only place the callback is
 * invoked: it sends 1 with the stored code, or -1 when nothing was stored.
 */
package com.obterex.sdk.risk;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.ishumei.sdk.captcha.SmCaptchaWebView;

import java.util.HashMap;

public class SMCaptchaView extends FunViewGroup<SMCaptchaView> {

    private final OnRiskCallback callback;
    /**
     * An empty string means no passing result yet. closeCurrentView uses this to choose between
     * success and failure.
     */
    private String smCode = "";

    public SMCaptchaView(Context activity, String organization, String smAppId, OnRiskCallback callback) {
        super(activity);
        super.setAxureSize(1332, 750);
        setGroupAndViewId("fp-risk", "sm-captcha");
        setCancelable(false);
        this.callback = callback;
        // Runs after the callback is assigned, because the listener set up in initView may close
        // the view and report through it.
        initView(organization, smAppId);
    }

    /**
     * Construction and display are posted to the UI thread, since Android views must be created
     * and attached there.
     */
    public static void showView(String organization, String smAppId, OnRiskCallback callback) {
        ThreadUtil.runOnUI(() -> {
            FunViewManager.showView(new SMCaptchaView(FunSdk.getActivity(), organization, smAppId, callback));
        });
    }

    private void initView(String organization, String smAppId) {
        RelativeLayout relParent = new RelativeLayout(FunSdk.getActivity());
        relParent.setBackgroundColor(Color.parseColor("#90000000"));
        relParent.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        relParent.setFocusable(true);
        relParent.setClickable(true);
        // The height is twice width divided by rate. For example, a width of 500 gives 500 / 2.9 *
        // 2 = 344.8, which is truncated to 344.
        int width = realSize(500f);
        float rate = 2.9f;
        int height = (int) (width / rate * 2);
        RelativeLayout.LayoutParams layoutParamsSmCaptchaView = new RelativeLayout.LayoutParams(width, height);
        layoutParamsSmCaptchaView.addRule(RelativeLayout.CENTER_IN_PARENT);
        SmCaptchaWebView smCaptchaView = new SmCaptchaWebView(FunSdk.getActivity());
        SmCaptchaWebView.SmOption smOption = new SmCaptchaWebView.SmOption();
        smOption.setOrganization(organization);
        smOption.setAppId(smAppId);
        smOption.setMode("slide");
        smOption.setTipMessage(FunResUtil.getString("fp_risk__sm_verify_tips"));
        HashMap<String, Object> extOption = new HashMap<>();
        // Global builds get an English captcha, and all others get simplified Chinese.
        if (FunLanguageUtils.isAPPGlobal()) {
            extOption.put("lang", "en");
        } else {
            extOption.put("lang", "zh-cn");
        }
        smOption.setExtOption(extOption);
        // The returned code is compared with SMCAPTCHA_SUCCESS after the listener is attached.
        int code = smCaptchaView.initWithOption(smOption, new SmCaptchaWebView.ResultListener() {
            @Override
            public void onReady() {
                FunLog.d("SMCaptchaManager", "showSmCaptcha | onReady");
            }

            @Override
            public void onError(int errorCode) {
                // Errors are logged and close the view, which reports a failure to the callback.
                FunLog.d("SMCaptchaManager", "showSmCaptcha | onError: " + errorCode);
                closeCurrentView();
            }

            @Override
            public void onSuccess(CharSequence charSequence, boolean isPass) {
                FunLog.d("SMCaptchaManager", "showSmCaptcha | onSuccess charSequence:" + charSequence + "   isPass:" + isPass);

                // A result that does not pass is only logged, so the view stays open and the user
                // can try again.
                if (isPass) {
                    // Stored before closing, so closeCurrentView sees a non-empty code and reports
                    // success.
                    smCode = charSequence.toString();
                    closeCurrentView();
                }
            }
        });
        // An init failure is only logged, and the web view is still added and shown.
        if (SmCaptchaWebView.SMCAPTCHA_SUCCESS != code) {
            Log.e("Risk-SMCaptchaView", "init failed:" + code);
        }

        relParent.addView(smCaptchaView, layoutParamsSmCaptchaView);
        addView(relParent);
    }

    @Override
    public void closeCurrentView() {
        super.closeCurrentView();
        if (callback != null) {
            // An onSuccess call that passes but has empty text also ends up here and is reported
            // as -1.
            if (TextUtils.isEmpty(smCode)) { // 未通过
                callback.callback(-1, "verify cancel");
            } else {
                callback.callback(1, smCode);
            }
        }
    }
}
