/*
 * Connects the attribution tracker to the advert template lifecycle as a singleton.
 * attachBaseContext stores a package label taken from the config. init then sets up the helper
 * from the tracking domain config and routes device-id and login events to it. innerCommunication
 * forwards media logs. The helper reads the stored label during its own init, so attachBaseContext
 * has to run before init for the label to be used.
 */
package com.obterex.sdk.fpx.attribution;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.event_dispatch.FunEventHandler;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.device.fingerprint.DeviceFingerCallback;
import com.obterex.device.fingerprint.FPDeviceFinger;
import com.obterex.sdk.fpx.advert.AdvertTemplate;
import com.obterex.sdk.fpx.attribution.util.FunAttributionHelper;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;

import java.util.Map;

import org.json.JSONObject;

public class AttributionAdvert extends AdvertTemplate {

    static {
        FunLog.logVersion("fpx.ads.attr", "26.7.5", "26.7.5", "70e1da8b18efe140e2823da4bc347f239d63131e");
    }

    /**
     * Holder idiom: the JVM creates the instance once, lazily, when getInstance first loads this
     * nested class.
     */
    private static class InstanceImpl{
        private static final AttributionAdvert mInstance = new AttributionAdvert();
    }

    public static AttributionAdvert getInstance(){
        return InstanceImpl.mInstance;
    }

    @Override
    public String getAdvertName() {
        return "attribution-advert";
    }

    @Override
    public String getAdvertVersion() {
        return FunAttributionHelper.getVersion();
    }

    @Override
    public void track(String trackName, Map<String, Object> eventParamMap) {
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        FunLog.d("AttributionAdvert|attachBaseContext: config:" + config);
        // An empty config returns early and leaves any previously stored package label as it was.
        if (TextUtils.isEmpty(config)) {
            FunLog.e("AttributionAdvert:配置参数获取失败!");
            return;
        }

        // Malformed JSON and any other Throwable raised while reading the label are caught and
        // only logged, so a bad config does not stop startup.
        try {
            JSONObject json = new JSONObject(config);
            json = FunJson.optJObject(json, "extr");
            FunDevice.setAdPackageLabel(json.optString("package_label"));

        } catch (Throwable t) {
            FunLog.e("AttributionAdvert:配置参数获取失败：" + t.getMessage());
            return;
        }
    }

    @Override
    public void init() {
        super.init();
        FunLog.d("AttributionAdvert|init");
        JSONObject configJson = BaseWrapperManager.getInstance().getHttpDomainConfig("tracking");
        FunAttributionHelper.init(configJson, FunSdk.getAppContext());
        // The callback is registered after the helper's init. If that init was skipped, for
        // example because the tracking app id or key is empty, the device ids delivered here are
        // dropped by the helper.
        FPDeviceFinger.registerCallback(new DeviceFingerCallback() {
            @Override
            public void onDeviceId(String deviceId) {
                FunLog.d(getAdvertName() + ":FPDeviceFinger onDeviceId callback:" + deviceId);
                FunAttributionHelper.resetFpDeviceId(deviceId);
            }

            @Override
            public void onDeviceToken(String deviceToken) {
                FunLog.d(getAdvertName() + ":FPDeviceFinger onDeviceToken callback:" + deviceToken);
            }

            @Override
            public void onError(String errorMsg) {
                FunLog.d(getAdvertName() + ":FPDeviceFinger onError callback:" + errorMsg);
            }
        });
        // Each platform_login event passes the current account id to the tracker. Events with any
        // other tag are ignored.
        FPXEventHandler.register((FunEventHandler.FunEventListener) event -> {
            if (event.tag().equals("platform_login")) {
                FunAttributionHelper.login(FPXData.getInstance().getUserData().accountId);
            }
        });
    }
    @Override
    public void innerCommunication(String api, Map<String, Object> value) {
        // Only the advert_name api is handled. Its value map is passed to the tracker's media log,
        // and every other api name is ignored.
        if ("advert_name".equals(api)) {
            FunAttributionHelper.mediaLog(value);
        }
    }
}
