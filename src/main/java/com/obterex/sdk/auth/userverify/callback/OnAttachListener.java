package com.obterex.sdk.auth.userverify.callback;

import com.obterex.sdk.auth.userverify.bean.UserVerifyConfig;

/**
 * Events from the verification flow after init. onInitComplete gets the parsed config together
 * with a separate status value.
 */
public interface OnAttachListener {
    /**
     * 初始化完成
     */
    void onInitComplete(UserVerifyConfig userVerifyConfig, int status);

    /**
     * 需要用户提交真实的身份信息
     * @param errorDesc 错误备注
     */
    void needUserVerifyAction(String errorDesc);

    /**
     * 需要进入Guest逻辑
     * @param errDesc 错误备注
     */
    void needPendingStateAction(boolean state,String errDesc);

    /**
     * 倒计时
     */
    void onCountdownTips(String tip);

    /**
     * 剩余提交次数为0
     * @param msg msg
     */
    void onNoSubmitCount(String msg);

    /**
     * 重新触发心跳逻辑
     */
    void onReHeartSucess();

    /**
     * 挤掉线推送
     */
    void onKickOut(String errorCode);

    /**
     * 系统错误
     * @param code errCode
     */
    void onError(int code);

    /**
     * 轻度 -> 准入 失败
     */
    void onPendingStateFail();
}
