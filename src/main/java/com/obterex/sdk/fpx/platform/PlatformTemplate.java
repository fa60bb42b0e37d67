/*
 * Base class for platform adapters. Most entry points (login, bind, pay, logout, store and
 * user-center calls) are empty hooks or fixed defaults for subclasses to override. It also
 * supplies the shared flows: login verification through PlatformApi.loginVerify, which stores the
 * user in FPXData before notifying; order creation through PlatformApi.createOrder, which hands
 * the created order to pay(FpxOrderInfo) on the UI thread; and product listing through
 * ProductManager. The final shortcut methods forward results to the PlatformCallback singleton and
 * post UI work through ThreadUtil.runOnUI. getExtrConfig stays null until
 * attachBaseContext(Context, JSONObject) has stored the config.
 */
package com.obterex.sdk.fpx.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.ICommonCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.FPX;
import com.obterex.sdk.fpx.core.base.ICallback;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.http.FunResult;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.wrapper.BaseTemplate;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.fpx.platform.api.PlatformApi;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.product.ProductManager;
import com.obterex.sdk.fpx.platform.view.PlatformViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Besides the template hooks, it implements FuncImpler, and getName/getVersion report the platform
 * name and version that subclasses supply.
 */
public abstract class PlatformTemplate extends BaseTemplate implements FuncImpler {
    /**
     * Holds the "extr" object read from the config given to attachBaseContext(Context,
     * JSONObject); it stays null until that method runs.
     */
    protected JSONObject mExtrConfig;

    @Override
    public void appOnCreate(Context base) {

    }

    /**
     * Only records the "extr" section and returns false in this base class; subclasses can
     * override it to read more of the config.
     */
    public boolean attachBaseContext(Context context, JSONObject config) {
        mExtrConfig = FunJson.optJObject(config, "extr");
        return false;
    }

    @Override
    @Deprecated
    public abstract void attachBaseContext(Context base, String config);

    public JSONObject getExtrConfig() {
        return mExtrConfig;
    }

    public void init() {
        FunLog.v("init platform name:" + getPlatformName() + "  version:" + getPlatformVersion());
    }

    public abstract String getPlatformName();

    public abstract String getPlatformVersion();

    /**
     * Sends the account to the server and treats code 1 as success, anything else as failure. A
     * non-null callback receives the outcome, and PlatformCallback is then not told; with no
     * callback, the login result goes to PlatformCallback with code 1 on success or 10108 on
     * failure. Either way, the risk trace records "success" or "fail" first.
     */
    protected void loginVerify(AccountInfo account, ICallback<FPXUserData, FunResult<FPXUserData>> callback) {
        PlatformApi.loginVerify(account, result -> {
            if(result.code == 1){
                FPXTraceRisk.getInstance().loginPassportCheck("success", result.code, result.msg);
                JSONObject loginData = FunJson.toJObject(result.data.loginData);
                // The user data is updated before anyone is notified, so listeners that call
                // checkNotLogin or getAccountInfo already see the new account.
                FPXData.getInstance().updateUserData(result.data);
                if(callback != null){
                    callback.onSuccess(result.data);
                }else {
                    PlatformCallback.getInstance().loginCallback(1, result.msg, loginData);
                }
            }else {
                FPXTraceRisk.getInstance().loginPassportCheck("fail", result.code, result.msg);
                if(callback != null){
                    callback.onFail(result, null);
                }else {
                    PlatformCallback.getInstance().loginCallback(10108, result.msg, null);
                }
            }
        });
    }

    public void login(Map<String, Object> params) {

    }

    public void bind(Map<String, Object> params) {

    }

    public void unbind(Map<String, Object> params) {

    }

    public void logout() {

    }

    /**
     * The default hands the list back unchanged. refreshProductList routes its result through
     * here, so an override can change the list before the caller sees it.
     */
    public void initProductList(List<FPXProductData> productDataList, ICommonCallback<List<FPXProductData>> listCallback) {
        if(listCallback != null){
            listCallback.callback(productDataList);
        }
    }

    /**
     * Returns the list cached in FPXData without asking the server; the callback may be null.
     */
    public void getProductList(ICommonCallback<List<FPXProductData>> callback){
        FunLog.i("supper.getProductListCallback");
        if(callback != null) {
            callback.callback(FPXData.getInstance().getProductList());
        }
    }

    public void refreshProductList(ICommonCallback<List<FPXProductData>> listCallback){
        FunLog.i("supper.refreshProductList");
        // Fetches a fresh list, then passes it through initProductList so that subclass overrides
        // apply to it as well.
        ProductManager.getInstance().askProducts(productList -> initProductList(productList, listCallback));
    }

