/*
 * Forwards analytics events for the verification flow to one registered callback. Each method
 * builds a new HashMap holding the account and channel UIDs taken from FunUserVerify's Builder,
 * adds its own fields, and calls onEvent with a fixed event name. When no callback is set, every
 * method returns without building anything or reading the builder. With a callback set, the
 * methods need FunUserVerify.init to have stored a builder first; otherwise getBuilder() returns
 * null and reading its fields throws NullPointerException.
 */
package com.obterex.sdk.auth.userverify.bi;

import com.obterex.sdk.auth.userverify.imp.FunUserVerify;

import java.util.HashMap;
import java.util.Map;

public class BIManager {
    /**
     * Holds only one receiver. Setting a new one replaces the old, and setting null turns all
     * events off.
     */
    private onTrackingCallback onTrackingCallback;
    private static BIManager instance;

    /**
     * Lazily creates the shared instance on first call and returns that same object afterwards,
     * with no locking.
     */
    public static BIManager getInstance() {
        if (instance == null) {
            instance = new BIManager();
        }
        return instance;
    }


    /**
     * Each call gets a freshly built map, so the receiver may keep or modify it.
     */
    public interface onTrackingCallback {
        void onEvent(String eventName, Map<String, Object> eventMap);
    }


    public void setOnTrackingCallback(onTrackingCallback onTrackingCallback) {
        this.onTrackingCallback = onTrackingCallback;
    }


    /**
     * 实名认证-打开实名认证弹窗
     */
    public void userCertificationShow() {
        if (onTrackingCallback != null) {
            Map<String, Object> eventMap = new HashMap<>();
            // "login_account" carries Builder.mAccountUid (set through setUserId) and "fp_uid"
            // carries mChannelUid. The same pair is sent with every event below.
            eventMap.put("login_account", FunUserVerify.getInstance().getBuilder().mAccountUid);
            eventMap.put("fp_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
            onTrackingCallback.onEvent("user_certification_loading", eventMap);
        }
    }

    /**
     * 实名认证-点击实名认证弹窗
     *
     * @param iconId 点击对象id
     */
    public void userCertificationClick(String iconId) {
        if (onTrackingCallback != null) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("login_account", FunUserVerify.getInstance().getBuilder().mAccountUid);
            eventMap.put("fp_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
            eventMap.put("icon_id", iconId);
            onTrackingCallback.onEvent("user_certification_click", eventMap);
        }
    }


    /**
     * 预实名认证-打开预实名认证信息核验弹窗
     */
    public void preUserCertificationShow(String idNumber, String fullName, boolean isAdult) {
        if (onTrackingCallback != null) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("login_account", FunUserVerify.getInstance().getBuilder().mAccountUid);
            eventMap.put("fp_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
            eventMap.put("id_number", idNumber);
            eventMap.put("full_name", fullName);
            // The adult flag is sent as the integer 1 or 0, not as a boolean.
            eventMap.put("is_adult", isAdult ? 1 : 0);
            // Changing any of these event-name strings, this spelling included, changes what the
            // receiver is given.
            onTrackingCallback.onEvent("user_certification_comfirm", eventMap);
        }
    }


    /**
     * 预实名认证-点击预实名认证弹窗
     *
     * @param iconId 点击对象id
     */
    public void preUserCertificationClick(String idNumber, String fullName, boolean isAdult, String iconId) {
        if (onTrackingCallback != null) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("login_account", FunUserVerify.getInstance().getBuilder().mAccountUid);
            eventMap.put("fp_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
            eventMap.put("id_number", idNumber);
            eventMap.put("full_name", fullName);
            eventMap.put("is_adult", isAdult ? 1 : 0);
            eventMap.put("icon_id", iconId);
            onTrackingCallback.onEvent("user_certification_comfirm_click", eventMap);
        }
    }


    /**
     * 实名认证结果
     */
    public void userCertificationResult(String idNumber, String fullName, boolean isAdult, String result, String reason) {
        if (onTrackingCallback != null) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("login_account", FunUserVerify.getInstance().getBuilder().mAccountUid);
            eventMap.put("fp_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
            eventMap.put("id_number", idNumber);
            eventMap.put("full_name", fullName);
            eventMap.put("is_adult", isAdult ? 1 : 0);
            // result and reason go in exactly as passed. A null is stored as a null value, which
            // HashMap allows.
            eventMap.put("result", result);
            eventMap.put("reason", reason);
            onTrackingCallback.onEvent("user_certification", eventMap);
        }
    }


    /**
     * 防沉迷-被踢出游戏
     */
    public void kickOff() {
        // Carries only the two account identifiers and no reason or code.
        if (onTrackingCallback != null) {
            Map<String, Object> eventMap = new HashMap<>();
            eventMap.put("login_account", FunUserVerify.getInstance().getBuilder().mAccountUid);
            eventMap.put("fp_uid", FunUserVerify.getInstance().getBuilder().mChannelUid);
            onTrackingCallback.onEvent("anti_addiction_kick_off", eventMap);
        }
    }


}
