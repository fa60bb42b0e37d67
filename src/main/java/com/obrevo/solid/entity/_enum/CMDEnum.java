/*
 * Lists the command names used between this client and the server as enum constants, each holding
 * two fixed strings: callCmd and resultCmd. An empty string in either field means the constant has
 * no name for that side. Some constants carry only a resultCmd, some only a callCmd, and a few
 * carry the same text in both. Deprecated constants stay next to their V2 or replacement entries,
 * so both name sets remain available.
 */
package com.obrevo.solid.entity._enum;

public enum CMDEnum {
    //音频阈值设置
    @Deprecated
    AV_THRESHOLD("av_threshold", ""),

    //麦克风数据传输
    AUDIO_INPUT_OPEN("audio_input_open", ""),
    AUDIO_INPUT_CLOSE("audio_input_close", ""),

    //剪切板
    CLIPBOARD("ClipBoard", ""),

    //视频帧率
    SET_FPS("SetFps", ""),

    //是否显示光标
    SET_CURSOR_MODE("SetCursorMode", ""),

    //发送命令给服务侧，更新服务侧相关数据
    STATE_SYNC("StateSync", ""),
    //    分辨率(服务器侧直接降码率)
    SET_VIDEO_BITRATE_GEAR("SetVideoBitrateGear", ""),
    // 自动码率复位，上报码率复位时间
    RESET_VIDEO_BITRATE("resetVideoBitrate", ""),
    // 自动码率，客户端解码端录帧状态
    AUTO_BITRATE_ADJUST("autoBitrateAdjust", ""),
    //用户鉴权
    @Deprecated
    AUTH("Auth", ""),
    @Deprecated
    AUTH_EX("AuthEx", ""),
    AUTH_V2("authV2", ""),
    //初始化websocket
    INIT_CLIENT("initClient", ""),
    //停止并释放
    STOP_GAME("stopGame", ""),
    RELEASE("release", ""),
    //设置音频采样率
    AUDIO_SIMPLE_RATE("audioSimpleRate", ""),
    //加密
    CHANNEL_ENCRYPT("ChannelEncrypt", ""),

    // 客户端设置的音频缓冲长度
    AUDIO_BUFFER_LEN("audio_buffer_len", ""),
    // socket 收到消息 result 消息
    RESTART_GAME("RestartGame", "RestartGame"),
    // 状态查询,用于异常时,获取服务器侧 音视频状态回调
    CONSULT_AUDIO_VIDEO_STATE("ConsultState", "ServerState"),
    // result消息合集
    TRANS_USE_PROTOBUF("intercept_app", "intercept_app"),
    // socket 收到消息 notify 消息
    JANK_AND_BIG_JANK("", "JankAndBigJank"),
    /**
     * This adds a second result name beside JANK_AND_BIG_JANK, and neither of them has a callCmd.
     */
    JANK_AND_BIG_JANK_EX("", "JankAndBigJankEx"),
    // 回传UDP丢包信息
    UDP_RATE_STATISTICS("", "UDPRateStatistics"),
    // 编码器动态分辨率配置（使用v2标准初始化参数来进行配置）
    SET_VIDEO_ENCODER_MODE("SetVideoEncoderMode", ""),
    // 游戏重启 (已废弃)
    @Deprecated
    X86_GAME_RESTART("", "GameRestart"),
    /**
     * This replaces the deprecated X86_GAME_RESTART, and the V2 suffix appears in the result
     * string as well.
     */
    X86_GAME_RESTART_V2("", "GameRestartV2"),

    // 游戏状态 (崩溃为false, 启动为true) (原 GameRestart)
    GameState("", "GameState"),

    // 游戏退出 (已废弃)
    @Deprecated
    GAME_EXIT("", "GameExit"),
    /**
     * This is the non-deprecated counterpart of GAME_EXIT, with a result name only.
     */
    GAME_EXIT_V2("", "GameExitV2"),

    // 掉线状态 (已废弃)
    @Deprecated
    OFFLINE("", "Offline"),
    /**
     * This is the non-deprecated counterpart of OFFLINE, with a result name only.
     */
    OFFLINE_V2("", "OfflineV2"),

    MICRO_TERMINAL("Microterminal", ""),

    //设置虚拟显示器显示分辨率
    SetGameResolution("SetGameResolution", ""),

