/*
 * Sets up device identification: it optionally starts the OAID SDK, configures and creates the
 * SmAntiFraud SDK from a JSON config, and restores the last token and id from shared preferences.
 * When the SDK reports a new device token, the token is published and then POSTed to the
 * configured host, which replies with a device id. That id is stored and published in turn. All of
 * this shares one enum instance holding the listener list, the cached token and id, and the app id
 * and host. initDeviceFinger must run first, because the exchange step reads the app id and host
 * that it assigns.
 */
package com.obterex.device.fingerprint;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.ishumei.smantifraud.SmAntiFraud;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 单例模式
 */
enum FPDeviceFingerInternal {
    /**
     * 单例实现
     **/
    INSTANCE;

    /**
     * callback list
     **/
    private final List<DeviceFingerCallback> deviceFingerCallbackList = new ArrayList<>();
    /**
     * Null until it is restored from preferences or returned by the exchange; getFpDeviceId
     * returns it as is.
     */
    private String mDeviceId;
    /**
     * Assigned in initDeviceFinger before the token callback is registered, so decDeviceToken
     * always sees the configured values.
     */
    private String smAppId;
    private String fPHost;
    private String mDeviceToken;
    //初始化sm配置
    public void initDeviceFinger(String smConf, DeviceFingerCallback listener) {

        // The listener is added before the cached values are replayed below, so it receives them.
        // The list accepts duplicates, so a listener added twice is notified twice.
        deviceFingerCallbackList.add(listener);

        // The newer OAID SDK needs its native library and an asset certificate before it can
        // start; the older one is started directly.
        if (FPCheckClass.isLaterOaidExist()) {
            try {
                System.loadLibrary("msaoaidsec");
                // loadPemFromAssetFile returns an empty string when reading fails, so the check
                // below covers both a missing and an unreadable certificate.
                String assetPem = loadPemFromAssetFile(FunSdk.getAppContext(), "oaid.cert.pem");
                if (!TextUtils.isEmpty(assetPem)) {
                    boolean isCertInitSuccess = MdidSdkHelper.InitCert(FunSdk.getAppContext(), assetPem);
                    if (isCertInitSuccess) {
                        initOaid();
                    } else {
                        FunLog.w("FPDeviceFingerInternal::initDeviceFinger > oaid cert init failed");
                    }
                } else {
                    FunLog.w("FPDeviceFingerInternal::initDeviceFinger > oaid miss cert.pem failed");
                }
            } catch (Throwable e) {
                // Throwable is caught, not just Exception, because loadLibrary reports a missing
                // native library with an Error. OAID failure is only logged, and anti-fraud setup
                // continues.
                FunLog.w("FPDeviceFingerInternal::initDeviceFinger > load oaid msaoaidsec failed");
            }
        } else {
            try {
                if (FPCheckClass.isSoonerOaidExist()) {
                    initOaid();
                }
            } catch (Exception e) {
                FunLog.w("FPDeviceFingerInternal::initDeviceFinger > load oaid msaoaidsec failed");
            }
        }

        // Any exception from here on, such as malformed config JSON, is logged and ends setup;
        // fields assigned before that point keep their values.
        try {
            SmAntiFraud.SmOption smOption = new SmAntiFraud.SmOption();
            // optString yields an empty string for a missing key, so absent settings reach
            // SmOption as empty strings.
            JSONObject smConfJ = FunJson.toJObject(smConf);
            String organization = smConfJ.optString("smOrganization");
            String appId = smConfJ.optString("smAppId");
            String publicKey = smConfJ.optString("smPublicKey");
            String privateHost = smConfJ.optString("smPrivateHost");

            this.fPHost = privateHost;
            this.smAppId = appId;
            smOption.setOrganization(organization);
            smOption.setAppId(appId);
            smOption.setPublicKey(publicKey);
            //私有化部署地址
            if (!TextUtils.isEmpty(privateHost)) {
                smOption.setUrl(privateHost + "/deviceprofile/v4");
                smOption.setConfUrl(privateHost + "/v3/cloudconf");
            }

            // Cached values are replayed before the SDK is created, so listeners get the previous
            // token and id at once. The token is written back to preferences unchanged, and the id
            // is not written again.
            mDeviceToken = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_token_sp");
            mDeviceId = FunSPref.getStr(FunSdk.getAppContext(), "fp_device_id_sp");
            if (!TextUtils.isEmpty(mDeviceToken)) {
                callbackDeviceToken(mDeviceToken);
            }
            if (!TextUtils.isEmpty(mDeviceId)) {
                callbackDeviceId(mDeviceId);
            }

            //在线获取 deviceToken 后的回调
            SmAntiFraud.registerServerIdCallback(new SmAntiFraud.IServerSmidCallback() {
                // Registered before create is invoked, so the handler is already in place when the
                // SDK produces a token. On success the token is published first and then exchanged
                // for an id; an error code is only logged.
                @Override
                public void onSuccess(String deviceToken) {
                    FunLog.d("FPDeviceFingerInternal::initDeviceFinger > sm deviceToken 获取成功；" + deviceToken);
                    callbackDeviceToken(deviceToken);
                    decDeviceToken(deviceToken);
                }

                @Override
                public void onError(int i) {
                    FunLog.d("FPDeviceFingerInternal::initDeviceFinger > sm deviceToken 获取失败：" + i);
                }
            });

            // create is first looked up by its (Context, SmOption) signature and invoked
            // reflectively; if the lookup or the call throws, the direct static call is used
            // instead. The current activity is passed as the Context.
            try {
                Class<?> clz = SmAntiFraud.class;
                Method m = clz.getMethod("create", Context.class, smOption.getClass());
                m.invoke(null, FunSdk.getActivity(), smOption);
            } catch (Exception t) {
                SmAntiFraud.create(FunSdk.getActivity(), smOption);
            }

        } catch (Exception e) {
            FunLog.e("FPDeviceFingerInternal::initDeviceFinger > initDeviceFingerConf error:", e);
        }

    }

