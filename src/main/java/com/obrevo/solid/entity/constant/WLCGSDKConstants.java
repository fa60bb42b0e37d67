/*
 * Holds the constants shared across the SDK: three predicates that sort numeric event codes into
 * error, info and warn report levels, and nested interfaces and classes of codes, JSON and cache
 * keys, path templates and tuning values. No method keeps state, and none of the predicates calls
 * another, so each answers on its own for any int. Fields of the nested interfaces are implicitly
 * public, static and final and cannot change. The nested Time, Count and Config classes instead
 * expose public static fields without final, so any caller can reassign them at runtime and every
 * later reader sees the new value.
 */
package com.obrevo.solid.entity.constant;

import java.text.SimpleDateFormat;

/**
 * Holds only static members and nested types, so everything is reached through the class name,
 * e.g. WLCGSDKConstants.Time.PING_TIMEOUT.
 */
public class WLCGSDKConstants {

    // 需要按 error 级别上报的事件码
    public static boolean isErrorReportCode(int i) {
        return i == 6017 || i == 6018 || i == 6128 || i == 6129 || i == 6131 || i == 6141 || i == 6142 || i == 6041
                || i == 6043 || i == 6044 || i == 6071 || i == 6072 || i == 6064 || i == 6136 || i == 6138 || i == 6109
                || i == 6143 || i == 6999 || i == 6068 || i == 6075 || i == 6095 || i == 6100 || i == 6101 || i == 6102
                || i == 6103 || i == 6104 || i == 6106 || i == 6116 || i == 6120 || i == 6628 || i == 6299 || i == 1011
                || i == 1012 || i == 1013 || i == 1017 || i == 1018 || i == 1030 || i == 1040 || i == 1050 || i == 1080
                || i == 1090 || i == 1100 || i == 1110 || i == 1111 || i == 1112 || i == 1113 || i == 1117 || i == 7000
                || i == 7012 || i == 7103 || i == 7104 || i == 6264;
    }

    // 需要按 info 级别上报的事件码
    public static boolean isInfoReportCode(int i) {
        return i == 6132 || i == 6133 || i == 6134 || i == 6127 || i == 6140 || i == 6164 || i == 6165 || i == 6173
                || i == 6166 || i == 6180 || i == 6167 || i == 6174 || i == 6175 || i == 6177 || i == 6152 || i == 6084
                || i == 6085 || i == 6086 || i == 6300 || i == 6301 || i == 6067 || i == 6073 || i == 6077 || i == 6079
                || i == 6139 || i == 6153 || i == 6604 || i == 6605 || i == 6606 || i == 6607 || i == 6608 || i == 6609
                || i == 6611 || i == 6612 || i == 6613 || i == 6618 || i == 6318 || i == 6623 || i == 6622 || i == 6624
                || i == 6625 || i == 6626 || i == 6627 || i == 6083 || i == 6125 || i == 6160 || i == 6161 || i == 6162
                || i == 6163 || i == 6319 || i == 6088 || i == 6089 || i == 6090 || i == 6042 || i == 6078 || i == 6080
                || i == 6082 || i == 6094 || i == 6105 || i == 6107 || i == 6111 || i == 6112 || i == 6117 || i == 6118
                || i == 6123 || i == 6124 || i == 6630 || i == 6631 || i == 6632 || i == 6633 || i == 6247 || i == 6451
                || i == 6087 || i >= 6319 && i <= 6324 || i >= 6400 && i <= 6430 || i >= 6430 && i <= 6450;
    }

    // 需要按 warn 级别上报的事件码
    public static boolean isWarnReportCode(int i) {
        return i == 6126 || i == 6170 || i == 6171 || i == 6172 || i == 6176 || i == 6168 || i == 6066 || i == 6121
                || i == 6130 || i == 6350 || i == 6260 || i == 6261 || i == 6262 || i == 6265 || i == 6263 || i == 6200;
    }

    public interface GamePadConnectStatus {
        int DIS_CONNECTED = 0;
        int CONNECTED = 1;
    }

