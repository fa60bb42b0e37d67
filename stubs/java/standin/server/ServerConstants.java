package standin.server;

/**
 * Stand-in for the servers the app and its SDKs call: the wire values of the one local stand-in
 * server, kept in one place. Values the clients in the tree define are copied here with their
 * source named; values the tree does not define are this server's choice and say so.
 */
public final class ServerConstants {
    private ServerConstants() {
    }

    // ---- Where the server listens and what it reads ----------------------------------------

    public static final String HOST = "127.0.0.1";
    /** System property: HTTPS port (every route). */
    public static final String PROP_HTTPS_PORT = "standin.server.httpsPort";
    /** System property: plain HTTP port (every route but the remote configuration); 0 = off. */
    public static final String PROP_HTTP_PORT = "standin.server.httpPort";
    public static final int DEFAULT_HTTPS_PORT = 18443;
    public static final int DEFAULT_HTTP_PORT = 18080;
    /** System property: PKCS12 keystore holding the 127.0.0.1 certificate (made by keytool in the build). */
    public static final String PROP_KEYSTORE = "standin.server.keystore";
    public static final String PROP_KEYSTORE_PASSWORD = "standin.server.keystorePassword";
    public static final String DEFAULT_KEYSTORE = "target/standin-server.p12";
    public static final String DEFAULT_KEYSTORE_PASSWORD = "standin";
    /** System property: the folder of data files (stubs/server-data). */
    public static final String PROP_DATA_DIR = "standin.server.data";
    public static final String DEFAULT_DATA_DIR = "stubs/server-data";
    /** System property: the app's fpx_config.json, read for the keys it shares with this server. */
    public static final String PROP_FPX_CONFIG = "standin.server.fpxConfig";
    public static final String DEFAULT_FPX_CONFIG = "src/main/assets/fpx_config.json";
    /**
     * System property: a data file (app_update_required.json, app_update_recommended.json) the
     * remote configuration serves as its appUpdate section; unset = no update.
     */
    public static final String PROP_APP_UPDATE = "standin.server.appUpdate";

    // ---- Route prefixes (the settings point here) -------------------------------------------

    public static final String PATH_REMOTE_CONFIG = "/config/android/runtime_config.json";
    public static final String PATH_CLOUD_GAME = "/cloudgame/";
    public static final String PATH_ANNOUNCE = "/announce";
    public static final String PATH_FILES = "/files/";
    public static final String PATH_FP_ACCOUNT = "/passport";
    public static final String PATH_FPX_ACCOUNT = "/fpx-account";
    public static final String PATH_FPX_PAYMENT = "/fpx-payment";
    public static final String PATH_FP_PAYMENT = "/pay";
    public static final String PATH_REAL_NAME = "/realname";
    public static final String PATH_PRIVACY = "/privacy";
    public static final String PATH_TRACKING = "/tracking";
    public static final String PATH_SDK_CONFIG = "/sdk-config";
    public static final String PATH_HELP = "/help";
    public static final String PATH_CLOUD_PROVIDER = "/cloud-provider";
    /** The pictures upload server: fpx_config.json's pic_upload_review domain and the help center's fileUploadUrl. */
    public static final String PATH_UPLOAD = "/upload";

    // ---- Remote configuration (com.game.yimo.config) -----------------------------------------

    /** CloudProviderBootstrapCrypto: algorithm label, AAD prefix and the key id of its key ring. */
    public static final String BOOTSTRAP_ALGORITHM = "A256GCM";
    public static final String BOOTSTRAP_AAD_PREFIX = "worldx.cloud-provider.bootstrap";
    public static final String BOOTSTRAP_KEY_ID = "worldx-android-v1";
    /** The key CloudProviderBootstrapCrypto's key ring holds under BOOTSTRAP_KEY_ID (32 zero bytes). */
    public static final byte[] BOOTSTRAP_KEY = new byte[32];
    /** This server's profile name (also the bootstrap scope). */
    public static final String PROFILE = "standin";

    // ---- Cloud-game backend (com.game.yimo.cloudgame, recharge) ------------------------------