    /**
     * 初始化Oaid
     */
    public void initOaid() {
        // Runs on a worker thread, so the caller returns at once and any OAID value arrives later
        // through the listener.
        ThreadUtil.exec(() -> {
            try {
                int errCode = MdidSdkHelper.InitSdk(FunSdk.getAppContext(), true, new IIdentifierListener() {
                    // This method has no @Override so that it compiles whether or not the SDK's
                    // interface declares it; the next method serves the interface that does.
                    public void OnSupport(boolean isSupport, IdSupplier supplier) {
                        handleOaidSupplier("1.0.25", supplier);
                    }

                    @Override
                    public void onSupport(IdSupplier idSupplier) {
                        try {
                            // isLimited is only logged, and the OAID is still read. The Throwable
                            // catch covers SDKs whose supplier lacks this method.
                            if (idSupplier != null && idSupplier.isLimited()) {
                                FunLog.w("FPDeviceFingerInternal::handleOaidSupplier > oaid is limited");
                            }
                        } catch (Throwable e) {
                            FunLog.w("FPDeviceFingerInternal::handleOaidSupplier > oaid sdk version lower not idSupplier.isLimited()");
                        }
                        handleOaidSupplier("2.2.0 UP:", idSupplier);
                    }
                });
                // These two return codes are not logged; any other code is logged as an init
                // failure.
                if (errCode != 1008610 && errCode != 1008614) {
                    FunLog.w("FPDeviceFingerInternal::initOaid > init failed, code: " + errCode);
                }
            } catch (Throwable t) {
                FunLog.e("Get OAID fail!", t);
            }
        });
    }

    /**
     * 处理获取 Oaid 回调
     *
     * @param ver      SDK 版本号
     * @param supplier MSA Oaid SDK
     */
    private void handleOaidSupplier(String ver, IdSupplier supplier) {
        if (supplier == null) {
            FunLog.w("FPDeviceFingerInternal::handleOaidSupplier > supplier is null." + ver);
            return;
        }
        // Unsupported is only logged; getOAID is still tried, and only a non-empty value reaches
        // FunDevice.
        if (!supplier.isSupported()) {
            FunLog.w("FPDeviceFingerInternal::handleOaidSupplier > oaid is not supported." + ver);
        }
        String oaid = supplier.getOAID();
        if (TextUtils.isEmpty(oaid)) {
            FunLog.w("FPDeviceFingerInternal::handleOaidSupplier > oaid is empty." + ver);
            return;
        }
        FunDevice.setOaid(oaid);
        FunLog.d("FPDeviceFingerInternal::handleOaidSupplier > get oaid success. version:" + ver + ", oaid:" + oaid);
    }

    /**
     * 注册回调，已有的 deviceId 和 deviceToken 立即回调
     *
     * @param listener callback
     */