    /**
     * Each type has its own bit (1, 2 and 4), so several can be OR-ed into one int and tested with
     * &; for example PHYSICAL | VIRTUAL is 3, and 3 & WECHAT is 0.
     */
    public interface GamePadControlType {
        // 物理手柄
        int PHYSICAL = 0b01;
        // 虚拟手柄
        int VIRTUAL = 0b10;
        // 微信手柄
        int WECHAT = 0b100;
    }

    public interface PlayerRole {
        int OWNER = 0;
        int GUEST = 1;
    }

    /**
     * CREATE, CHANGE and DESTROYED are separate bits (1, 2 and 4) and NONE is 0, so a combined
     * value of 0 means no state bit is set.
     */
    public interface GameContainerState {
        int NONE = 0;
        int CREATE = 1;
        int CHANGE = 2;
        int DESTROYED = 4;
    }

    /**
     * The values are the exact key strings read and written in the JSON, so changing one changes
     * the key every reader must look up, whatever the constant is called.
     */
    public interface UploadFileJsonKey {
        String FILE_NAME = "fileName";
        String STATUS = "status";
        String TOTAL = "total";
        String CURRENT_UPLOAD = "current_upload";
        String LOCAL_PATH = "localPath";
        String REMOTE_PATH = "remotePath";
        String MD5 = "md5";

        String TYPE = "type";
        String STEP = "step";
        String MSG = "msg";
        String ERROR = "error";
    }

    // 目前支持的文件上传类型
    public interface UploadType {
        String PART_UPLOAD = "partUpload";
        String OSS = "oss";
    }

    public interface OssUploadStep {
        /**
         * The value text differs from the constant name (uploadFileSuccess for
         * GS_DOWNLOAD_SUCCESS), so matching has to use the string value.
         */
        String GS_DOWNLOAD_SUCCESS = "uploadFileSuccess";
        String GS_DOWNLOAD_FAIL = "GSDownloadFail";
        String UPLOAD_SUCCESS = "upload2OSSSuccess";
        String UPLOAD_FAIL = "upload2OSSFail";
    }

    /**
     * Values below zero are the three early failures (-1 to -3) and 0 to 3 are step outcomes;
     * OVER_LIMIT and NOT_INIT are declared out of numeric order.
     */
    public interface UploadResult {
        int FILE_NO_ACCESSABLE = -1;
        int NOT_INIT = -3;
        int OVER_LIMIT = -2;
        int UPLOAD_TO_OSS_FAILED = 0;
        int UPLOAD_TO_OSS_SUCCESS = 1;
        int GS_DOWNLOAD_SUCCESS = 2;
        int GS_DOWNLOAD_FAILED = 3;
    }

    public interface JsonObjectKey {
        String WIDTH = "width";
        String HEIGHT = "height";
        String SCREEN_ORIENTATION = "screen_orientation";
        String SWITCH_VIDEO_TYPE = "switch_video_type";

        // 画质增强参数 JSONObject key
        /**
         * 顶点着色器
         */
        String VERTEX = "vertex";
        /**
         * 片段着色器
         */
        String FRAGMENT = "fragment";
        String VERSION = "version";
        String ENHANCE = "enhance";
        String COLOR_ENHANCE = "colorEnhance";
        String COLOR_ENHANCE_LEVEL = "colorEnhanceLevel";
        String PARAMS = "params";
    }

    /**
     * These defaults are interface fields, so they are final and cannot be reassigned, unlike the
     * values in Time, Count and Config.
     */
    public interface DefaultConstant {
        //默认保持横竖屏
        String ORIENTATION_LANDSCAPE = "landscape";
        String ORIENTATION_PORTRAIT = "portrait";

        boolean TOUCH_OPTIMIZATION = false;

        // 切换码流阈值
        int SWITCH_LINE_THRESHOLD = 2;
    }

