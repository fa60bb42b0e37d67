/*
 * Wraps the CrashReport crash-reporting library as a single shared crash template.
 * attachBaseContext reads the app id and auto-init flag from the JSON config. After that, init or
 * a later configUpdate message decides whether to start reporting, and initSdk can start it even
 * when auto-init is off. The start decision comes from a sampling rate out of 1000, cached in
 * shared preferences as the rate text plus a trailing '1' or '0', so a device keeps the same
 * outcome for the same rate. Startup runs on the UI thread and sets mInitialized, and setUserId,
 * setCustomKey, crashLog and recordException do nothing until it is set.
 */
package com.obterex.sdk.fpx.crash;

import android.content.Context;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.component.CoreComponent;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.fpx.crash.crash_sight.Version;
import com.uqm.crashsight.crashreport.CrashReport;
import com.uqm.crashsight.crashreport.CrashSightLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashSight extends CrashTemplate {

    /**
     * Created eagerly when the class loads, so the constructor's Version.print call happens once
     * at that point.
     */
    private static final CrashSight mInstance = new CrashSight();

    public static CrashSight getInstance() {
        return mInstance;
    }

    private CrashSight() {
        Version.print(); // 打印版本信息
    }

    // CrashSight 启动介入控制
    static final String CRASH_SIGHT_FREQUENCY = "FPX__CrashSight_Frequency";

    /**
     * Application id read from the config's extr object; initCrashSight refuses to start while it
     * is null or empty.
     */
    private String mAppId;

    /**
     * Stays false until attachBaseContext parses auto_init, whose own default is "true"; while
     * false, only initSdk can start reporting.
     */
    private boolean mAutoInit;

    /**
     * Sampling decision for this process: null means not decided yet, so the first configUpdate
     * may still decide; once set, later configUpdate messages keep it.
     */
    private volatile Boolean mActivate;

    /**
     * Set only after CrashReport.initCrashReport returns; volatile because it is written inside
     * the UI-thread task and may be read on other threads by the public calls.
     */
    private volatile boolean mInitialized;

    @Override
    public String getName() {
        return "crash-sight";
    }

    @Override
    public String getVersion() {
        return Version.sdkVersion();
    }

    @Override
    public void attachBaseContext(Context context, String config) {
        FunLog.d("CrashSight::attachBaseContext > config: {0}", config);
        if (TextUtils.isEmpty(config)) {
            FunLog.e("CrashSight::attachBaseContext > 配置参数获取失败!");
            return;
        }
        JSONObject configJson = FunJson.toJObject(config);
        JSONObject jroot = FunJson.optJObject(configJson, "extr");

        mAppId = FunJson.optString(jroot, "app_id");
        // Boolean.parseBoolean yields true only for "true" in any case, so other text such as "1"
        // or "yes" turns auto-init off.
        mAutoInit = Boolean.parseBoolean(FunJson.optString(jroot, "auto_init", "true"));
    }

    @Override
    public void init() {
        // 从SP中获取上次远程控制的结果，没有走下边的逻辑
        mActivate = getSpFrequency(null);

        FunLog.d("CrashSight::init mActivate:" + mActivate);
        // mActivate now holds the outcome stored on an earlier launch, or null on a first run; a
        // stored true starts reporting at once, while null leaves the decision to the next
        // configUpdate.
        if (Boolean.TRUE.equals(mActivate)) {
            initCrashSightUI(false, null);
        }
    }

    public void initSdk(Map<String, Object> params) {
        FunLog.d("CrashSight::initSdk: {0}", params);
        // Passing true skips the auto-init check in initCrashSight, and params may carry
        // debugMode, appVersion, deviceId and appChannel.
        initCrashSightUI(true,params);
    }

    @Override
    public void innerCommunication(String action, Map<String, Object> params) {
        super.innerCommunication(action, params);
        if ("configUpdate".equals(action)) {
            JSONObject configData = FunMapUtil.getJSONObject(params, "data", null);
            JSONObject trackingConfig = ConfigTools.INSTANCE.getHttpDomainConfig(configData, "tracking");
            if (null == trackingConfig) {
                FunLog.d("CrashSight::innerCommunication configUpdate not find tracking");
                return;
            }

            // getFrequency runs and writes its outcome to preferences before the memory check
            // below, so a new rate is saved for the next launch even when this session keeps an
            // earlier decision.
            boolean frequency = getFrequency(FunJson.optString(trackingConfig, "crash_sampling_rate"));

            // A value loaded from preferences in init, or set by an earlier configUpdate, wins for
            // the rest of the process.
            if(mActivate != null){
                FunLog.d("CrashSight::innerCommunication > use memory result, activate: {0}", mActivate);
                return;
            }
            mActivate = frequency;

            FunLog.d("CrashSight::innerCommunication mActivate:" + mActivate);

            if (Boolean.TRUE.equals(mActivate)) {
                initCrashSightUI(false, null);
            }
        }
    }

    //region init CrashSight ui
    private void initCrashSightUI(boolean bGame, Map<String, Object> params) {
        // Every path into initCrashSight is posted through here, so the initialized check and the
        // library calls run inside a UI-thread task.
        ThreadUtil.runOnUI(() -> {
            initCrashSight(bGame, params);
        });
    }

    private void initCrashSight(boolean bGame, Map<String, Object> params) {
        // Repeat requests return here once a start has succeeded; a start that returns early
        // leaves mInitialized false, so a later call can try again.
        if (checkInitialized("initCrashSight")) {
            FunLog.w("CrashSight::init > already.");
            return;
        }

        // Example: auto_init "false" plus a configUpdate that samples true ends here, and
        // reporting waits until initSdk is called.
        if (!mAutoInit && !bGame) {
            FunLog.w("CrashSight::init > mAutoInit is false and not from game");
            return;
        }

        FunLog.d("CrashSight::initCrashSight > internal: {0}, params: {1}, appId: {2}", bGame, params, mAppId);
        try {
            if (TextUtils.isEmpty(mAppId)) {
                FunLog.e("CrashSight::initCrashSight > 配置参数获取失败：appId is empty");
                return;
            }

            if (params == null){
                params = new HashMap<>();
            }

            Object debugModeObj = params.get("debugMode");
            // Debug is on when the SDK's log config is in debug or params holds a Boolean true;
            // the string "true" does not count.
            boolean debugMode = FunLog.isConfigDebug() || (debugModeObj instanceof Boolean && (Boolean) debugModeObj);
            FunLog.d("CrashSight::initCrashSight > debugMode: {0}", debugMode);

            // The report endpoint must be set before initCrashReport; the one used depends on
            // whether the app is flagged as global.
            if (FunLanguageUtils.isAPPGlobal()) {
                CrashReport.setServerUrl("https://android.crashsight.wetest.net/pb/async");
            } else {
                CrashReport.setServerUrl("https://android.crashsight.qq.com/pb/async");
            }
            CrashReport.initCrashReport(FunSdk.getAppContext(), mAppId, debugMode);
            // Set before the optional fields below are applied, so an exception while applying
            // them still leaves the SDK marked initialized.
            mInitialized = true;
            FunLog.d("CrashSight::initCrashSight > initialized successfully");

            // Runs later through a delayed task, so the user data it sets is not yet present when
            // this method returns.
            loadSDKParams();

            // 设置 appVersion、deviceId、appChannel
            Object appVersionObj = params.get("appVersion");
            // Each optional field is applied only when it is a non-empty String; values of other
            // types are skipped without a log.
            if (appVersionObj instanceof String && !TextUtils.isEmpty(appVersionObj.toString())) {
                FunLog.d("CrashSight::initCrashSight > appVersion: {0}", appVersionObj);
                CrashReport.setAppVersion(appVersionObj.toString());
            }

            Object deviceIdObj = params.get("deviceId");
            if (deviceIdObj instanceof String && !TextUtils.isEmpty(deviceIdObj.toString())) {
                FunLog.d("CrashSight::initCrashSight > deviceId: {0}", deviceIdObj);
                CrashReport.setDeviceId(deviceIdObj.toString());
            }

            Object appChannelObj = params.get("appChannel");
            if (appChannelObj instanceof String && !TextUtils.isEmpty(appChannelObj.toString())) {
                FunLog.d("CrashSight::initCrashSight > appChannel: {0}", appChannelObj);
                CrashReport.setAppChannel(FunSdk.getAppContext(), appChannelObj.toString());
            }
        } catch (Throwable throwable) {
            // Catches Throwable so a library failure never escapes the UI-thread task; the error
            // is only logged.
            FunLog.e("CrashSight::initCrashSight > an error occurred, {0}", params, throwable);
        }
    }

    private void loadSDKParams() {
        // Waits 1000 ms, then on the UI thread attaches the SDK's own fingerprint device id,
        // device id and launch id as user data.
        ThreadUtil.runOnUI(() -> {
            // 设置 sdk 参数到 CrashSight
            Context context = FunSdk.getAppContext();
            CrashReport.putUserData(context, "sdk_fp_device_id", FunDevice.getFpDeviceId());
            CrashReport.putUserData(context, "sdk_device_id", DeviceUtils.getDeviceInfo().deviceId);
            CrashReport.putUserData(context, "sdk_launch_id", CoreComponent.getInstance().mLaunchId);
        }, 1000L);
    }
    //endregion

    public void setUserId(Map<String, Object> params) {
        if (!checkInitialized("setUserId")) {
            return;
        }

        if (params == null) {
            FunLog.e("CrashSight::setUserId > params is null");
            return;
        }

        Object userIdObj = params.get("userId");
        // Only a non-empty String userId is forwarded; a number or any other type is rejected with
        // an error log.
        if (!(userIdObj instanceof String) || userIdObj.toString().isEmpty()) {
            FunLog.e("CrashSight::setUserId > not found userId: {0}", params);
            return;
        }

        FunLog.d("CrashSight::setUserId > userId: {0}", userIdObj);
        CrashReport.setUserId(userIdObj.toString());
    }

    public void setCustomKey(Map<String, Object> params) {
        if (!checkInitialized("setCustomKey")) {
            return;
        }

        if (params == null) {
            FunLog.e("CrashSight::setCustomKey > params is null");
            return;
        }

        Context context = FunSdk.getAppContext();
        // Every entry with a non-empty key becomes user data, with the value converted by
        // String.valueOf, so a null value is stored as the text "null".
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            String key = entry.getKey();
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            FunLog.d("CrashSight::setCustomKey > {0}: {1}", key, entry.getValue());
            CrashReport.putUserData(context, key, String.valueOf(entry.getValue()));
        }
    }

    public void crashLog(Map<String, Object> params) {
        if (!checkInitialized("crashLog")) {
            return;
        }

        if (params == null) {
            FunLog.e("CrashSight::crashLog > params is null");
            return;
        }

        Object logMessageObj = params.get("log_message");
        // A message that is not a String counts as missing.
        String logMessage = (logMessageObj instanceof String) ? logMessageObj.toString() : null;
        if (TextUtils.isEmpty(logMessage)) {
            FunLog.e("CrashSight::crashLog > message is null");
            return;
        }

        Object levelObj = params.get("level");
        String level = (levelObj instanceof String) ? levelObj.toString() : null;

        if (TextUtils.isEmpty(level)) {
            FunLog.w("CrashSight::crashLog > level is null, use the 'error' level to report");
            level = "error";
        }

        Object tagObj = params.get("tag");
        String tag = (tagObj instanceof String) ? tagObj.toString() : null;
        if (TextUtils.isEmpty(tag)) {
            tag = "CrashSight";
        }

        // Matching is exact and case-sensitive, so "WARN" or "warning" take the default branch and
        // are reported at error level.
        switch (level) {
            case "verbose":
                CrashSightLog.v(tag, logMessage);
                break;
            case "debug":
                CrashSightLog.d(tag, logMessage);
                break;
            case "info":
                CrashSightLog.i(tag, logMessage);
                break;
            case "warn":
                CrashSightLog.w(tag, logMessage);
                break;
            case "error":
                CrashSightLog.e(tag, logMessage);
                break;
            default:
                FunLog.w("CrashSight::crashLog > invalid level, use the 'error' level to report: {0}", params);
                CrashSightLog.e(tag, logMessage);
                break;
        }
    }

    public void recordException(Map<String, Object> params) {
        if (!checkInitialized("recordException")) {
            return;
        }

        if (params == null) {
            FunLog.e("CrashSight::recordException > params is null");
            return;
        }

        Object exceptionMessageObj = params.get("log_message");
        // A non-empty log_message takes priority: it is posted as a caught Throwable, and name,
        // reason, stackTrace, category and info are ignored.
        if (exceptionMessageObj instanceof String && !exceptionMessageObj.toString().isEmpty()) {
            CrashReport.postCatchedException(new Throwable(exceptionMessageObj.toString()));
            return;
        }

        Object nameObj = params.get("name");
        Object reasonObj = params.get("reason");
        Object stackTrace = params.get("stackTrace");
        Object categoryObj = params.get("category");
        Object infoObj = params.get("info");

        // Category must be numeric text: empty or non-String input becomes "4", and a value such
        // as "abc" makes parseInt throw, which the catch below logs, so nothing is posted.
        String category = (categoryObj instanceof String) ? (String) categoryObj : "";
        if (category.isEmpty()) {
            category = "4";
        }

        Map<String, String> info = new HashMap<>();
        StringBuilder stackTraceData = new StringBuilder();
        try {

            // Only a HashMap is taken as info; any other Map type leaves info as the empty map.
            if (infoObj instanceof HashMap) {
                info = (HashMap<String, String>) infoObj;
            }

            // Each non-null list element is appended and followed by a newline; a JSONArray or
            // String is taken whole through toString, and any other type leaves the trace empty.
            if (stackTrace instanceof List) { // 集合
                for (JSONObject js : (List<JSONObject>) stackTrace) {
                    if (js != null) {
                        stackTraceData.append(js).append("\n");
                    }
                }
            } else if (stackTrace instanceof JSONArray) { // JsonArray
                stackTraceData = new StringBuilder(stackTrace.toString());
            } else if (stackTrace instanceof String) { // String
                stackTraceData = new StringBuilder(stackTrace.toString());
            }

            CrashReport.postException(
                    Integer.parseInt(category),
                    nameObj == null ? "" : nameObj.toString(),
                    reasonObj == null ? "" : reasonObj.toString(),
                    stackTraceData.toString(),
                    info);
        } catch (Throwable throwable) {
            FunLog.e("CrashFirebase::recordException > an error occurred: {0}", params, throwable);
        }
    }

    /**
     * Decides whether this device reports for a rate out of 1000. Example: rate "300" with stored
     * "3001" matches (length 4 equals 3 + 1, and the prefix is "300"), so the stored '1' is
     * reused. With no match, toInt gives 300 and nextInt(1000) draws 0 to 999, so a draw below
     * 300, about 30 percent of devices, activates.
     */
    private boolean getFrequency(String crash_sampling_rate) {
        Context context = FunSdk.getAppContext();
        // Starts true, so an empty rate, a rate of 1000 or more, and any exception all mean
        // reporting is on.
        boolean activate = true;

        if (TextUtils.isEmpty(crash_sampling_rate)) {
            FunLog.d("CrashSight::getFrequency > frequency is empty, true");
        } else {
            try {
                // 本地缓存取结果
                String crashSightFrequency = FunSPref.getStr(context, CRASH_SIGHT_FREQUENCY, null);
                if (!TextUtils.isEmpty(crashSightFrequency)
                        && crashSightFrequency.length() == crash_sampling_rate.length() + 1 && crashSightFrequency.startsWith(crash_sampling_rate)) {
                    activate = crashSightFrequency.charAt(crashSightFrequency.length() - 1) == '1';
                    FunLog.d("CrashSight::getFrequency > use local result, crash_sampling_rate: {0}, activate: {1}", crash_sampling_rate, activate);
                } else {
                    // Non-numeric text falls back to 1000 through toInt, which means fully on.
                    int frequency = toInt(crash_sampling_rate, 1000);
                    if (frequency <= 0) {
                        // 0，彻底关闭
                        activate = false;
                        FunLog.d("CrashSight::getFrequency > frequency is less than or equal to 0, false, crash_sampling_rate:" + crash_sampling_rate);
                    } else if (frequency >= 1000) {
                        // 大于(含)1000，彻底开启
                        FunLog.d("CrashSight::getFrequency > frequency is greater than or equal to 1000, true, crash_sampling_rate:" + crash_sampling_rate);
                    } else {
                        int next = new Random().nextInt(1000);
                        activate = next < frequency;
                        FunLog.d("CrashSight::getFrequency > calculate result, activate: {0}, crash_sampling_rate: {1}, random: {2}", activate ? "true" : "false", crash_sampling_rate, next);
                    }
                }
            } catch (Throwable throwable) {
                // 兜底，本地缓存取出异常，直接走默认结果：开启
                FunLog.e("CrashSight::getFrequency > local cache failed, true, crash_sampling_rate: " + crash_sampling_rate, throwable);
            }
        }

        // Rewrites the cache on every path, including after a reused or fallback result, so the
        // stored rate follows the latest config.
        FunSPref.putStr(context, CRASH_SIGHT_FREQUENCY, crash_sampling_rate + (activate ? '1' : '0'));
        return activate;
    }

    /**
     * Reads the cached outcome from the trailing '1' or '0' of the stored value and returns null
     * when nothing is stored. With a rate given, the cache counts only when it holds that exact
     * rate plus one flag character; init passes null, so any stored outcome is used whatever its
     * rate.
     */
    private Boolean getSpFrequency(String crash_sampling_rate) {
        boolean activate;
        Context context = FunSdk.getAppContext();

        String crashSightFrequency = FunSPref.getStr(context, CRASH_SIGHT_FREQUENCY, null);
        if (TextUtils.isEmpty(crashSightFrequency)) {

            return null;
        } else {
            activate = crashSightFrequency.charAt(crashSightFrequency.length() - 1) == '1';
        }

        if (!TextUtils.isEmpty(crash_sampling_rate)) {
            if (crashSightFrequency.length() == crash_sampling_rate.length() + 1 && crashSightFrequency.startsWith(crash_sampling_rate)) {
                FunLog.d("CrashSight::getFrequency > use local result, crash_sampling_rate: {0}, activate: {1}", crash_sampling_rate, activate);
                return activate;
            } else {
                return null;
            }
        }

        return activate;
    }

    /**
     * Used by the public calls and by initCrashSight; it logs a warning each time it returns
     * false, including before a normal first start.
     */
    private boolean checkInitialized(String methodName) {
        if (mInitialized) {
            return true;
        }
        FunLog.w("CrashSight::{0} > SDK is not initialized", methodName);
        return false;
    }

    /**
     * Returns d when intVal is null or not a valid int; for example, toInt("12.5", 1000) gives
     * 1000.
     */
    private static int toInt(String intVal, int d) {
        int ret = d;
        try {
            ret = Integer.parseInt(intVal);
        } catch (Throwable throwable) {
            FunLog.w("CrashSight::getFrequency > invalid frequency: {0}, use default: {1}", intVal, ret);
        }
        return ret;
    }
}
