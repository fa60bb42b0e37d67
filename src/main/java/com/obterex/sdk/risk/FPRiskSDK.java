/*
 * Entry point for risk checks. Organization and app id are stored once, and each later check
 * chooses its reaction from the risk level it is given: a captcha view for Middle, a short toast
 * for High.
 */
package com.obterex.sdk.risk;

import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;

public class FPRiskSDK {
    private static FPRiskSDK instance;
    private String organization;
    private String smAppId;

    /**
     * Lazily created on the first call and reused after that.
     */
    public static FPRiskSDK getInstance() {
        if (instance == null) {
            instance = new FPRiskSDK();
        }
        return instance;
    }

    static {
        // Runs once, when the class is first initialized, so the version is logged before any
        // instance exists.
        FunLog.logVersion("fp.risk", "26.7.1", "26.7.0", "210e8b47c59dc8dcf8b8b834df1b446918c5aaa4");
    }

    /**
     * Must be called before showRiskWithLever, which rejects null or empty values for either
     * field.
     */
    public void initWithOrganization(String organization, String smAppid) {
        this.organization = organization;
        this.smAppId = smAppid;
    }

    public void showRiskWithLever(int level, OnRiskCallback callback) {

        // If a credential is missing, the callback gets -1 and nothing is shown.
        if (organization == null || organization.isEmpty() || smAppId == null || smAppId.isEmpty()) {
            callback.callback(-1, "risk check fail[-1009]");
            return;
        }

        // Only Middle reaches the callback later, through the captcha view. High shows a toast
        // without calling back, and Lower or any other value does nothing at all.
        if (level == FunRiskType.FunRiskType_Middle) {
            SMCaptchaView.showView(organization, smAppId, callback);
        } else if (level == FunRiskType.FunRiskType_High) {
            Toast.makeText(FunSdk.getActivity(), FunResUtil.getString("fp_risk__level_high_tips"), Toast.LENGTH_SHORT).show();
        }
    }
}