    /**
     * Fields here are not final, so any code can overwrite them and every later reader sees the
     * change. Products such as 5 * 1000 are evaluated once into plain ints, here 5000.
     */
    public static final class Time {
        public static int QUERY_AUDIO_VIDEO_STATE_INTERVAL = 1000;
        public static int AUTH_TIME = 5 * 1000;
        // ping 的超时时间
        public static int PING_TIMEOUT = 500;
        // 连接超时时间
        public static int CONNECT_TIMEOUT = 5 * 1000;
        /* 被动断流重连超时时间 */
        public static int AUTO_RECONNECT_TIMEOUT = 5 * 1000;
        public static int AUTO_RECONNECT_RUNNABLE_DELAY = 5 * 1000;
        // 被动断流重连机制在弱网环境，快一点去断流重连
        public static int AUTO_RECONNECT_TIMEOUT_MIN = 1 * 1000;

        /* 获取服务器列表常量 */
        public static int WAIT_ALL_NODE_LIST = 1000;

        /** 测速相关参数 **/
        // 测速读取数据的超时时间
        public static int MEASURE_BANDWITDH_READ_TIMEOUT = 4 * 1000;
        // 测速的间隔
        public static int MEASURE_BANDWITDH_INTERVAL = 3 * 60 * 1000;
        // 测速每次读的字节个数
        public static int MEASURE_BANDWITDH_MAX_BYTE_DATA = 1024;
        /* 超分下载重试间隔 */
        public static int DOWNLOAD_SUPER_SCRIPT_RETRY_DELAY_TIME = 3000;
    }

    public static final class Config {
        /**
         * Not final like the Time fields; starts as false until some caller assigns it.
         */
        public static boolean SPEED_USE_CACHE = false; //是否使用缓存作为测速数据源展示
    }

    public static final class Count {

        // 被动断流重连机制 重试次数
        public static int AUTO_RECONNECT_COUNT = 2 * 5;
        // 被动断流重连机制 最少重试次数
        public static int AUTO_RECONNECT_COUNT_MIN = 1;

        public static int PING_COUNT = 4;

        public static int DECODE_FPS_0_COUNT_MAX = 3;

        // 游戏开屏没画面的情况，主动去修复Decode的检测次数
        public static int KEEP_ALIVE_MAX_COUNT = 30;

        // Decode解码过程出错次数
        public static int DECODE_ERROR_COUNT = 5;

    }

    /**
     * The String fields are key names and the int fields are the type tags 0x110, 0x120 and 0x130
     * (272, 288 and 304); the written public static final modifiers are what interface fields get
     * anyway.
     */
    public interface WorkerConfig {

        public static final String ACTION = "receiver_action";

        public static final String TYPE = "receiver_type";

        public static final String WORKER_TAG = "worker_tag";

        public static final String KEY_REPORT_URL = "report_url";

        public static final String KEY_REPORT_MESSAGE = "report_message";

        public static final String KEY_SIGN_PARAM = "report_sign";

        public static final String KEY_EXTRA_INFO = "extra_info";

        public static final String WORKER_DELAY_TIME = "worker_delay_time";

        public static final int TYPE_COMMON_WORKER = 0x110;

        public static final int TYPE_UNIQUE_WORKER = 0x120;

        public static final int TYPE_CANCEL_WORKER = 0x130;

        public static final String UNIQUE_WORKER_TYPE = "unique_worker_type";

        public static final String UNIQUE_WORKER_TYPE_REPLACE = "replace";

        public static final String UNIQUE_WORKER_TYPE_KEEP = "keep";

        public static final String UNIQUE_WORKER_TYPE_APPEND = "append";

        public static final String UNIQUE_WORKER_NAME = "unique_worker_name";


    }

    /**
     * Each value is a separate power of two from 1 to 32, so classifications can be combined in
     * one int with | and tested with &; e.g. RECOVERABLE | TRANSIENT is 48.
     */
    public interface CodecErrorType {
        int EXCEPTION_IS_NULL = 1;

        int NOT_CODEC_ERROR = 2;

        int ERROR_ILLEGAL_STATE = 4;

        int ERROR_FATAL = 8;

        int RECOVERABLE = 16;

        int TRANSIENT = 32;
    }

