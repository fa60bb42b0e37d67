/*
 * Builds the JSON payload of one attribution event: a flat map of event, timing, user and channel
 * keys, plus a nested properties map of device and app details. Both maps are filled once in the
 * constructor from FunAttrConfManager, FunDevice, FunChannelReader and DeviceUtils, so the init
 * config and context must already be stored. updateFpDeviceId can later replace the device id
 * before toJsonStr serialises the map again.
 */
package com.obterex.sdk.attribution.bean;

import android.text.TextUtils;

import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunChannelReader;
import com.milavia.sdk.base.utils.FunDevice;
import com.obterex.sdk.attribution.FunAttrConfManager;
import com.obterex.sdk.attribution.FunAttribution;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class AttributionEvent {
    private Map<String, Object> dataMap = new ConcurrentHashMap<>();
    private Map<String, Object> propertiesMap = new ConcurrentHashMap<>();

    /**
     * Basic params go first so the properties map is attached under the properties key last; every
     * value is captured at construction time.
     */
    public AttributionEvent(String event, Map<String, Object> extraInfo) {
        buildBasicParam(event, extraInfo);
        buildPropertiesParam();
    }

    public void updateFpDeviceId(String fp_device_id) {
        // An empty id is ignored, which leaves the value captured at construction.
        if (!TextUtils.isEmpty(fp_device_id)) {
            mapPut(dataMap, "fp_device_id", fp_device_id);
        }
    }

    private void buildBasicParam(String event, Map<String, Object> extraInfo) {
        // A null extraInfo becomes an empty map, so extra_info always serialises as a JSON object.
        if (null == extraInfo) {
            extraInfo = new ConcurrentHashMap<>();
        }
        mapPut(dataMap, "event", event);
        mapPut(dataMap, "extra_info", extraInfo);
        mapPut(dataMap, "event_ts", System.currentTimeMillis());
        mapPut(dataMap, "app_id", FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppId());
        mapPut(dataMap, "fp_device_id", FunDevice.getFpDeviceId());
        mapPut(dataMap, "user_id", FunAttrConfManager.INSTANCE.getUserId());
        mapPut(dataMap, "channel_id", FunAttrConfManager.INSTANCE.getInitConfig().getChannelId());
        mapPut(dataMap, "sub_channel_id", FunAttrConfManager.INSTANCE.getInitConfig().getSubChannelId());
        mapPut(dataMap, "package_id", FunAttrConfManager.INSTANCE.getInitConfig().getPackageId());
        mapPut(dataMap, "sub_channel_code", getSubChannelCode());
        String adPackageLabel = FunDevice.getAdPackageLabel();
        // package_label is written only when an ad package label exists, as the sub channel id, a
        // dot, then the label; for example, sub channel s1 and label a2 give s1.a2.
        if (!TextUtils.isEmpty(adPackageLabel)) {
            mapPut(dataMap, "package_label", TextUtils.isEmpty(adPackageLabel) ? "" :
                    FunAttrConfManager.INSTANCE.getInitConfig().getSubChannelId() + "." + adPackageLabel);
        }
        mapPut(dataMap, "uid", FunAttrConfManager.INSTANCE.getUid());
        mapPut(dataMap, "event_tag", "attribution");
    }

    private void buildPropertiesParam() {
        mapPut(propertiesMap, "android_id", DeviceUtils.getAndroidId());
        mapPut(propertiesMap, "ip", DeviceUtils.getDeviceInfo().clientIP);
        mapPut(propertiesMap, "user_agent", DeviceUtils.getUserAgent());
        mapPut(propertiesMap, "network", DeviceUtils.getDeviceInfo().networkInfo);
        mapPut(propertiesMap, "bundle_id", FunAttrConfManager.INSTANCE.getContext().getPackageName());
        mapPut(propertiesMap, "download_time", DeviceUtils.getFirstInstallTime());
        mapPut(propertiesMap, "app_version", DeviceUtils.getVersionName());
        mapPut(propertiesMap, "device_lang", DeviceUtils.getDeviceLang());
        mapPut(propertiesMap, "device_model_code", DeviceUtils.getDeviceName());
        mapPut(propertiesMap, "device_type", DeviceUtils.getDeviceType());
        mapPut(propertiesMap, "gaid", DeviceUtils.getDeviceInfo().gaid);//获取gaid
        mapPut(propertiesMap, "oaid", FunDevice.getOaid());
        mapPut(propertiesMap, "imei", DeviceUtils.getDeviceInfo().imei);
        mapPut(propertiesMap, "idfa", "");//ios特有，android留空即可
        mapPut(propertiesMap, "idfv", "");//ios特有，android留空即可
        mapPut(propertiesMap, "os", DeviceUtils.getOS());
        mapPut(propertiesMap, "os_version", DeviceUtils.getOsVersion());
        mapPut(propertiesMap, "sdk_version", FunAttribution.VERSION);
        mapPut(propertiesMap, "device_id", DeviceUtils.getAndroidId());
        mapPut(dataMap, "properties", propertiesMap);
    }

    /**
     * JSONObject wraps the nested extra_info and properties maps as JSON objects.
     */
    public String toJsonStr() {
        return new JSONObject(dataMap).toString();
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so null keys are skipped and null values are
     * stored as an empty string.
     */
    public void mapPut(Map<String, Object> map, String key, Object value) {
        if (null == map) return;
        if (null == key) return;
        map.put(key, value == null ? "" : value);
    }

    //支持裂变分包
    private String getSubChannelCode() {
        // Picks the first non-empty value among the channel reader's sub channel code, its TT
        // channel code, or the fixed default 00000000. Without an ad package label the result is
        // the package id and the code, for example p1.00000000; with label a2 and sub channel s1
        // it is s1.a2.00000000.
        String subChannelCode = FunChannelReader.getSubChannelCode();
        String packageLabel = FunDevice.getAdPackageLabel();
        if (TextUtils.isEmpty(subChannelCode)) {
            //获取TT 广告id
            subChannelCode = FunChannelReader.getTTChannelCode();
        }
        if (TextUtils.isEmpty(subChannelCode)) {
            //获取失败 使用默认id
            subChannelCode = "00000000";
        }
        if (TextUtils.isEmpty(packageLabel)) {
            return FunAttrConfManager.INSTANCE.getInitConfig().getPackageId() + "."
                    + subChannelCode;
        }

        return FunAttrConfManager.INSTANCE.getInitConfig().getSubChannelId() + "." +
                packageLabel + "." + subChannelCode;
    }

}