    // 摄像头配置
    CAMERA_CMD("SetCameraParameters", "CAMERA_STATUS"),
    // 上报,设备状态
    DeviceStatus("DeviceData", "DeviceStatus"),

    SetDPI("SetDPI", ""),

    LocalIm("LocalIm", ""),

    /**
     * This has a result name only, like the other entries with an empty first argument.
     */
    GSServerVersion("", "GSServerVersion"),
    //其他
    //自定义画质增强父级标识符
    ReSize("ResizeTexture", "ResizeTexture"),

    //客户端询问
    SuperResolutionInfo("", "SuperResolutionInfo"),

    //服务端告知客户端
    RenderInfo("", "RenderInfo"),
    DecodecInfo("", "DecodecInfo"),

    //异常相关
    ResolutionChanged("", "ResolutionChanged"),//服务故障,分辨率变更
    SuperResolutionStatus("", "SuperResolutionStatus"),//尝试恢复画质增强
    initOpenGlError("", "initOpenGlError"),

    //增强服务告知客户端是否开启画质增强
    //0.默认  1. 记忆功能
    SuperResolutionSwitch("SuperResolutionSwitch", ""),


    //新增初始化参数,配置编码格式,h264和h265
    InitCodecType("InitCodecType", ""),

    //服务端侧丢帧数据
    @Deprecated
    DropFrameStatistics("", "DropFrameStatistics"),

    //由sdk发送游戏的启动
    LocalStartGame("localStartGame", ""),

    //上报事件处理结果
    SwapGsInfo("", "swap_gs_info"),

    // 请求关键帧
    RequestIFrame("ReauestIFrame", ""),

    //文件传输及结果回传
    CLOUD_GAME_SCREENSHOT_PATH("TransferFile", "TransferFileResult"),


    //取消文件传输
    TRANSFER_FILE_CANCEL("TransferFileCancel", ""),

    //唤醒通知
    PIPE_STATE("", "PipeState"),


    //游戏信息
    GameInfo("", "game_info"),

    //上传文件
    SDK_UPLOAD_FILE("DOWNLOAD_FILE", "DOWNLOAD_FILE"),

    // 分片上传文件
    UPLOAD_FILE_WITH_PART("UploadFile", "UploadFileResult"),
    // 分片上传文件取消
    UPLOAD_FILE_WITH_PART_CANCEL("UploadFileCancel", ""),
    // 分片上传文件查询结果
    UPLOAD_FILE_WITH_PART_QUERY("UploadFileResult", "UploadFileResult"),

    //设置用户策略
    setStreamStrategy("SetAllocateMode", ""),

    /**
     * Here the call name is the result name with a Confirm suffix, so the two strings differ.
     */
    MSG_FROM_PAAS("MsgFromPaasConfirm", "MsgFromPaas"),


    //设置音频播放模式
    AUDIO_PLAY_MODE("audio_play_mode", ""),
    //结束游戏
    KILL_GAME("KillPlatformGame", ""),

    //重启Steam
    RESTART_STEAM("RestartSteam", ""),
    FULL_STEAM_SCREEN("SetSteamFullScreen", ""),
    EXEC_COMMAND("ExecCommand", ""),
    PLAYER_STATE_CHANGED("", "PlayerStateChanged"),
    /**
     * This has a result name only, with no matching callCmd.
     */
    RTC_SDP_PASS("", "RtcSdpPass"),

    /**
     * These two have call names only, written in lower snake case like AUDIO_PLAY_MODE.
     */
    QR_LOGIN_ACK("qr_login_ack", ""),
    QR_DETECT_REQUEST("qr_detect_request", ""),

    // Notify事件(通用通信)
    NotifyEvent("", "NotifyEvent");

    /**
     * This is empty for result-only constants such as JANK_AND_BIG_JANK.
     */
    public final String callCmd;
    /**
     * This is empty for call-only constants such as SET_FPS. It is not unique: UploadFileResult is
     * the resultCmd of both UPLOAD_FILE_WITH_PART and UPLOAD_FILE_WITH_PART_QUERY, so the value
     * alone does not tell them apart.
     */
    public final String resultCmd;

    /**
     * Both strings are stored exactly as given, with no null or empty check.
     */
    CMDEnum(String callCmd, String resultCmd) {
        this.callCmd = callCmd;
        this.resultCmd = resultCmd;
    }
}
