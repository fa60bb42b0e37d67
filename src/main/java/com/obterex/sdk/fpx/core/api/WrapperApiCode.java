/*
 * Integer result codes carried in wrapper callbacks: 1 for success, 0 for failure, per-module
 * bases spaced 10000 apart, and negative values for framework-level call failures.
 */
package com.obterex.sdk.fpx.core.api;

/**
 * CODE_INIT_NOT_YET uses Integer.MIN_VALUE, far below the -1001 to -1005 range, so it cannot equal
 * any other constant here.
 */
public class WrapperApiCode {

    /**
     * 成功
     */
    public static final int CODE_SUCCESS = 1;

    /**
     * 失败
     */
    public static final int CODE_FAIL = 0;

    /**
     * 平台相关错误码
     */
    public static final int CODE_PLATFORM = 10000;

    /**
     * 广告相关错误码
     */
    public static final int CODE_ADVERT = 20000;

    /**
     * PUSH相关错误码
     */
    public static final int CODE_PUSH = 30000;

    /**
     * TOOLS相关错误码
     */
    public static final int CODE_TOOLS = 40000;

    /**
     * 初始化接口未完成之前，不允许除init外的接口内部执行
     */
    public static final int CODE_INIT_NOT_YET = Integer.MIN_VALUE;

    /**
     * 调用不存在的Wrapper实现
     */
    public static final int CODE_CALL_NO_WRAPPER = -1001;

    /**
     * 调用不存在的Wrapper中的函数
     */
    public static final int CODE_INVOKE_NO_SUCH_FUNC = -1002;

    /**
     * 调用未注册的Wrapper中的函数
     */
    public static final int CODE_INVOKE_NO_OBJECT = -1003;

    /**
     * 初始化时隐私未同意错误码
     */
    public static final int CODE_INIT_PRIVACY_REFUSED = -1004;

    /**
     * Call调用过于频繁
     */
    public static final int CODE_CALL_TOO_FAST = -1005;

}
