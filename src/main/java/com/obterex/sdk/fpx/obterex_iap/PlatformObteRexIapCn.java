/*
 * Wires the FPPayment module into the platform layer as a CN payment platform. attachBaseContext
 * stores the sdk_type value. init() then calls init(true), which builds an FPGameInfo from
 * ConfigTools values and the extra config, initializes FPPayment with it and forwards FPPayment
 * tracking events to FPXLogAgent. pay turns an FpxOrderInfo into an FPPurchaseInfo and maps
 * FPPayment's result onto payCallback codes. attachBaseContext must run before init so the
 * login-only check sees the plugin type.
 */
package com.obterex.sdk.fpx.obterex_iap;

import android.content.Context;

import com.milavia.sdk.base.interfaces.Callback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.utils.FPXUtil;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.fpx.platform.PlatformTemplate;
import com.obterex.sdk.fpx.platform.obterex_cn.pay.SdkInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.pay.IFPXPay;
import com.obterex.sdk.payment.obterex_iap_cn.FPPayment;
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPGameInfo;
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo;
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * <pre>
 * 功能：提供CN支付能力
 * 逻辑：init -> login(default) -> pay
 * <pre/>
 */
public class PlatformObteRexIapCn extends PlatformTemplate implements IFPXPay {

    /**
     * Eagerly created singleton; the private constructor means getInstance is the only way to
     * reach it.
     */
    private static final PlatformObteRexIapCn sInstance = new PlatformObteRexIapCn();
    private FPGameInfo gameInfo;
    private String mPluginType;

    public static PlatformObteRexIapCn getInstance() {
        return sInstance;
    }

    private PlatformObteRexIapCn() {
        SdkInfo.print();
    }

    @Override
    public String getPlatformName() {
        return SdkInfo.name();
    }

    @Override
    public String getPlatformVersion() {
        return SdkInfo.sdkVersion();
    }

    /**
     * 该方法会传递配置参数
     */
    @Override
    public boolean attachBaseContext(Context base, JSONObject extrConfig) {
        super.attachBaseContext(base, extrConfig);
        // parseConfig compares this value case-insensitively with "ChannelUseTypeOnlyLogin" to
        // decide whether to skip payment setup.
        mPluginType = FunJson.optString(extrConfig, "sdk_type");
        return true;
    }

    @Override
    @Deprecated
    public void attachBaseContext(Context base, String configJson) {

    }

    /**
     * Fills gameInfo from config. If an exception occurs before gameInfo is assigned, it stays
     * null and init stops. If the exception occurs after assignment, gameInfo stays non-null with
     * only the setters run so far, and init goes on using it. When termWhenException is true, a
     * failure is also reported through initCallback with code 10200.
     */
    private void parseConfig(boolean termWhenException) {
        try {
            // login only no need do anything
            if ("ChannelUseTypeOnlyLogin".equalsIgnoreCase(mPluginType)) {
                return;
            }
            String apiUrl = ConfigTools.INSTANCE.getHttpDomainUrl("fp_payment_iap");
            String appId = String.valueOf(ConfigTools.INSTANCE.getFpxConfigByKey("app_id"));
            // pay_recommend falls back to 1 when the extra config lacks it.
            gameInfo = new FPGameInfo("zh-cn", apiUrl, appId, FunJson.optInt(mExtrConfig, "pay_recommend", 1));
            gameInfo.setPackageId(String.valueOf(ConfigTools.INSTANCE.getFpxConfigByKey("package_id")));
            String payTypeList = FunJson.optString(mExtrConfig, "pay_type_list");
            gameInfo.setPayTypeList(payTypeList);
            FunLog.i("PlatformObteRexIapCn::parseConfig > pay_type_list: {0}", payTypeList);
            // http domain
            JSONObject domainConfig = ConfigTools.INSTANCE.getHttpDomainConfig("fp_payment_iap");
            gameInfo.setApiIv(FunJson.optString(domainConfig, "api_iv"));
            gameInfo.setApiKey(FunJson.optString(domainConfig, "api_key"));
            gameInfo.setApiSecret(FunJson.optString(domainConfig, "api_secret"));
            // wechat pay config
            JSONObject wechatPayConfig = new JSONObject();
            FunJson.put(wechatPayConfig, "wechat_app_id", FunJson.optString(mExtrConfig, "wechat_app_id"));
            FunJson.put(wechatPayConfig, "wechat_app_secret", FunJson.optString(mExtrConfig, "wechat_app_secret"));
            gameInfo.setPayTypeConfig(PayTypeEnum.WECHAT, wechatPayConfig);
            // ali pay config
            JSONObject aliPayConfig = new JSONObject();
            // The extra config's "alipay_id" is stored under "app_id" in the ALI pay-type config.
            FunJson.put(aliPayConfig, "app_id", FunJson.optString(mExtrConfig, "alipay_id"));
            gameInfo.setPayTypeConfig(PayTypeEnum.ALI, aliPayConfig);
        } catch (Throwable t) {
            FunLog.e("PlatformObteRexIapCn::parseConfig > parse config exception", t);
            if (termWhenException) {
                initCallback(10200, "配置参数解析错误：" + t.getMessage());
            }
        }
    }

    public void init(boolean termWhenException) {
        parseConfig(termWhenException);
        // gameInfo is null in login-only mode or after an early parse failure; FPPayment is then
        // left uninitialized.
        if (null == gameInfo) {
            return;
        }
        FPPayment.INSTANCE.initWithConfig(gameInfo);
        FPPayment.INSTANCE.attachTracking((eventName, params) -> {
            // The params map is copied into a HashMap before conversion, and every tracked event
            // is logged under the "core" category.
            JSONObject reportParams = FPXUtil.mapToJson(new HashMap<>(params));
            FPXLogAgent.getInstance().traceEvent(eventName, "core", reportParams);
        });
    }

    @Override
    public void init() {
        super.init();
        // Passes true so that configuration errors during normal startup reach the init callback.
        init(true);
    }

    @Override
    public void pay(FpxOrderInfo paymentInfo) {
        super.pay(paymentInfo);
        FunLog.d("PlatformObteRexIapCn::pay > {1}", paymentInfo);
        // The purchase carries the accountId of the user currently held in FPXData, so a login
        // must have filled the user data before pay is called.
        FPPurchaseInfo purchaseInfo = new FPPurchaseInfo(paymentInfo.getProductName(), paymentInfo.getProductId(), paymentInfo.getCurrency(), (int) paymentInfo.amount_fen,
                paymentInfo.getOrderId(), paymentInfo.getSign(), FPXData.getInstance().getUserData().accountId);
        purchaseInfo.setNotifyUrl(paymentInfo.notifyUrl);
        // This runs before FPPayment.pay, so it records that the order was placed, not whether
        // payment succeeded.
        FPXLogAgent.getInstance().orderResultSuccess(paymentInfo.getOrderId(), paymentInfo.getProductId(), paymentInfo.getAmount());
        FPPayment.INSTANCE.pay(purchaseInfo, new Callback<FPPurchaseInfo>() {
            @Override
            public void callback(FPPurchaseInfo data) {
                // A success maps to code 1 and a failure to 10300. The failure message embeds
                // FPPayment's own code and message, and both paths pass null data.
                payCallback(1, "pay success", null);
            }

            @Override
            public void onFail(int code, String msg) {
                String strCallback = "pay fail, code: " + code + " ,msg: " + msg;
                payCallback(10300, strCallback, null);

            }
        });

    }

}