    /**
     * Key names for stored values; a renamed key no longer finds data saved under the old name.
     * QUALITY_ENHANC_EMENT_BLCAK is a template with two %s slots for String.format: formatting it
     * with "x" and "y" gives "qualityEnhancement_black_x_y", and passing fewer arguments throws
     * MissingFormatArgumentException.
     */
    public interface CacheKey {
        String CPU_MODEL = "cpu_model";
        String LAST_ANALYZED_CPU_MODEL_TIME = "last_analyzed_cpu_model_time";
        @Deprecated
        String ANALYSIS_CPU = "analysis_cpu";
        String NEW_ANALYS_CPU = "new_analys_cpu2";
        String SOC_REGEX_MAPPING = "soc_regex_mapping";
        String GAME_NODE_CONTACT = "wlcg_node_game_contact";
        // 增加新的key,支持多层级ip地址
        String GAME_NODE_CONTACT_NEW = "wlcg_node_game_contact_new";
        String NODE_LIST_PARAMS = "nodeList_parames";
        String NODE_FOR_TAG = "nodeList_tag";
        String NODE_LIST_URL = "wlcg_node_list";
        String SDK_GAME_PARAM = "sdk_game_param";
        String WLCG_OPEN_SENSOR = "wlcg_open_sensor";
        String OPEN_VIBRATION = "wlcg_OpenVibration";
        String LAST_GAME_DATA_MD5 = "lastgamedatamd5";
        String VERIFICATION_FOR_LAST_GAME_DATA_MD5 = "verificationForlastgamedatamd5";
        String WLCG_ALI_EXT = "wlcg_ext";
        String WLCG_OAID = "obrevo_oaid";
        String WLCG_OPEN_AUTO_RECONNECT_SERVER = "wlcg_openAutoReconnectServer";
        String GS2CLIENT_TIMEOUT_KEY = "gs2client_timeout";
        String RECEIVE_DATE_TIME = "wlcg_ReceiveDateTime";
        String DECODE_FAILED_TIME = "wlcg_DecodeFailedTime";
        String OPEN_DEBUG = "wlcg_open_debug";

        // 画质增强黑名单Key
        String QUALITY_ENHANC_EMENT_BLCAK = "qualityEnhancement_black_%s_%s";
        String PING_RESULT = "PINGRESULT";
    }

    /**
     * Each pattern is one SimpleDateFormat created when the interface is initialized and then used
     * by every caller. It uses the default locale and time zone. timeFormat_full_SSS appends
     * milliseconds after a space, e.g. 12:30:45 007.
     */
    public interface Format {
        SimpleDateFormat timeFormat_full = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat timeFormat_full_SSS = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss SSS");
        SimpleDateFormat timeFormat_HH_mm_ss_SSS = new SimpleDateFormat("HH:mm:ss SSS");
    }

    // 超分脚本缓存目录
    public interface CacheDir {
        /**
         * Relative path templates for String.format. The model templates take two arguments, e.g.
         * SUPER_MODEL_INFO with "a" and "b" gives superScript/a/model_b/superModelInfo.txt.
         * SUPER_SO_DOWNLOAD also takes two, while SUPER_SO_INFO and SUPER_SO_UN_ZIP take one.
         */
        String SUPER_MODEL_DOWNLOAD = "superScript/%s/model_%s/download";
        String SUPER_MODEL_INFO = "superScript/%s/model_%s/superModelInfo.txt";
        String SUPER_MODEL_UNZIP = "superScript/%s/model_%s/unzip";
        String SUPER_SO_DOWNLOAD = "superScript/%s/srso/download/%s";
        String SUPER_SO_INFO = "superScript/%s/superSoInfo.txt";
        String SUPER_SO_UN_ZIP = "superScript/%s/srso/unzip";
    }

    /**
     * Numbered 1 to 8 without gaps; SendEmail and SendEmail2 are distinct codes, 5 and 6.
     */
    public interface PipeJsonDataType {
        public static final int OpenAudio = 1;
        public static final int OpenVibrate = 2;
        public static final int DialPhone = 3;
        public static final int SendSMS = 4;
        public static final int SendEmail = 5;
        public static final int SendEmail2 = 6;
        public static final int OpenSensor = 7;
        public static final int VersionData = 8;
    }

    public interface PipeFileDataType {
        public static final int IMAGE = 1;

        public static final int VIDEO = 2;

        public static final int AUDIO = 3;

        public static final int DOC = 4;
    }

