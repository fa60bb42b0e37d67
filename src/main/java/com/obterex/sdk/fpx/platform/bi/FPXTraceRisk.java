/*
 * Sends payment and login risk-trace events to FPXLogAgent.traceRisk, each as a map under the
 * event name. Pay events share state: payStart generates payTraceId, every later pay event carries
 * that id plus the public channel field, and payEnd sends its event then clears the id, so the
 * expected order is payStart, the step events, then payEnd. Login and init events go through
 * loginBase and carry neither id nor channel. Every send catches Throwable and logs it, so tracing
 * cannot break the calling flow.
 */
package com.obterex.sdk.fpx.platform.bi;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

import java.util.HashMap;
import java.util.Map;

public class FPXTraceRisk {
    /**
     * Links the events of one payment; empty until payStart runs and again after payEnd, so pay
     * events sent outside that window carry an empty trace_id.
     */
    private String payTraceId = "";
    /**
     * Set by callers and read at send time into every pay event map under the key channel.
     */
    public String channel="";
    private FPXTraceRisk() {
    }

    /**
     * Holder class: the instance is built when getInstance first touches this class, and JVM class
     * initialization makes it happen once without explicit locking.
     */
    private static class InstanceImpl {
        private final static FPXTraceRisk mInstance = new FPXTraceRisk();
    }

    public static FPXTraceRisk getInstance() {
        return InstanceImpl.mInstance;
    }

    // 配置服风控日志，空实现
    public void configServer(String status, int error_code, String error_message) {
    }

    /**
     * pay_start 开始支付
     */
    @Deprecated
    public void payStart(String productId) {
        // A new id replaces any previous one, so calling payStart twice starts a fresh trace even
        // if payEnd was never sent.
        payTraceId = createTraceId();
        try {
            Map<String, Object> extension = new HashMap<>();
            extension.put("product_id", productId);
            extension.put("trace_id", payTraceId);
            extension.put("channel", channel);
            FPXLogAgent.getInstance().traceRisk("pay_start", extension);
        } catch (Throwable e) {
            FunLog.e("FPXTraceRisk.payStart", e);
        }
    }

    /**
     * pay_init 拉起支付
     *
     * @param status      success or fail
     * @param error_code  FPXErrorCode
     * @param error_message
     */
    @Deprecated
    public void payInit(String status, int error_code,  String error_message) {
        payBase("pay_init", status,  error_code, error_message, null);
    }

    /**
     * pay_list 查询列表
     *
     * @param status         success or fail
     * @param error_code     FPXErrorCode
     * @param error_message
     * @param url
     */
    @Deprecated
    public void payList(String status, int error_code,  String error_message, String url) {
        payBase("pay_list", status,  error_code, error_message, null, url);
    }

    /**
     * pay_order 下单
     *
     * @param status         success or fail
     * @param error_code     FPXErrorCode
     * @param error_message
     */
    @Deprecated
    public void payOrder(String status, int error_code,  String error_message, FpxOrderInfo orderInfo, String url) {
        payBase("pay_order", status,  error_code, error_message, orderInfo, url);
    }

    /**
     * pay_purchase 支付
     *
     * @param status         success or fail
     * @param error_code     FPXErrorCode
     * @param error_message
     */
    @Deprecated
    public void payPurchase(String status, int error_code, String error_message, FpxOrderInfo orderInfo) {
        payBase("pay_purchase", status,  error_code, error_message, orderInfo);
    }

    /**
     * pay_verify 充值校验
     * @param status         success or fail
     * @param error_code     FPXErrorCode
     * @param error_message
     */
    @Deprecated
    public void payVerify(String status, int error_code,  String error_message, FpxOrderInfo orderInfo, String url) {
        payBase("pay_verify", status,  error_code, error_message, orderInfo, url);
    }

    /**
     * pay_consume 充值消耗
     * @param status         success or fail
     * @param error_code     FPXErrorCode
     * @param error_message
     */
    @Deprecated
    public void payConsume(String status, int error_code,  String error_message, FpxOrderInfo orderInfo) {
        payBase("pay_consume", status,  error_code, error_message, orderInfo);
    }

