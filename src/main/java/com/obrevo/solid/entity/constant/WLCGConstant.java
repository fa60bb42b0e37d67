package com.obrevo.solid.entity.constant;

/**
 * @description 属性名称
 */
public interface WLCGConstant {

    /**
     * These ids are plain values, not bit flags. 9 and 12 are not single bits, so compare them
     * with == and never combine them with |.
     */
    interface StreamExtraDataType {
        //其他流数据
        int OTHER_STREAM_DATA = 1000;

        // 测试
        int SDK_TEST = 100000;

        //游戏运行状态
        int GAME_RUNNING_STATE = 1;
        //游戏预开始(登录前) 将用户之前勾选的操作类推送给客户端 ,若为上一次勾选则默认勾选且高亮
        int GAME_PREOPEN_STATE = 2;
        //支持的操作类型
        int SUPPORT_OPERATOR = 4;

        //游戏光标数据 默认外部 纯数据无坐标 无图片  不带连接线
        int GAME_CURSOR_DATA = 8;
        //游戏光标坐标
        int GAME_CURSOR_POSITION = 9;
        //提示无鼠标或键盘输入
        int NO_INPUT_NOTIFY = 12;

        //游戏虚拟控制基础配置信息
        int GAME_CONFIG_VIRTUAL_CONTROL = 13;
        //二维码
        int QRCODE = 14;
        //切换steam账号弹窗
        int SWITCH_STEAM_ACCOUNT = 15;

    }

    /**
     * @description 分辨率类型
     */
    interface ResolutionType {
        //服务侧
        int SERVER = 0X1;

        //解码器
        int DECODE = 0X2;
    }

    /**
     * @description 音频帧、视频帧
     */
    interface FrameType {
        //音频
        int AUDIO = 0X1;
        //视频
        int VIDEO = 0X2;
    }

    /**
     * @description 系统动作KeyEvent
     */
    interface SystemAction {
        //拨打电话
        int DIAL = 0X1;

        //发送短信
        int SEND_SMS = 0x2;

        //发送邮箱
        int SEND_EMAIL = 0x4;
    }

    /**
     * @description 游戏重启类型（X86）
     */
    interface GameRestartType {
        //游戏重启开始回调
        int START = 0X1;

        //游戏重启成功回调
        int SUCCESS = 0x2;

        //游戏重启失败回调
        int FAIL = 0x4;
    }

    /**
     * @desciption 方向 手游使用
     */
    interface OrientationType {
        //横屏
        String LANDSCAPE = "landscape";
        //竖屏
        String PORTRAIT = "portrait";
    }

    /**
     * @desciption 用于platform和client交互,告知client连接状态
     */
    interface ConnectStateType {
        //预连接
        int PRE_CONNECT = 0X1;

        //开始连接
        int START_CONNECT = 0x2;

        //连接成功
        int CONNECT_SUCCESS = 0x4;
        //连接失败
        int CONNECT_FAIL = 0x8;
    }

    /**
     * 鼠标 X1 自定义Key 重新设置原始值
     */
    int MOUSE_X_1 = 6553;


    /**
     * 鼠标 X2 自定义Key 重新设置原始值
     */
    int MOUSE_X_2 = 0x2000;

    /**
     * 鼠标 移动 自定义 Action
     *
     */
    int MOUSE_MOVE = 0X2001;

    /**
     * 鼠标 左键 自定义 Action
     *
     */
    int MOUSE_L_BUTTON = 0X2002;

    /**
     * 鼠标 右键  自定义 Action
     */
    int MOUSE_R_BUTTON = 0X2003;

    /**
     * 鼠标 中间 自定义 Action
     */
    int MOUSE_M_BUTTON = 0X2004;

    /**
     * 鼠标 滚轮上 自定义 Action
     */
    int MOUSE_M_WHEEL_UP = 0X2005;

    /**
     * 鼠标 滚轮下 自定义 Action
     */
    int MOUSE_M_WHEEL_DOWN = 0X2006;

    /**
     * 自定义按键 按下/抬起 Action
     */
    int CUSTOM_KEY_DOWN = 0x2012;
    /**
     * Down and up differ by one (0x2012, 0x2013). The custom action codes here are hex and not
     * contiguous: AXIS_LT 0x2009 is followed by AXIS_RT 0x2010, skipping 0x200A–0x200F. Do not
     * compute one code from another.
     */
    int CUSTOM_KEY_UP = 0x2013;

    /**
     * 游戏手柄 LXLY 自定义 Action
     */
    int AXIS_LXLY = 0X2007;

    /**
     * 游戏手柄 RXRY 自定义 Action
     */
    int AXIS_RXRY = 0X2008;

    // 游戏手柄 左扳机 自定义 Action
    int AXIS_LT = 0X2009;

    // 游戏手柄 右扳机 自定义 Action
    int AXIS_RT = 0X2010;