    /** CloudGameResponseParser: success and still-queued envelope codes. */
    public static final int CLOUD_OK = 200;
    public static final int CLOUD_QUEUE_WAITING = 4000;
    /**
     * Assumed, as helper "appclasses" defines them in com.game.yimo.cloudgame.model.CloudGameError
     * (BUSINESS_CODE_GAME_DATA_SAVING, BUSINESS_CODE_INSUFFICIENT_TIME).
     */
    public static final int CLOUD_GAME_DATA_SAVING = 4001;
    public static final int CLOUD_INSUFFICIENT_TIME = 4002;
    /** This server's choice: business codes for an unknown queue ticket and a bad dispatch body. */
    public static final int CLOUD_QUEUE_UNKNOWN = 4004;
    public static final int CLOUD_BAD_REQUEST = 4400;
    /** CloudGameError.ERROR_CODE_MAINTENANCE / CloudGameResponseParser. */
    public static final String ERROR_MAINTENANCE = "CLOUD_GAME_MAINTENANCE";
    /** CloudGameSessionManager: 401 codes it tells apart. */
    public static final String ERROR_TICKET_INVALID = "SDK_TICKET_INVALID";
    public static final String ERROR_SESSION_REPLACED = "CLOUD_GAME_SESSION_REPLACED";
    /** This server's choice: any other 401 code means an invalid session to the client. */
    public static final String ERROR_SESSION_INVALID = "CLOUD_GAME_SESSION_INVALID";
    /** RechargeResponseParser: error_code 0 is success; the others are this server's choice. */
    public static final int RECHARGE_OK = 0;
    public static final int RECHARGE_UNKNOWN_PACKAGE = 1001;
    public static final int RECHARGE_SOLD_OUT = 1002;

    // ---- Announcements (AnnouncementJsonParser: code 0) --------------------------------------

    public static final int ANNOUNCE_OK = 0;
    public static final int ANNOUNCE_NOT_FOUND = 404;

    // ---- Accounts: fp_account ApiUtil and FPX account -----------------------------------------

    /** Codes the fp_account client reacts to (account-payment-milavia.md 3c) and this server's own. */
    public static final int FP_OK = 0;
    /** The FPX servers' success code (fpx-account, fpx-payment): their clients take code 1 as success (ApiService, FpxBindUpgradeCallback, PlatformApi). */
    public static final int FPX_OK = 1;
    public static final int FP_SESSION_INVALID = 110002;
    /** SessionLoginFlow / ApiUtilObtainLoginCallback: the account must bind before it signs in. */
    public static final int FP_FORCE_BIND = 131001;
    /** This server's choice: a wrong or expired verification code, a bad target, an unknown call. */
    public static final int FP_CODE_WRONG = 110005;
    public static final int FP_BAD_TARGET = 110006;
    public static final int FP_ALREADY_BOUND = 110007;
    public static final int FP_NOT_BOUND = 110008;
    public static final int FP_UNSUPPORTED = 100404;
    /** ApiCode E_QR_INVALID / E_QR_EXPIRED: a QR ticket that is unknown or used, or expired. */
    public static final int FP_QR_INVALID = 132001;
    public static final int FP_QR_EXPIRED = 132002;
    public static final long QR_TICKET_TTL_SECONDS = 180L;
    public static final int FP_SIGNATURE_BAD = 100403;
    /** LoginType codes (fp_account data.enums.LoginType). */
    public static final int LOGIN_PHONE = 101;
    public static final int LOGIN_EMAIL = 102;
    public static final int LOGIN_GUEST = 10087;
    /** VerifyCode codes (fp_account data.enums.VerifyCode). */
    public static final int CODE_LOGIN = 1;
    public static final int CODE_BIND = 2;
    public static final int CODE_CHANGE_BIND = 3;
    public static final long CODE_TTL_MILLIS = 10L * 60L * 1000L;
    public static final long SESSION_TTL_SECONDS = 30L * 24L * 60L * 60L;

