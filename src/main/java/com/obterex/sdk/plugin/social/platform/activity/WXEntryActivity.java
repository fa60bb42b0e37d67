/*
 * Handles WeChat SDK callbacks in an activity. onCreate and onNewIntent pass the current intent to
 * WeChatSocialHelper.handleIntent with this activity as the event handler. onReq and onResp log
 * the event, forward it to the helper's matching static method, and then close the activity.
 */
package com.obterex.sdk.plugin.social.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.plugin.social.platform.WeChatSocialHelper;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    public void onReq(BaseReq baseReq) {
        FunLog.i("WXEntryActivity::onReq > [{1}] transaction: {2}", baseReq.getClass().getName(), baseReq.transaction);
        // Any Throwable from the helper is swallowed, so finish() still runs and the activity
        // never stays open after a callback.
        try {
            WeChatSocialHelper.onReq(baseReq);
        } catch (Throwable ignored) {

        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        FunLog.i("WXEntryActivity::onResp > [{1}], errCode: {2}", baseResp.getClass().getName(), baseResp.errCode);
        // As in onReq, a failure in the helper is ignored so that the activity always closes.
        try {
            WeChatSocialHelper.onResp(baseResp);
        } catch (Throwable ignored) {

        }
        finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        WeChatSocialHelper.handleIntent(getIntent(), this);
        // Without an intent or an api from the helper nothing answers, so the activity closes.
        if (getIntent() == null || WeChatSocialHelper.getInstance().api == null) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the new intent keeps getIntent() pointing at the latest launch rather than the
        // first one.
        setIntent(intent);
        WeChatSocialHelper.handleIntent(intent, this);
    }

}
