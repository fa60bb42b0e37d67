/*
 * Receives the results of platform-side operations (init, login, logout, bind, payment, product
 * lists, exit and more) and forwards each one to the game through
 * BaseWrapperManager.wrapperCallback under the "platform" module, with an action name, status
 * code, message and optional JSON data. A status code of 1 is treated as success: init, login and
 * exit then post an FPXEventHandler event, and init, login and logout report success or failure to
 * FPXTraceRisk. Payment results can also be traced to FPXLogAgent from an FpxOrderInfo. Depending
 * on the caller and the pay template, a failed payment can also show a tip view. The class keeps
 * no state beyond its singleton reference.
 */
package com.obterex.sdk.fpx.platform;

import android.text.TextUtils;

import com.milavia.sdk.base.event_dispatch.FunEventHandler;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunStrUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.view.PlatformIsDebugTipsView;
import com.obterex.sdk.fpx.platform.view.PlatformPayErrorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlatformCallback {

    /**
     * Lazily created singleton; getInstance is synchronized so that two threads calling it for the
     * first time still create only one instance.
     */
    private static PlatformCallback mInstance = null;

    public static synchronized PlatformCallback getInstance() {
        if (null == mInstance) {
            mInstance = new PlatformCallback();
        }
        return mInstance;
    }

    private PlatformCallback() {
    }

    /**
     * A success posts platform_init before tracing; both outcomes are traced, then reported to the
     * game on the UI thread.
     */
    public void initCallback(int statusCode, String response) {
        if (statusCode == 1) {
            FPXEventHandler.buildEvent().setTag("platform_init").post();
            FPXTraceRisk.getInstance().sdkInit("success", statusCode, response);
        } else {
            FPXTraceRisk.getInstance().sdkInit("fail", statusCode, response);
        }

        ThreadUtil.runOnUI(
                () -> BaseWrapperManager.getInstance().wrapperCallback("platform", "init", statusCode, response, null),
                true);

        // Runs on the calling thread because runOnUI is false; if no template has been loaded,
        // distribute only logs a warning and the sandbox tip is skipped.
        PlatformDistribution.getInstance().distribute((loginWrapper, payWrapper) -> {
            // 调试弹窗
            final boolean show = loginWrapper != null
                    ? loginWrapper.allowSandboxTips()
                    : payWrapper != null
                    ? payWrapper.allowSandboxTips()
                    : false;
            // The tip needs both the template's consent and the "env" config equal to "sandbox";
            // the account-side template is asked first, the pay-side one only when the account
            // side is null.
            if (show && "sandbox".equals(BaseWrapperManager.getInstance().getFpxConfig("env"))) {
                PlatformIsDebugTipsView.showView();
            }
        }, false);
    }

    /**
     * The public overloads pass null for the missing login method and the retry action.
     */
    public void loginCallback(final int statusCode, final String response, final JSONObject gameOpenIdJson) {
        loginCallback(statusCode, response, gameOpenIdJson, null);
    }

    public void loginCallback(final int statusCode, final String response, final JSONObject gameOpenIdJson, String loginMethod) {
        loginCallback(statusCode, response, gameOpenIdJson, loginMethod, null);
    }

    /**
     * This package-private form also carries a retry action, which is handed to
     * LoginEventProcessor when login fails.
     */
    void loginCallback(final int statusCode, final String response, final JSONObject gameOpenIdJson, String loginMethod, Runnable onNeedRetryExchangeCache) {
        if (statusCode == 1) {
            FPXTraceRisk.getInstance().loginCallback("success", statusCode, response);
            // The event only adds extra data, so a failure while building or posting it is logged
            // and the game callback below still runs.
            try {
                FunEventHandler.FunEvent lgcEvent = FPXEventHandler.buildEvent().setTag("platform_login");
                if (!TextUtils.isEmpty(loginMethod)) {
                    lgcEvent.put("login_method", loginMethod);
                }
                lgcEvent.post();
            } catch (Throwable e) {
                FunLog.e("PlatformCallback.loginCallback post platform_login", e);
            }
        } else {
            // Failure handling runs before the trace and receives the retry action, which is null
            // when a public overload was used.
            LoginEventProcessor.processLoginFailure(response, onNeedRetryExchangeCache);
            FPXTraceRisk.getInstance().loginCallback("fail", statusCode, response);
        }

        // Reached from both branches, so the game gets successes and failures alike, with the
        // openid JSON passed through as data.
        BaseWrapperManager.getInstance().wrapperCallback("platform", "login", statusCode, response, gameOpenIdJson);
    }

    public void logoutCallback(final int statusCode, final String response) {
        // Posted before the status check, so listeners see a logout event even when the logout
        // failed.
        FPXEventHandler.buildEvent().setTag("platform_logout").post();

        if (statusCode == 1) {
            FPXTraceRisk.getInstance().logOut( "success", statusCode, response);
            // Only a successful logout clears the cached FPXData and tells the log agent that the
            // account changed.
            FPXData.getInstance().clear();
            FPXLogAgent.getInstance().switchAccount();
        } else {
            FPXTraceRisk.getInstance().logOut( "fail", statusCode, response);
        }

        BaseWrapperManager.getInstance().wrapperCallback("platform", "logout", statusCode, response, null);
    }

    @Deprecated
    public void upgradeCallback(final int statusCode, final String message, final JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "upgrade", statusCode, message, data);
    }

    public void bindCallback(final int statusCode, final String message, final JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "bind", statusCode, message, data);
    }

    public void unbindCallback(final int statusCode, final String message, final JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "unbind", statusCode, message, data);
    }

    public void payCallback(final int statusCode, final String message, final JSONObject data) {
        payCallback(statusCode, message, data, false);
    }

    /**
     * The game is notified first; the tip is shown only when the caller does not hide it and the
     * pay template allows fail tips.
     */
    public void payCallback(final int statusCode, final String message, final JSONObject data, boolean hideFailTips) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "pay", statusCode, message, data);

        // getPayTemplate returns the pay-only template, or the default template when there is no
        // pay-only one.
        boolean showPayFailTips = PlatformDistribution.getInstance().getPayTemplate().showPayFailTips();
        FunLog.d("PlatformCallback::payCallback > hideFailTips: {1}", hideFailTips);
        FunLog.d("PlatformCallback::payCallback > showPayFailTips: {1}", showPayFailTips);
        if (!hideFailTips && showPayFailTips) {
            showPayFailTips(statusCode);
        }
    }

    /**
     * Maps a status code to a string resource name. For example, 10309 gives fpx_pay_fail_10309
     * and 500 gives fpx_pay_fail_other, while 1, 4007, 10303, 10306 and 10307 leave the name null,
     * so no view is shown.
     */
    private void showPayFailTips(int statusCode) {
        String resName = null;
        switch (statusCode) {
            case 1:
            case 4007:
                break;
            case 10302:
            case 10309:
            case 10310:
                resName = "fpx_pay_fail_" + statusCode;
                break;
            case 10303:
            case 10306:
            case 10307:
                break;
            default:
                resName = "fpx_pay_fail_other";
                break;
        }
        FunLog.d("PlatformCallback::showPayFailTips > resName: {1}", resName);
        if (TextUtils.isEmpty(resName)) {
            return;
        }
        // The resource text is formatted with the status code, so the tip can show the code to the
        // user.
        String tipsContent = FunStrUtil.format(FunResUtil.getString(resName), statusCode);
        PlatformPayErrorView.showView(tipsContent);
    }

    /**
     * Traces a "payment" event from the order before the normal pay callback: success gets status
     * "1", any other code gets status "2" with the code as reason. The amount fills both
     * base_price and price. A null order traces nothing, and errors while tracing are caught so
     * the game is still notified.
     */
    public void payCallback(final int statusCode, final String message, final JSONObject data, FpxOrderInfo orderInfo) {
        // build event pay
        try {
            if (statusCode == 1) {
                if (null != orderInfo) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_id", orderInfo.getOrderId());
                    params.put("iap_product_name", orderInfo.getProductName());
                    params.put("base_price", orderInfo.getAmount());
                    params.put("currency", orderInfo.getCurrency());
                    params.put("price", orderInfo.getAmount());
                    params.put("status", "1");
                    FPXLogAgent.getInstance().traceEvent("payment", "core", params);
                }
            } else {
                if (null != orderInfo) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_id", orderInfo.getOrderId());
                    params.put("iap_product_name", orderInfo.getProductName());
                    params.put("base_price", orderInfo.getAmount());
                    params.put("currency", orderInfo.getCurrency());
                    params.put("price", orderInfo.getAmount());
                    params.put("status", "2");
                    params.put("reason", statusCode);
                    FPXLogAgent.getInstance().traceEvent("payment", "core", params);
                }
            }
        } catch (Throwable throwable) {
            FunLog.e("PlatformCallback::payCallback > exception", throwable);
        }

        // Delegates with hideFailTips false, so fail tips depend only on the pay template.
        payCallback(statusCode, message, data);
    }

    /**
     * Same tracing as the overload above, but the caller's hideFailTips is passed on to the pay
     * callback.
     */
    public void payCallback(final int statusCode, final String message, final JSONObject data, FpxOrderInfo orderInfo, boolean hideFailTips) {
        // build event pay
        try {
            if (statusCode == 1) {
                if (null != orderInfo) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_id", orderInfo.getOrderId());
                    params.put("iap_product_name", orderInfo.getProductName());
                    params.put("base_price", orderInfo.getAmount());
                    params.put("currency", orderInfo.getCurrency());
                    params.put("price", orderInfo.getAmount());
                    params.put("status", "1");
                    FPXLogAgent.getInstance().traceEvent("payment", "core", params);
                }
            } else {
                if (null != orderInfo) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("order_id", orderInfo.getOrderId());
                    params.put("iap_product_name", orderInfo.getProductName());
                    params.put("base_price", orderInfo.getAmount());
                    params.put("currency", orderInfo.getCurrency());
                    params.put("price", orderInfo.getAmount());
                    params.put("status", "2");
                    params.put("reason", statusCode);
                    FPXLogAgent.getInstance().traceEvent("payment", "core", params);
                }
            }
        } catch (Throwable throwable) {
            FunLog.e("PlatformCallback::payCallback > exception", throwable);
        }

        payCallback(statusCode, message, data, hideFailTips);
    }

    /**
     * A null or empty list is reported as code 0 with an empty data object. Otherwise the code is
     * 1 and the data is {"products": [...]}, built from each product's toJson in list order.
     */
    public void getProductListCallback(List<FPXProductData> productList) {
        JSONObject data = new JSONObject();
        if (productList == null || productList.isEmpty()) {
            BaseWrapperManager.getInstance()
                    .wrapperCallback("platform", "getProductsInfo", 0, "get product list failed", data);
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (FPXProductData product : productList) {
            jsonArray.put(product.toJson());
        }
        FunJson.put(data, "products", jsonArray);
        BaseWrapperManager.getInstance()
                .wrapperCallback("platform", "getProductsInfo", 1, "get product list success", data);
    }

    /**
     * Same shape as getProductListCallback, reported under the refreshProductList action.
     */
    public void refreshProductListCallback(List<FPXProductData> productList) {
        JSONObject data = new JSONObject();
        if (productList == null || productList.isEmpty()) {
            BaseWrapperManager.getInstance()
                    .wrapperCallback("platform", "refreshProductList", 0, "refresh product list failed", data);
            return;
        }
        JSONArray jsonArray = new JSONArray();
        for (FPXProductData product : productList) {
            jsonArray.put(product.toJson());
        }
        FunJson.put(data, "products", jsonArray);
        BaseWrapperManager.getInstance()
                .wrapperCallback("platform", "refreshProductList", 1, "refresh product list success", data);
    }

    /**
     * Always reports code 1 with no data.
     */
    public void payEnvReadyCallback() {
        BaseWrapperManager.getInstance()
                .wrapperCallback("platform", "payEnvReady", 1, "payment env ready", null);
    }

    /**
     * Only a successful exit posts platform_exit, but the game receives every result.
     */
    public void exitCallback(final int statusCode, final String message) {
        if(statusCode == 1){
            FPXEventHandler.buildEvent().setTag("platform_exit").post();
        }
        BaseWrapperManager.getInstance().wrapperCallback("platform", "exit", statusCode, message, null);
    }

    public void userVerifyCallback(final int statusCode, final String message) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "userVerify", statusCode, message, null);
    }

    public void createRoleCallback(final int statusCode, final String message, final JSONObject data) {
        BaseWrapperManager.getInstance().wrapperCallback("platform", "createRole", statusCode, message, data);
    }
}