    // 硬解 软解
    public interface DecoderType {
        public static final int HARDWARE = 1;

        public static final int SOFTWARE = 2;
    }

    public interface VibrateErrorType {
        public static final String GET_VIBRATOR_FAIL = "getVibratorFail";
        public static final String PARSE_VIBRATE_JSON_FAIL = "parseVibrateJsonFail";
        public static final String DO_VIBRATOR_HAS_EXCEPTION = "doVibratorHasException";
        public static final String NOT_HAS_VIBRATOR = "notHasVibrator";
    }

    public interface CGVideoEncoderConfig {
        /**
         * CBR
         */
        int CBR = 0x01;

        /**
         * CVBR
         */
        int CVBR = 0x02;
    }

    public interface CGInfoType {
        String CONFIG_VIRTUAL_CONTROL = "configVirtualControl";
        String GAME_STATE = "gameState";
        String PREOPEN = "preopen";
        String QR_CODE = "qrCode";
        String SWITCH_STEAM_ACCOUNT = "switchSteamAccount";
    }

    /**
     * Reasons are numbered 1 to 15 without gaps, and the deprecated entries keep their numbers;
     * reusing a deprecated number for a new reason would make two reasons share one code.
     */
    public interface RequestIFrameType {
        /**
         * 只请求一次I帧
         */
        int VIDEO_DECODE_ERROR_5 = 1;

        /**
         * 如果解码帧率一直为0
         */
        int DECODE_FPS_STILL_0 = 2;

        /**
         * 正在解码,但是丢帧严重
         */
        int JAVA_DROP_FRAME = 3;
        /**
         * 重新创建解码器
         */
        @Deprecated
        int RE_CREATE_MEDIA_CODEC = 4;
        /**
         * 重新设置解码器
         */
        @Deprecated
        int RE_SET_MEDIA_CODEC = 5;
        /**
         * 分辨率变化了
         */
        int RESOLUTION_CHANGE = 6;

        /**
         * 屏幕方向变化
         */
        @Deprecated
        int SCREEN_ORIENTATION_CHANGE = 7;

        /**
         * 缓冲区异常次数超限
         */
        @Deprecated
        int BUFF_ERROR_OUT_OF_LIMIT = 8;

        /**
         * 象限分辨率策略,需要整张图片
         */
        int WITH_AREA = 9;

        /**
         * 解码器编码格式变化
         */
        @Deprecated
        int CODEC_TYPE_CHANGE = 10;

        /**
         * 游戏容器变化
         */
        int GAME_CONTAINER_CHANGE = 11;

        /**
         * 解码器硬编代替软编失败,降级为之前的解码器
         */
        @Deprecated
        int CHANGE_DECODE = 12;

        /**
         * So 一直丢帧
         */
        int SO_ALWAYS_DROP_FRAME = 13;

        /**
         * 游戏容器状态变化 getSurface == null
         */
        int GAME_CONTAINER_CHANGE2 = 14;
        /**
         * 开启解码器
         */
        int START_CODEC = 15;

    }

    /**
     * Codes -200 to -203 and -1024 lie outside both the -100 to -110 values of
     * ChangeResolutionType and the -1 to -11 values of DecoderChangeValue, so no value appears in
     * more than one of these sets.
     */
    public interface ReloadRenderViewReason {
        int VIDEO_DECODER_STILL_ERROR = -200;
        int VIDEO_DECODER_CREATE_ERROR = -201;
        int VIDEO_DECODER_CONFIG_ERROR = -202;
        int VIDEO_DECODER_START_ERROR = -203;

        int TEST = -1024;
    }


    /**
     * The member interface is implicitly static, so its values are reached as
     * RepairCodec.BufferErrorMode.RECREATE_CODEC.
     */
    public interface RepairCodec {
        interface BufferErrorMode {
            int NOTHING_TODO = 0;

            int RECREATE_CODEC = 1;

            int RELOAD_RENDERVIEW = 2;
        }
    }

