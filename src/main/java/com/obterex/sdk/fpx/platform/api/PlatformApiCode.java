/*
 * Holds the integer result codes the SDK platform layer reports, as public static final constants
 * with no behavior. Codes fall into ranges by area: 1 and 0 for success and failure, small
 * negatives for login-state problems, 101xx for login, logout, account switching and binding,
 * 102xx for init, 103xx for payment, 104xx for user verification, 107xx for the help center, and
 * six-digit 110xxx and higher codes for account service results. Every value is distinct, so a
 * received code matches at most one constant.
 */
package com.obterex.sdk.fpx.platform.api;

/**
 * Callers compare result codes against these fields by value; they are compile-time int constants,
 * so Java inlines them into referencing classes and a changed value needs those classes rebuilt.
 */
public class PlatformApiCode {
    // 成功
    public static final int CODE_SUCCESS = 1;
    // 失败
    public static final int CODE_FAIL = 0;

    // 未登录
    public static final int CODE_NOT_LOGIN = -2;

    // 未登录fp
    public static final int CODE_NOT_LOGIN_FP = -3;

    // Funtap未实名认证
    public static final int CODE_SKIP_FUNTAP_REAL_NAME_AUTH = -1006;

    // 登录异常
    public static final int CODE_LOGIN_EXCEPTION = 10101;

    // 登录失败
    public static final int CODE_LOGIN_FAIL = 10100;

    // 登出异常
    public static final int CODE_LOGOUT_EXCEPTION = 10103;

    // 登出失败
    public static final int CODE_LOGOUT_FAIL = 10102;

    // 切换账号失败
    public static final int CODE_SWITCH_ACCOUNT_FAIL = 10104;

    // 第三方绑定失败
    public static final int CODE_THIRD_BIND_FAIL = 10106;

    // 第三方解绑失败
    public static final int CODE_THIRD_UN_BIND_FAIL = 10105;

    // 登录游客失败
    public static final int CODE_LOGIN_GUEST_FAIL = 10107;

    // 登录验证失败
    public static final int CODE_LOGIN_VERIFY_FAIL = 10108;

    // 游客绑定FP(游客已经绑定FP)
    public static final int CODE_UPGRADE_BIND_ALREADY = 10109;

    // 游客绑定FP(非游客游客无法绑定FP)
    public static final int CODE_UPGRADE_NO_GUEST = 10110;

    // 拉起支付异常
    public static final int CODE_PAY_FAIL= 10300;

    // 拉起支付时，下单失败
    public static final int CODE_PAY_FAIL_CREATE_ORDER = 10301;

    // 拉起支付时，FPX不存在
    public static final int CODE_PAY_FAIL_FPX_NOT_FOUND = 10302;

    //拉起支付时，用户取消
    public static final int CODE_PAY_FAIL_USER_CANCEL = 10303;

    /**
     * 10306 to 10309 continue the 103xx payment-failure range next to the commented pay codes;
     * their meaning is carried only by the names.
     */
    public static final int CODE_PAY_FAIL_PENDING = 10306;

    public static final int CODE_PAY_FAIL_ALREADY_OWNED = 10307;

    public static final int CODE_PAY_FAIL_VERIFY = 10308;

    public static final int CODE_PAY_FAIL_AREA_NOT_SUPPORTED = 10309;

    //支付时账号并未登录
    public static final int CODE_PAY_FAIL_ACCOUNT_NOT_LOGIN = 10310;

    // 缓存的productDetails找不到
    public static final int CODE_PAY_FAIL_DETAILS_NOT_FOUND = 10305;

    // 未成年支付限制
    public static final int CODE_PAY_FAIL_UNDERAGE_STINT = 4007;

    // 拉起帮助中心错误码
    public static final int CODE_HELP_CENTER = 10700;

    // SDK初始化失败
    public static final int CODE_INIT_FAIL = 10200;

    // SDK初始化异常
    public static final int CODE_INIT_EXCEPTION = 10201;

    // SDK初始化失败，要求重启
    public static final int CODE_INIT_FAIL_RESTART = 10202;

    //用户认证错误码，sdk提示
    public static final int CODE_USER_VERIFY_TIPS = 10400;

    //用户认证的弹框接入，logout
    public static final int CODE_USER_VERIFY_LOGOUT = 10401;

    //用户认证的弹框接入，点击开始认证，调用打开连接
    public static final int CODE_USER_VERIFY_OPEN_URL = 10402;

    //账号相关
    public static final int CODE_ACCOUNT_ENTER_REGISTER_CODE = 110011;
    /**
     * 110011 to 110016 form one account group with the register-code constant above, and 110010
     * belongs to the same 1100xx block though it is declared after them.
     */
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_INVALID = 110012;
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_NOT_AVAILABLE= 110013;
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_EXPIRED = 110014;
    public static final int CODE_ACCOUNT_E_REGISTER_CODE_USED = 110015;
    public static final int CODE_ACCOUNT_E_ABNORMAL_BEHAVER = 110016;
    public static final int CODE_ACCOUNT_E_NOT_IN_WHITE_LIST = 110010;
    /**
     * 账号校验失败
     */
    public static final int CODE_ACCOUNT_VERIFY_FAIL = 110001;

    /**
     * 账号不存在
     */
    public static final int CODE_ACCOUNT_NOT_FOUNT = 110003;

    /**
     * 账号已存在
     */
    public static final int CODE_ACCOUNT_E_USER_HAS_EXIST = 110004;

    /**
     * 命中中风险
     */
    public static final int CODE_ACCOUNT_RISK_MIDDLE = 110008;

    /**
     * 命中高风险
     */
    public static final int CODE_ACCOUNT_RISK_HIGH = 110009;

    /**
     * 服务停止
     */
    public static final int CODE_ACCOUNT_E_SERVICE_STOPPED = 130001;

    /**
     * 账号删除状态
     */
    public static final int CODE_ACCOUNT_DELETE_STATE = 200001;

    /**
     * 账号封禁
     */
    public static final int CODE_ACCOUNT_BLOCK = 110018;
}