    public void createRole(Map<String, Object> param) {

    }

    public void enterGame(FPXGameData gameData) {

    }

    protected void enterGames(Map<String, Object> param) {

    }

    @Deprecated
    public void pay(float price, String currency, String itemId, String itemName, String extra) {

    }

    public void pay(FpxOrderInfo orderInfo) {

    }

    /* 支付流程 */
    public void createOrder(FpxOrderInfo orderInfo) {
        // The server creates the order first. On code 1 the status is reported as 1 and the
        // returned order goes to pay(FpxOrderInfo). On any other code the game receives pay
        // failure 10301, with the message and code joined as "msg | code", and the status is
        // reported as 2.
        PlatformApi.createOrder(orderInfo, result -> {
            try {
                if (result.code == 1) {
                    reportOrderStatus(orderInfo, 1, result.msg);
                    // pay is posted to the UI thread, so exceptions thrown inside it are not
                    // caught by the catch below. The return skips the failure reporting that
                    // follows.
                    ThreadUtil.runOnUI(() -> pay(result.data));
                    return;
                }
                payCallback(10301, "pay fail(create order), " + result.msg + " | " + result.code, null);
                reportOrderStatus(orderInfo, 2, result.msg);
            } catch (Throwable e) {
                String msg = "pay fail(create order), " + result.msg;
                payCallback(10301, msg, null);
                reportOrderStatus(orderInfo, 2, msg);
            }
        });
    }

    /**
     * null means this platform names no pay channel.
     */
    public String payChannel(){return null;}

    public void startNewGame(Map<String, Object> param) {

    }

    /**
     * The help-center calls are handled by the "common" module; params gets callbackWrapper set to
     * "platform" before being passed on.
     */
    @Deprecated
    public boolean hasHelpCenter(Map<String, Object> params) {
        return FPX.callBool("common", "hasHelpCenter", FunMapUtil.put(params, "callbackWrapper", "platform"));
    }

    @Deprecated
    public void openHelpCenter(Map<String, Object> params) {
        FPX.call("common", "openHelpCenter", FunMapUtil.put(params, "callbackWrapper", "platform"));
    }

    @Deprecated
    public void getHelpCenterUnread(Map<String, Object> params) {
        FPX.call("common", "getHelpCenterUnread", FunMapUtil.put(params, "callbackWrapper", "platform"));
    }

    public boolean hasUserCenter(Map<String, Object> params) {
        return false;
    }

    public void openUserCenter(Map<String, Object> params) {

    }

    /**
     * By default, platforms report that they support logout.
     */
    public boolean hasLogout(Map<String, Object> params) {
        return true;
    }

    public void exit() {

    }

    public boolean openStoreEnable(Map<String, Object> params) {
        return false;
    }

    public void openStore(Map<String, Object> params) {

    }

    public void getStoreGrade(Map<String, Object> params) {

    }

    public void setLang(Map<String, Object> params) {

    }

    public void qrcodeLogin(Map<String, Object> params) {

    }

    /**
     * Declares no permissions; each call returns a new empty list.
     */
    public List<PermissionInfo> providerPermission() {
        return new ArrayList<>();
    }

    @Override
    public String getName() {
        return getPlatformName();
    }

    @Override
    public String getVersion() {
        return getPlatformVersion();
    }

    /**
     * Serializes the object built by baseAccountInfo, so subclasses add fields by overriding that
     * method.
     */
    public String getAccountInfo(Map<String, Object> params) {
        JSONObject jObj = baseAccountInfo(params);
        return jObj.toString();
    }

    /**
     * Combines the ids from the FPX config with the current user. is_login is true only when
     * accountId is non-empty; for example, an accountId of "" gives is_login false with account_id
     * "".
     */
    protected JSONObject baseAccountInfo(Map<String, Object> params){
        JSONObject jObj = new JSONObject();
        FPXUserData data = FPXData.getInstance().getUserData();
        FunJson.put(jObj, "app_id", ConfigTools.INSTANCE.getFpxConfigByKey("app_id"));
        FunJson.put(jObj, "channel_id", ConfigTools.INSTANCE.getFpxConfigByKey("channel_id"));
        FunJson.put(jObj, "package_id", ConfigTools.INSTANCE.getFpxConfigByKey("package_id"));
        FunJson.put(jObj, "is_login", !TextUtils.isEmpty(data.accountId));
        FunJson.put(jObj, "channel_uid", data.userId);
        FunJson.put(jObj, "account_id", data.accountId);
        return jObj;
    }

    public boolean allowSandboxTips(){return true;}

    public boolean showPayFailTips(){return false;}