    /**
     * What gets used is each string value, not the field name, e.g. InputDevice_Add holds
     * inputDeviceAdd and WE_LINK_WECHAT_FACTOR holds obreVoWechatFactor.
     */
    public interface DotHelpType {
        String CODEC_BUFFER_ERROR = "codecBufferError";
        String RELEASE_CODEC = "releaseCodec";
        String CREATE_CODEC = "createCodec";
        String START_CODEC = "startCodec";
        String START_CODEC_RETRY = "startCodecRetry";
        String RECREATE_CODEC = "recreateCodec";
        String STOP_CODEC = "stopCodec";
        String AUDIO_TRACK = "audioTrack";
        String OPENGL_RENDER = "openglRender";
        String GAME_PAGE_STATUS = "gamePageStatus";
        String GAME_STATE = "gameState";
        String GAME_CONTAINER_STATUS = "gameContainerStatus";
        String WE_CHAT_FACTOR = "weChatFactor";
        String WE_LINK_WECHAT_FACTOR = "obreVoWechatFactor";
        String WE_LINK_WECHAT_FACTOR_CLIENT = "obreVoWechatFactorClient";
        String GAME_PAD = "gamePad";
        String ULTRA_IME = "ultraIme";
        String InputDevice_Add = "inputDeviceAdd";
        String InputDevice_Remove = "inputDeviceRemove";
        String InputDevice_List = "inputDeviceList";
        String CONFIG_CODEC = "configCodec";
        String CONFIG_CODEC_RETRY = "configCodecRetry";
        String RELEASE_INIT_START_CODEC = "releaseAndInitStartCodec";
        String RELOAD_RENDER_VIEW = "reloadRenderView";
        String QUALITY_ENHANCE_BLACK_LIST = "qualityEnhanceBlackList";
        String GAME_PAD_VIBRATOR = "gamePadVibrator";
        String REQUEST_VCCONFIG_CONTENT = "requestVCConfigContent";
        String REQUEST_VCCONFIG_LIST = "requestVCConfigList";
        String GS_GAME_INFO = "gsGameInfo";
        String DECODE_DOWN_RESOLUTION_FAIL = "decodeDownResolutionFail";
        String CREATE_CODEC_RETRY = "createCodecRetry";
    }

    public interface DecodeOpenType {
        int DEFAULT = 1;
        int OPEN_AV1 = 10;
    }

    // 解码器切换原因
    public interface DecoderChangeValue {
        /**
         * Reasons run from -1 to -11, and -5 and -7 are not assigned.
         */
        int CREATE_DECODER_ERROR = -1;
        int START_DECODER_ERROR = -2;
        int INPUT_OUTPUT_BUFFER_ERROR = -3;
        int DECODE_FIRST_FRAME_TIMEOUT = -4;
        int DECODE_FRAME_IS_INSUFFICIENT = -6;
        int CONFIG_DECODER_ERROR = -8;
        int DECODER_NOT_SUPPORT_RESOLUTION_WITH_FIRST_DECODE_FRAME = -9;
        int CODEC_NOT_EQUAL = -10;
        int DECODER_NOT_SUPPORT_RESOLUTION_WITH_STILL_ERROR = -11;
    }

    // 分辨率调整原因
    public interface ChangeResolutionType {
        /**
         * -100 to -102 are consecutive; DEMOTION_DECODER_RESET_GAME_RESOLUTION stands apart at
         * -110.
         */
        int MOCK_DOWN_RESOLUTION = -100;
        int LOW_DECODER_NOT_SUPPORT_RESOLUTION = -101;
        int DECODE_RENDER_FPS_STILL_LOW = -102;
        int DEMOTION_DECODER_RESET_GAME_RESOLUTION = -110;
    }

    public interface GetTouchLocationType {
        int DEFAULT_GET = 1;
        int IN_MULTI_WINDOW_MODE = 2;
        int NO_OPTIMIZATION = 3;
    }

    public interface SwitchVideoType {
        int RESET_DECODER = 1;
        int REMOTE_RESOLUTION_CHANGE = 2;
    }

    public interface StateSync {
        int ON_RESUME = 0;
        int ON_PAUSE = 1;
    }

    // 虚拟控件状态数据上报
    public interface CloudDeviceStatusSource {
        String FROM_GS = "fromGS";
        String QUERY_STATUS = "queryStatus";
    }