    // 游戏手柄 HAT 自定义 Action (左右X轴、上下Y轴, 如果上下移动自定义为 KEYCODE_DPAD_UP || KEYCODE_DPAD_DOWN)
    int AXIS_HAT = 0X2011;

    // 虚拟键盘自定义键值
    int CUSTOM_KEY_MOVE = 0x2015;

    /**
     * All custom action codes share one number space from 0x2001 to 0x2017, so a new code must not
     * reuse a value already taken in this block.
     */
    int CUSTOM_VK_TOGGLED = 0x2016;
    int CUSTOM_VK_UNTOGGLED = 0x2017;

    //定义的端侧手机按键及轴移动事件忽略
    int IGNORE_DEVICE_KEY_EVENT = 0X402;
    /**
     * 0x400, 0x402 and 0x404 (1024, 1026, 1028) share bits, so they are not combinable flags. For
     * example, 0x402 | 0x404 = 0x406, which matches neither value. Compare them with ==.
     */
    int IGNORE_DEVICE_TOUCH_EVENT = 0X400;
    int IGNORE_DEVICE_MOTION_EVENT = 0X404;

    // 触摸滑动类型:point down
    int TOUCH_POINT_DOWN = 0;
    // 触摸滑动类型:point up
    int TOUCH_POINT_UP = 1;
    // 触摸指针hover
    int TOUCH_HOVER = 7;

    /**
     * @description 游戏手柄连接的参数类型
     */
    interface UltraConnectRequestType {
        // Capability get 设备能力询问(结果返回 capability)
        int CAPABILITY = 1;
        // Capability switch 设备能力状态变更(结果返回 capability)
        int SWITCH_CAPABILITY = 2;
        // Joystick get 手柄连接状态询问(结果返回 joystick)
        int JOYSTICK = 3;
        // Joystick switch  手柄连接状态变更(结果返回 joystick)
        int SWITCH_JOYSTICK = 4;
    }

    /**
     *  1: Audio
     *  2: video
     *  3: keyboard & mouse
     *  4: touch
     *  5: joystick
     */
    interface UltraConnectCapability {
        /**
         * Sequential ids matching the 1–5 list above. They are not flags.
         */
        int AUDIO = 1;
        int VIDEO = 2;
        int KEYBOARD_MOUSE = 3;
        int TOUCH = 4;
        int JOYSTICK = 5;
    }

    /**
     * PlayerStateChangedType 定义
     */
    interface PlayerStateChangedType {
        // 用户添加
        int PLAYER_ADDED = 0;
        // 用户退出
        int PLAYER_EXITED = 1;
        /**
         * Values 0–4 are one-way notices. From 5 on, each request is odd and its answer is request
         * + 1: 5→6, 7→8, 9→10, 11→12. Keep that pairing when adding entries.
         */
        int BROADCAST = 2;
        // 游戏手柄连接通知
        int JOYSTICK_CONNECT = 3;
        // 游戏手柄连接断开通知
        int JOYSTICK_DISCONNECT = 4;
        // Capability 状态询问(结果返回 SET_CAPABILITY)
        int REQUEST_CAPABILITY = 5;
        // Capability 状态值(用于设置)
        int SET_CAPABILITY = 6;
        // Capability 状态变更(结果返回 SET_SWITCH_CAPABILITY)
        int REQUEST_SWITCH_CAPABILITY = 7;
        // Capability 状态值(用于反馈)
        int SET_SWITCH_CAPABILITY = 8;
        // Joystick 连接状态询问(结果返回 SET_JOYSTICK)
        int REQUEST_JOYSTICK = 9;
        // Joystick 连接状态值(用于设置)
        int SET_JOYSTICK = 10;
        // Joystick 连接状态变更(结果返回 SET_SWITCH_JOYSTICK)
        int REQUEST_SWITCH_JOYSTICK = 11;
        // Joystick 连接状态值(用于反馈)
        int SET_SWITCH_JOYSTICK = 12;
    }

    /**
     * SwitchSteamAccount 切换steam账号状态定义
     */
    enum SwitchSteamAccountState {
        // 正在停止steam
        STOPPING_STEAM,
        // 正在清理steam 的session
        CLEARING_SESSION,
        // 正在重启steam
        RESTARTING_STEAM,
        // 等待用户登陆
        WAITING_LOGIN,
        // 用户登陆成功
        LOGIN_SUCCESS,
        // steam路径不存在
        STEAM_NO_EXIST,
        // steam未启动
        STEAM_NO_RUNNING,
        // 结束steam失败
        STOP_STEAM_FAILED,
        // 清理session失败
        CLEAR_SESSION_FAILED,
        // 启动steam失败
        STEAM_RESTART_FAILED,
        // 等待用户登陆超时
        WAITING_LOGIN_TIMEOUT,
        // 任务已经在运行
        TASK_ALREADY_RUNNING,
        // 其他错误
        OTHER_FAILED
    }
}
