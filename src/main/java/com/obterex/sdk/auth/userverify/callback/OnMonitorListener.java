package com.obterex.sdk.auth.userverify.callback;

/**
 * 监控接口
 */
public interface OnMonitorListener {

    /**
     * @param userName     用户姓名
     * @param identityCode 身份证号
     * @param requestTime  请求耗时
     * @param errorMsg     错误信息
     * @param actionType   请求方式
     */
    void trackCallback(String content, String userName, int identityCode, int requestTime, String errorMsg, int actionType);

}