    // 虚拟控件触发状态
    public interface CloudDeviceStatusAction {
        String GPS = "gps";
        String IME = "ime";
        String NOTCH = "notch";
    }

    //sdk存储方式
    public interface SdkStorageType {
        int SHARED_PREFERENCE = 1;
        int MMKV = 2;
    }

    /**
     * sdk启动插件的进程执行类型
     * */
    public interface PluginInitProcessType {
        int ONLY_INIT_MAIN_PROCESS = 0;
        int ONLY_INIT_DESIGNATE_PROCESS = 1;
        int INIT_MULTI_PROCESS = 2;
    }

    public interface CDNInfoType {
        String PING = "ping";
        String OLD = "gameDeployNode";
        String NEW = "gameDeployNodePing";
    }

    /**
     * OPENSL_ES is 1 and RECEIVE_AUDIO_STREAM is 0, declared in reverse numeric order; an int
     * field left at Java's default 0 reads as RECEIVE_AUDIO_STREAM.
     */
    public interface AudioPlayMode{
        // 播放OPENSL_ES资源，接收到的音频流，SDK做解压缩处理播放
        int OPENSL_ES = 1;
        // 播放SDK音频对象，接收到的音频流，自动播放音频流
        int RECEIVE_AUDIO_STREAM = 0;
    }

    // 开关增强值: 0-关闭 1-增强 2-增强(加强版) 3-增强且调色 4-仅调色
    public interface SwitchEnhanceValue {
        int CLOSE = 0;
        int ENHANCE = 1;
        @Deprecated
        int ENHANCE2 = 2;
        int ENHANCE_AND_COLOR = 3;
        int COLOR = 4;
    }

    /**
     * NOT_SUPPORT is 0, so an int field never assigned reads as not supported.
     */
    public interface QualityEnhancement {
        int NOT_SUPPORT = 0;
        int SUPPORT = 1;
    }

    /**
     * DISABLE is 0, so an int field never assigned reads as disabled;
     * CLOSE_WITH_SET_GAME_RESOLUTION is the only negative value.
     */
    public interface EnableSr {
        /**
         * 当disableSr=-1时，设置游戏分辨率后自动关闭超级分辨率
         */
        int CLOSE_WITH_SET_GAME_RESOLUTION = -1;
        int DISABLE = 0;
        int ENABLE = 1;
        int ENABLE_QUALITY_ENHANCEMENT = 2;
        int ENABLE_QUALITY_COLOR_ENHANCEMENT = 3;
    }

    // 内部版本标识
    public interface SDKEnv {
        int IN_PLUGIN_MODE = 1;
        int NORMAL_MODE = 2;
    }

    /**
     * Six distinct bits from 0x01 to 0x20 (1, 2, 4, 8, 16 and 32), so modes can be combined with |
     * and tested with &; e.g. ONLY_AESKEY | AESKEY_METHODKEY is 0x12, which is 18.
     */
    public interface EncryptMode {
        int ONLY_METHODKEY = 0x01;
        int ONLY_AESKEY = 0x02;
        //mac计算：methodKey秘钥方式
        int METHODKEY_AESKEY = 0x04;
        //mac计算：methodKey秘钥+AESKey
        int METHODKEY_AESKEY_MD5 = 0x08;
        //加密数据使用不同的后缀秘钥
        int AESKEY_METHODKEY = 0x10;
        //加密数据使用不同的后缀秘钥+AESKey计算
        int AESKEY_METHODKEY_MD5 = 0x20;
    }

    /**
     * LOCAL_ENCRYPT_DECRYPT and DECRYPT_DATA_FROM_PAAS share the value 0, so comparing a mode
     * against either one matches both; only SEND_PARAMS_TO_PAAS, 10, can be told apart.
     */
    public interface Base64Mode {

        //params 加密/解密的数据
        int LOCAL_ENCRYPT_DECRYPT = 0;
        //params+encryptMode 加密/解密的数据以及签名的类型
        int SEND_PARAMS_TO_PAAS = 10;
        //解密后的数据
        int DECRYPT_DATA_FROM_PAAS = 0;
    }

