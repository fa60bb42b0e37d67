/*
 * Holds the help-center settings shared by the SDK and turns them into request data. parseConfig
 * fills the server and app fields from a JSON object. Player fields such as accountId, roleId,
 * scene and entrance are public and are set directly. getHelpCenterUrl combines these fields with
 * device data from DeviceData and DeviceUtils into a page URL. ApiManager reads the same instance
 * for its signed API calls.
 */
package com.obterex.fptickets;

import android.net.Uri;
import android.os.Build;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.fptickets.utils.DeviceData;

import java.util.Locale;

import org.json.JSONObject;

public class KGConfig {
    public String baseUrl;
    public String apiAppId;//联系接口的appId
    public String secretKey;//联系接口的签名key
    public String appId;//游戏在服务器配置的appId
    public String channel;
    public String subchannel;
    public String packageId;
    public String lang;
    /**
     * Fixed prefix mixed into the track key hash.
     */
    private static final int RANDOM_NUMBER = 87654321;
    public String os = "android";
    public int scene = -1; // 一级场景
    public double payAmount = 0;//用户充值金额
    public String accountId = "";//账号id
    public String serverId = "";//游戏内区服id
    public String roleId = "";//游戏内角色id
    public String roleName = "";//游戏内角色名称
    public String avatar;//游戏内角色头像
    public int entrance;//打开不同tab标示 0-报错，1-智能客服，2-我的工单
    public String jsonData;

    public String biTrackKey;

    /**
     * Each missing key becomes an empty string, except lang, which defaults to "en"; baseUrl also
     * ends up empty, because optString with no default returns an empty string.
     */
    public void parseConfig(JSONObject jsonObject) {
        baseUrl = jsonObject.optString("baseUrl");
        apiAppId = jsonObject.optString("apiAppId", "");
        secretKey = jsonObject.optString("apiSecretKey", "");
        appId = jsonObject.optString("appId", "");
        channel = jsonObject.optString("channel", "");
        subchannel = jsonObject.optString("subchannel", "");
        packageId = jsonObject.optString("packageId", "");
        lang = jsonObject.optString("lang", "en");
    }

    /**
     * Each call hashes the current time, so two calls give different keys; getHelpCenterUrl sends
     * the biTrackKey field, not a fresh value from here.
     */
    public String getBiTrackKey() {
        //RANDOM_NUMBER + channel + timestamp的md5
        String str = RANDOM_NUMBER + channel + System.currentTimeMillis();
        return FunEncrypt.md5(str);
    }

    public String sdkVersion() {
        return "2.1.0";
    }

    /**
     * entrance 1 opens smart, 2 opens history, and any other value, including the default 0, opens
     * tickets.
     */
    public String getHelpCenterUrl() {
        final String path;
        if (entrance == 1) {
            path = "smart";
        } else if (entrance == 2) {
            path = "history";
        } else {
            path = "tickets";
        }
        String url = baseUrl;
        // Avoids a double slash: a baseUrl ending in "/" gets "smart" appended directly, any other
        // baseUrl gets "/smart".
        url += url.endsWith("/") ? path : "/" + path;
        // Uri.Builder encodes each query value, so role names or JSON in json_data need no manual
        // escaping.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        long time = System.currentTimeMillis();
        builder.appendQueryParameter("fpx_app_id", appId);
        builder.appendQueryParameter("channel", channel);
        builder.appendQueryParameter("subchannel", subchannel);
        builder.appendQueryParameter("packageId", packageId);
        builder.appendQueryParameter("lang", lang);
        builder.appendQueryParameter("os", os);
        builder.appendQueryParameter("sdk_version", sdkVersion());
        builder.appendQueryParameter("app_version", DeviceData.getVersionName());
        builder.appendQueryParameter("os_version", Build.VERSION.RELEASE);
        builder.appendQueryParameter("device_type", Build.MANUFACTURER + "-" + Build.MODEL);
        builder.appendQueryParameter("rom_gb", String.valueOf(DeviceData.getRomGB()));
        builder.appendQueryParameter("remain_rom", DeviceUtils.getAvailableMemory(FunSdk.getActivity()));
        builder.appendQueryParameter("ram_mb", String.valueOf(DeviceData.getRamMB()));
        builder.appendQueryParameter("network_info", DeviceData.getNetworkType());
        builder.appendQueryParameter("country_code", Locale.getDefault().getCountry());
        builder.appendQueryParameter("device_id", DeviceUtils.getAndroidId());
        builder.appendQueryParameter("track_key", biTrackKey);
        builder.appendQueryParameter("role_id", roleId);
        builder.appendQueryParameter("role_name", roleName);
        builder.appendQueryParameter("account_id", accountId);
        builder.appendQueryParameter("sid", serverId);
        builder.appendQueryParameter("ts", String.valueOf(time));
        // scene is sent as stored, so the default -1 appears here, unlike in ApiManager's body,
        // which maps negative values to 1.
        builder.appendQueryParameter("scene", String.valueOf(scene));
        builder.appendQueryParameter("pay_amount", String.valueOf(payAmount));
        builder.appendQueryParameter("json_data", jsonData);

        return builder.build().toString();
    }

}