    /** PlatformObteRexAccountBase.parseConfig: the FPX account key and IV are fixed in code. */
    public static final String FPX_ACCOUNT_API_KEY = "YOUR_FPX_API_KEY";
    public static final String FPX_ACCOUNT_API_IV = "1234567890abcdef";
    /**
     * fpx.core FunRequestHelper (SDK config server, real-name auth): the key as the tree has it.
     * It is 19 bytes, which AES refuses; fpx_config.json's "api_key", when present, takes its place
     * here (and must in the client too).
     */
    public static final String FPX_CORE_API_KEY = "API_KEY_PLACEHOLDER";
    public static final String FPX_CORE_API_IV = "1234567890abcdef";
    /** privacy delete_account FPRequestHelper: plain JSON body, HMAC with this secret from code. */
    public static final String PRIVACY_HMAC_SECRET = "YOUR_HMAC_SECRET";

    /**
     * Test values shared with fpx_config.json (the setting). fpx_config.json wins where it has a
     * value; these are used when it has none.
     */
    public static final String TEST_APP_ID = "yimo.cn.standin";
    public static final String TEST_APP_SECRET = "standin-app-secret";
    public static final String TEST_FP_API_KEY = "standin-fpa-key1";
    public static final String TEST_FP_API_IV = "standin-fpa-iv01";
    public static final String TEST_FP_API_SECRET = "standin-fpa-secret";
    public static final String TEST_PAY_API_KEY = "standin-pay-key1";
    public static final String TEST_PAY_API_IV = "standin-pay-iv01";
    public static final String TEST_PAY_API_SECRET = "standin-pay-secret";
    public static final String TEST_LOGAGENT_APP_ID = "standin-log";
    public static final String TEST_LOGAGENT_APP_KEY = "standin-log-key";

    /** This server's choice: FPX platform calls PlatformApi makes (the tree has no paths for them). */
    public static final String FPX_LOGIN_VERIFY = "/api/login_verify";
    public static final String FPX_CHECK_GUEST_LOGIN = "/api/check_guest_login";
    public static final String FPX_PRODUCT_LIST = "/api/product_list";
    public static final String FPX_CREATE_ORDER = "/api/create_order";

    /** fptickets ApiManager: the secret it signs with when the config gives none. */
    public static final String HELP_BUILT_IN_SECRET_KEY = "YOUR_API_SECRET_KEY";

    // ---- Picture upload (FunUploadApi, Uploader): multipart, signature md5(app_id:key:timestamp) -------

    /** Uploader: the picture check and the avatar paths under the pic_upload_review domain. */
    public static final String UPLOAD_IMAGE = "/api/upload/image";
    public static final String UPLOAD_AVATAR = "/api/upload/avatar";
    /** This server's choice: the help center's fileUploadUrl path, and where stored files are served. */
    public static final String UPLOAD_FILE = "/file";
    public static final String UPLOAD_FILES = "/files/";
    /** KGFAQView.initUploadSDK: the app id and key the help center signs its uploads with, fixed in code. */
    public static final String HELP_UPLOAD_APP_ID = "YOUR_APP_ID";
    public static final String HELP_UPLOAD_API_KEY = "YOUR_API_KEY";
    /** FunUploadApi / Uploader: code 0 is success; the others are this server's choice. */
    public static final int UPLOAD_OK = 0;
    public static final int UPLOAD_NO_FILE = 130001;
    public static final int UPLOAD_SIGNATURE_BAD = 130002;

    // ---- Payment (FPPaymentApi): code 0 = accepted; status is never "success" -----------------

    public static final String PAY_STATUS_PENDING = "pending";
    public static final int PAY_UNKNOWN_ORDER = 120404;

    // ---- Real-name (UserVerifyApi / FunUserVerifyImp) -----------------------------------------

    /** auth_status: 0 verified, 1 pending review, else not submitted. */
    public static final int AUTH_VERIFIED = 0;
    public static final int AUTH_NOT_SUBMITTED = 2;
    /** This server's choice: an id number that fails its check. */
    public static final int AUTH_ID_INVALID = 160001;
}