    /**
     * UNKNOW is the four-character string "null", not a null reference, so it must be compared
     * with equals, and a null value does not match it.
     */
    public interface CPUName {
        /**
         * 无法识别的CPU类型
         */
        String UNKNOW = "null";

        @Deprecated String _8GEN4 = "Snapdragon 8 Gen 4";

        @Deprecated String _8GEN3 = "Snapdragon 8 Gen 3";

        @Deprecated String _8GEN2 = "Snapdragon 8 Gen 2";

        @Deprecated String _8GEN1 = "Snapdragon 8 Gen 1";

        @Deprecated String _888 = "Snapdragon 888";

        @Deprecated String _865 = "Snapdragon 865";

    }

    /**
     * Extends IME, so IME_OPEN, IME_CONTENT and IME also resolve through ULTRA_IME, and a class
     * implementing it sees both sets of keys.
     */
    public interface ULTRA_IME extends IME {
        String CHANGE_BEFORE = "before";
        String CHANGE_COUNT = "count";
        String CHANGE_START = "start";
        String CHANGE_TEXT = "text";
        String CHANGE_TEXT_BEFORE = "text_before";
        String CLOUD_IME_UPDATE_SELECTION = "cloud_ime_update_selection";
        String HEIGHT_SCALE = "heightScale";
        String IME_ACTION_ID = "imeActionId";
        String INPUT_TYPE = "inputType";
        String SELECTION_END = "selectionEnd";
        String SELECTION_START = "selectionStart";
        String ULTRA_DATA = "ultraData";
        String ULTRA_MODE = "ultraMode";
    }

    /**
     * The field IME shares its interface's name; IME.IME is the string "imes".
     */
    public interface IME {
        String IME = "imes";
        String IME_CONTENT = "content";
        String IME_OPEN = "imeOpen";
    }

    // Surface销毁时对解码器的处理方式
    public interface SURFACE_DESTROY_OPERATE_CODEC {
        int STOP = 1;
        int RELEASE = 2;
    }

    /**
     * input_data_v3 is the only version here that is not deprecated.
     */
    public interface INPUT_VER {
        @Deprecated
        int pb_v1 = 1;
        @Deprecated
        int pb_v2 = 2;
        int input_data_v3 = 3;
    }

    /**
     * 1, 16 and 256 are 0x1, 0x10 and 0x100, each its own bit, so modes can be combined; e.g.
     * REPLACE | ULTRA is 257.
     */
    public interface IME_MODE {
        int REPLACE = 1;
        int ADD = 16;
        int ULTRA = 256;
    }

    // 指令执行时机
    public interface CMDExecuteStep {
        int AFTER_CONNECT = 1;
        int AFTER_FIRST_VIDEO = 2;
    }

    public interface CMDParams {
        String CMD = "cmd";
        String ARG = "arg";
        String ARG1 = "arg1";
        String ARG2 = "arg2";
        String EXECUTE_STEP = "executeStep";
    }

    // 上报json参数key
    public interface reprotJsonParams {
        /**
         * Several constants hold values that differ from their names, such as METHOD holding
         * "methodName" and GAMEPAD_INDEX holding "index", so JSON lookups must use the value.
         */
        String CLASS = "class";
        String CODE = "code";
        String DEVICE_STATUS_DATA = "deviceStatusData";
        String ERROR_CODE = "errorCode";
        String ERROR_MSG = "errorMsg";
        String EXCEPTION = "exception";
        String EXTRA_JSON = "extraJson";
        String FROM = "from";
        String GAMEPAD_CONNECT_STATUS = "connectStatus";
        String GAMEPAD_CONTROL_TYPE = "gamePadControlType";
        String GAMEPAD_INDEX = "index";
        String GAMEPAD_TYPE = "gamePadType";
        String IN_MULTI_WINDOW_MODE = "inMultiWindowMode";
        String METHOD = "methodName";
        String MIME_TYPE = "mimeType";
        String MSG = "msg";
        String REASON = "reason";
        String SOURCE = "source";
        String TO = "to";
        String TYPE = "type";
        String USED_USER_INDEX_VALUE = "usedUserIndexValue";
    }

}