    /**
     * Sends an "order_status" event for the "core" category. createOrder uses status 1 for a
     * created order and 2 for a failed one. transaction_id is always empty here, and getAmount
     * fills both base_price and price. Any error is logged and swallowed, so reporting cannot
     * break the pay flow.
     */
    public void reportOrderStatus(FpxOrderInfo orderInfo, int status, String errMsg) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("order_id", orderInfo.getOrderId());
            map.put("transaction_id", "");
            map.put("iap_product_name", orderInfo.getProductName());
            map.put("base_price", orderInfo.getAmount());
            map.put("currency", orderInfo.getCurrency());
            map.put("price", orderInfo.getAmount());
            map.put("status", Integer.toString(status));
            map.put("reason", errMsg);
            FPXLogAgent.getInstance().traceEvent("order_status", "core", map);
        } catch (Throwable e) {
            FunLog.w("PlatformTemplate::reportOrderStatus > an error", e);
        }
    }

/* **************************************************************************************************
 *
 * api shortcuts
 *
 * ************************************************************************************************** */

    public final Application getApplication(){
        // Reaches the Application through the current activity from FunSdk.
        return FunSdk.getActivity().getApplication();
    }

    public final Context getAppContext(){
        return FunSdk.getAppContext();
    }

    public final Activity getActivity(){
        return FunSdk.getActivity();
    }

    public final void initCallback(int code, String msg){
        PlatformCallback.getInstance().initCallback(code, msg);
    }

    public final void loginCallback(int code, String msg, JSONObject accountInfo) {
        PlatformCallback.getInstance().loginCallback(code, msg, accountInfo);
    }

    public final void loginCallback(int code, String msg, JSONObject accountInfo, String reportState) {
        PlatformCallback.getInstance().loginCallback(code, msg, accountInfo, reportState);
    }

    /**
     * Passes failureRun to PlatformCallback with a null report state.
     */
    protected final void loginCallbackWithFailureReport(int code, String msg, JSONObject accountInfo, Runnable failureRun) {
        PlatformCallback.getInstance().loginCallback(code, msg, accountInfo, null, failureRun);
    }

    public final void logoutCallback(int code, String msg) {
        PlatformCallback.getInstance().logoutCallback(code, msg);
    }

    public final void payCallback(int code, String msg, JSONObject orderInfo){
        PlatformCallback.getInstance().payCallback(code, msg, orderInfo);
    }

    /**
     * skipOrderInfoCheck and fpxOrderInfo are passed unchanged to the matching PlatformCallback
     * overload.
     */
    public final void payCallback(int code, String msg, JSONObject orderInfo, boolean skipOrderInfoCheck){
        PlatformCallback.getInstance().payCallback(code, msg, orderInfo, skipOrderInfoCheck);
    }

    public final void payCallback(int code, String msg, JSONObject orderInfo, FpxOrderInfo fpxOrderInfo){
        PlatformCallback.getInstance().payCallback(code, msg, orderInfo, fpxOrderInfo);
    }

    public final void payCallback(int code, String msg, JSONObject orderInfo, FpxOrderInfo fpxOrderInfo, boolean skipOrderInfoCheck){
        PlatformCallback.getInstance().payCallback(code, msg, orderInfo, fpxOrderInfo, skipOrderInfoCheck);
    }

    public final void exitCallback(int result, String msg){
        PlatformCallback.getInstance().exitCallback(result, msg);
    }

    public final void userVerifyCallback(int result, String msg) {
        PlatformCallback.getInstance().userVerifyCallback(result, msg);
    }

    public final void showToast(String msg){
        // The toast is posted to the UI thread, so this can be called from any thread.
        ThreadUtil.runOnUI(()-> Toast.makeText(getAppContext(),msg,Toast.LENGTH_SHORT).show());
    }

    public final void showExitView(View.OnClickListener okListener) {
        ThreadUtil.runOnUI(() -> PlatformViewHelper.getInstance().showExitView(getActivity(), okListener));
    }

    public final void showPayTipsView(String msg) {
        ThreadUtil.runOnUI(() -> PlatformViewHelper.getInstance().showPayTipsView(getActivity(), msg));
    }

    public final void exitApp() {
        // Runs on the UI thread with the application context, not the activity.
        ThreadUtil.runOnUI(()-> PlatformViewHelper.getInstance().exitApp(getAppContext()));
    }

    /**
     * Turns null into "" and leaves other strings as they are.
     */
    protected String fixNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * True when there is no user data or its accountId is null or empty.
     */
    protected boolean checkNotLogin(){
        FPXUserData userData = FPXData.getInstance().getUserData();
        return userData == null || TextUtils.isEmpty(userData.accountId);
    }

}