    public void registerCallback(DeviceFingerCallback listener) {
        // Cached values are replayed synchronously on the caller's thread, id before token, which
        // is the reverse of the replay order in initDeviceFinger.
        deviceFingerCallbackList.add(listener);

        if (!TextUtils.isEmpty(mDeviceId)) {
            listener.onDeviceId(mDeviceId);
        }
        if (!TextUtils.isEmpty(mDeviceToken)) {
            listener.onDeviceToken(mDeviceToken);
        }
    }

    public String getFpDeviceId() {
        return mDeviceId;
    }

    //通过token换deviceId

    /**
     * 正式存储fpDeviceId
     */
    private void decDeviceToken(String fpDeviceToken){
        // The request body carries the configured app id, a fixed token type and the token, POSTed
        // to the host given in the config plus "/decdevicetoken".
        JSONObject jsonObject = new JSONObject();
        FunJson.put(jsonObject, "app_id", this.smAppId);
        FunJson.put(jsonObject, "device_token_type", "sm");
        FunJson.put(jsonObject, "fp_device_token", fpDeviceToken);
        FunRequestBody requestBody = FunRequestBody.createJsonBody(jsonObject.toString());

        FunHttpHelper.send(
                new FunRequest.Builder()
                        .post(requestBody)
                        .url(this.fPHost + "/decdevicetoken")
                        .toUIThread().build(),
                new FunCallback() {
                    @Override
                    public void onResponse(FunResponse response) {
                        JSONObject resp = response.bodyJson();
                        FunLog.d("FPDeviceFingerInternal::onResponse > getDeviceId response: {1}", response.bodyString());
                        try {
                            // A missing code defaults to -1, so only an explicit 0 counts as
                            // success.
                            int errorCode = resp.optInt("code", -1);
                            if (errorCode == 0) {
                                JSONObject data = resp.optJSONObject("data");
                                String fpDeviceId = FunJson.optString(data, "fp_device_id", "");
                                // An empty id is ignored. A valid id is persisted before listeners
                                // are notified, so the next initDeviceFinger restores it.
                                if(!TextUtils.isEmpty(fpDeviceId)){
                                    //存储在 sp 中。
                                    FunSPref.putStr(FunSdk.getAppContext(), "fp_device_id_sp", fpDeviceId);
                                    callbackDeviceId(fpDeviceId);
                                }
                            } else {
                                FunLog.d("FPDeviceFingerInternal::onResponse >  decDeviceToken fail: " + errorCode);
                            }
                        } catch (Exception e) {
                            FunLog.d("FPDeviceFingerInternal::onResponse > decDeviceToken exception:", e);
                        }
                    }

                    @Override
                    public void onFailure(FunHttpException error) {
                        FunLog.d("FPDeviceFingerInternal::onResponse > decDeviceToken onFailure, {1}", error.httpInfo());
                    }
                });
    }

    /**
     * Updates the field, persists the token, hands it to FunDevice and notifies every listener in
     * registration order.
     */
    private void callbackDeviceToken(String deviceToken) {
        FunLog.i("FPDeviceFingerInternal::callbackDeviceToken > deviceToken: {1}",deviceToken);
        this.mDeviceToken = deviceToken;
        FunSPref.putStr(FunSdk.getAppContext(), "fp_device_token_sp", deviceToken);
        FunDevice.setFpDeviceToken(deviceToken);
        for (DeviceFingerCallback each : deviceFingerCallbackList) {
            each.onDeviceToken(deviceToken);
        }
    }

    /**
     * Unlike the token path, this does not persist the id; the exchange response writes it, and
     * the startup replay reads an already stored value.
     */
    private void callbackDeviceId(String deviceId) {
        FunLog.i("FPDeviceFingerInternal::callbackDeviceId > deviceId: {1}",deviceId);
        this.mDeviceId = deviceId;
        FunDevice.setFpDeviceId(deviceId);
        for (DeviceFingerCallback each : deviceFingerCallbackList) {
            each.onDeviceId(deviceId);
        }
    }

    /**
     * Reads the asset line by line and joins the lines with '\n', so "A\r\nB" becomes "A\nB\n". It
     * returns "" on IOException and closes the reader and the stream either way.
     */
    public static String loadPemFromAssetFile(Context context, String strName) {
        StringBuilder sb = new StringBuilder();
        InputStream in = null;
        BufferedReader reader = null;
        try {
            AssetManager assets = context.getAssets();
            in = assets.open(strName);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
        } catch (IOException e) {
            FunLog.d("FPDeviceFinger loadPemFromAssetFile failed:", e);
            return "";
        } finally {
            FunIOUtil.close(reader, in);
        }
        return sb.toString();
    }

}
