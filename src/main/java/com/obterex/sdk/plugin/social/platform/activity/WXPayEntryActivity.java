/*
 * Handles WeChat payment callbacks. onCreate takes the api held by the WeChatSocialHelper instance
 * and hands it the launching intent, with this activity as the handler. onResp passes the response
 * to the helper's onPayResp and closes the activity, and requests are ignored.
 */
package com.obterex.sdk.plugin.social.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.platform.WeChatSocialHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Copied from the helper once in onCreate; it stays null if the helper had none at that
     * moment.
     */
    private IWXAPI api;
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        api = WeChatSocialHelper.getInstance().api;
        try {
            // Without an intent or an api from the helper, a warning is logged, no
            // callback runs and the activity closes.
            if (getIntent() != null && api != null) {
                api.handleIntent(getIntent(), this);
            } else {
                FunLog.w("WXPayEntryActivity onCreate getIntent() or api is null");
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The helper gets the response before finish(), so its own handling runs while the
        // activity is still alive.
        WeChatSocialHelper.getInstance().onPayResp(baseResp);
        finish();
    }
}
