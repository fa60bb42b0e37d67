/*
 * Public entry point of the verification SDK: a lazily created singleton that holds the app
 * Context, a Builder of server and credential settings, and an optional monitor listener. init
 * checks its arguments and asks FunUserVerifyImp.checkBuilder to accept the builder; only then
 * does it store the builder and context and pass the listener to FunUserVerifyImp.init. Until that
 * succeeds, getBuilder and getContext return null, and other code (BIManager among it) reads the
 * account ids through getBuilder. Submission, pre-submission and the onStop/onResume lifecycle
 * calls log and forward to the implementation singleton.
 */
package com.obterex.sdk.auth.userverify.imp;

import android.content.Context;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.auth.userverify.callback.OnAttachListener;
import com.obterex.sdk.auth.userverify.callback.OnMonitorListener;
import com.obterex.sdk.auth.userverify.callback.OnPreviewSubmitListener;
import com.obterex.sdk.auth.userverify.callback.OnSubmitListener;

public class FunUserVerify {
    private Context mContext;
    private Builder builder;
    private OnMonitorListener onMonitorListener;
    private static FunUserVerify instance;

    public static FunUserVerify getInstance() {
        if (instance == null) {
            instance = new FunUserVerify();
        }
        return instance;
    }

    public Builder getBuilder() {
        return builder;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * @param context 上下文
     */
    public void init(Context context, Builder builder, OnAttachListener callback) {
        // If any argument is null, init logs and returns without changing state, so a previously
        // stored builder and context stay in effect.
        if ((builder == null || callback == null || context == null)) {
            FunLog.e("[FunUserVerify|init] error:  builder == null || onAttachListener == null || mContext == null");
            return;
        }

        // A rejected builder also leaves the stored builder and context unchanged, and
        // FunUserVerifyImp.init is not called.
        if (!FunUserVerifyImp.getInstance().checkBuilder(builder)) return;

        // Builder does not override toString, so this logs the default Object form (class name and
        // hash), not the field values.
        FunLog.d("[FunUserVerify|init] >> " + builder.toString());
        // The builder and context are assigned before the implementation's init runs, so anything
        // that init triggers already sees them through the getters.
        this.builder = builder;
        this.mContext = context;
        FunUserVerifyImp.getInstance().init(callback);
    }


    /**
     * 用户实名认证信息提交
     *
     * @param userName   姓名
     * @param identityId 身份证
     * @param callback   callback
     */
    public void submitUserIDCard(String userName, String identityId, OnSubmitListener callback) {
        // Neither this method nor preUserIDCard checks its arguments; they are passed on exactly
        // as given.
        FunLog.d("[FunUserVerify|submitUserIDCard] >>");
        FunUserVerifyImp.getInstance().submitUserIDCard(userName, identityId, callback);
    }


    /**
     * 用户预实名认证信息提交
     *
     * @param userName   姓名
     * @param identityId 身份证
     */
    public void preUserIDCard(String userName, String identityId, OnPreviewSubmitListener onPreviewSubmitListener) {
        FunLog.d("[FunUserVerify|preUserIDCard] >>");
        FunUserVerifyImp.getInstance().preUserIDCard(userName, identityId, onPreviewSubmitListener);
    }


    /**
     * 设置监控回调
     */
    public void attachMonitor(OnMonitorListener onMonitorListener) {
        // Replaces any earlier monitor, and null clears it. This class only stores the monitor for
        // others to fetch through getOnMonitorListener.
        this.onMonitorListener = onMonitorListener;
    }

    public OnMonitorListener getOnMonitorListener() {
        return onMonitorListener;
    }

    /**
     * 生命周期：停止心跳
     */
    public void onStop() {
        FunLog.d("[FunUserVerify|onStop]");
        // Stops the heartbeat in the implementation; onResume below calls resumeHeart to restart
        // it.
        FunUserVerifyImp.getInstance().stopHeart();
    }

    public void onResume() {
        FunLog.d("[FunUserVerify|onResume]");
        FunUserVerifyImp.getInstance().resumeHeart();
    }

    /**
     * A mutable holder with public fields, where each setter returns the same instance for
     * chaining. build() returns this without checking or copying anything, so init stores this
     * exact object, and later setter calls change the configuration that is in use.
     */
    public static class Builder {

        public String mServerUrl;
        public String mAccountUid;   //账号的UID

        public String mChannelUid;   //渠道账号的UID
        public String mChannelId;     //渠道ID
        public String mAppId;         //游戏ID
        public String mApiKey;       //加密的解密KEY
        public String mApiIV;        //加密AES的IV
        public String mAppSecret;    //加密的盐值


        public Builder setServerUrl(String mServerUrl) {
            this.mServerUrl = mServerUrl;
            return this;
        }

        /**
         * The value is stored as mAccountUid, which BIManager sends as "login_account".
         */
        public Builder setUserId(String mAccountUid) {
            this.mAccountUid = mAccountUid;
            return this;
        }

        /**
         * The value is stored as mChannelUid, which BIManager sends as "fp_uid".
         */
        public Builder setChannelUid(String channelUid) {
            this.mChannelUid = channelUid;
            return this;
        }


        public Builder setChannelId(String channelId) {
            this.mChannelId = channelId;
            return this;
        }


        public Builder setAppId(String appId) {
            this.mAppId = appId;
            return this;
        }

        public Builder setApiKey(String mApiKey) {
            this.mApiKey = mApiKey;
            return this;
        }

        public Builder setApiIV(String mApiIV) {
            this.mApiIV = mApiIV;
            return this;
        }

        public Builder setAppSecret(String mAppSecret) {
            this.mAppSecret = mAppSecret;
            return this;
        }


        public Builder build() {
            return this;
        }
    }
}