    /**
     * pay_end 支付结束
     *
     * @param status         success or fail
     * @param error_code     FPXErrorCode
     * @param error_message
     */
    @Deprecated
    public void payEnd(String status, int error_code,  String error_message, FpxOrderInfo orderInfo) {
        payBase("pay_end", status, error_code, error_message, orderInfo);
        // Cleared only after the event is sent, so pay_end itself still carries the id.
        payTraceId = "";
    }

    // ------------------------------------------------

    private void payBase(String event, String status, int error_code,
                         String error_message, FpxOrderInfo orderInfo) {
        // Passing an empty url means the full payBase leaves the url key out of the map.
        payBase(event, status, error_code, error_message, orderInfo, "");
    }

    private void payBase(String event, String status, int error_code,
                         String error_message, FpxOrderInfo orderInfo, String url) {
        try {
            Map<String, Object> extension = new HashMap<>();
            // Error fields are added for any status other than exactly "success", including null
            // or "fail".
            if (!"success".equals(status)) {
                extension.put("error_code", error_code);
                extension.put("error_message", error_message);
            }
            // A null order is replaced by a default FpxOrderInfo so the getter calls below do not
            // throw; the product fields then hold whatever that object defaults to.
            if (orderInfo == null) {
                orderInfo = new FpxOrderInfo();
            }
            if (!TextUtils.isEmpty(url)) {
                extension.put("url", url);
            }
            extension.put("event", event);
            extension.put("status", status);
            extension.put("product_id", orderInfo.getProductId());
            extension.put("order_id", orderInfo.getOrderId());
            extension.put("product_amount", orderInfo.getAmount());
            extension.put("product_currency", orderInfo.getCurrency());
            extension.put("channel", channel);
            extension.put("trace_id", payTraceId);
            FPXLogAgent.getInstance().traceRisk(event, extension);
        } catch (Throwable e) {
            FunLog.e("FPXTraceRisk.payBase", e);
        }
    }

    private String createTraceId() {
        // Device id concatenated with the current millisecond time, hashed with FunEncrypt.md5;
        // two calls in the same millisecond on one device give the same id.
        String id = DeviceUtils.getDeviceId() + System.currentTimeMillis();
        return FunEncrypt.md5(id);
    }

    /**
     * login_start 进入登录
     */
    public void loginStart() {
        // Sends an empty status: since "" is not "success", the map gets error_code 0 and
        // error_message "", while the status key is skipped by the emptiness check in loginBase.
        loginBase("login_start", "", 0, "");
    }

    /**
     * login_passport_check 登录校验
     */
    public void loginPassportCheck(String status, int error_code, String error_message) {
        loginBase("login_passport_check", status, error_code, error_message);
    }

    /**
     * login_callback 登录回调
     */
    public void loginCallback(String status, int error_code, String error_message) {
        loginBase("login_callback", status, error_code, error_message);
    }

    /**
     * logout 登出
     */
    public void logOut(String status, int error_code, String error_message) {
        loginBase("logout", status, error_code, error_message);
    }

    /**
     * sdk_init sdk初始化
     */
    public void sdkInit(String status, int error_code, String error_message) {
        loginBase("sdk_init", status, error_code, error_message);
    }

    // ------------------------------------------------

    private void loginBase(String event, String status, int error_code, String error_message) {
        try {
            Map<String, Object> extension = new HashMap<>();
            if (!"success".equals(status)) {
                extension.put("error_code", error_code);
                extension.put("error_message", error_message);
            }
            extension.put("event", event);
            // Status is included only when non-empty, unlike payBase which always writes it.
            if (!TextUtils.isEmpty(status)) {
                extension.put("status", status);
            }
            FPXLogAgent.getInstance().traceRisk(event, extension);
        } catch (Throwable e) {
            FunLog.e("FPXTraceRisk.loginBase", e);
        }
    }
}
