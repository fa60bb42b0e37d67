package com.milavia.sdk.base.utils;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.gbsdk.mode4.reader.ChannelReader;

import org.json.JSONObject;

/**
 * Channel codes written into the APK's attribution block, read through the gbsdk
 * ChannelReader. A missing block, or a code it lacks, gives "".
 */
public final class FunChannelReader {

    private FunChannelReader() {
    }

    public static String getSubChannelCode() {
        return readCode("sub_channel_code");
    }

    public static String getTTChannelCode() {
        return readCode("tt_channel_code");
    }

    private static String readCode(String key) {
        String attribution = ChannelReader.getAttributionExFromApk(FunSdk.getAppContext());
        if (TextUtils.isEmpty(attribution)) {
            return "";
        }
        JSONObject json = FunJson.toJObject(attribution);
        return FunJson.optString(json, key, "");
    }
}
