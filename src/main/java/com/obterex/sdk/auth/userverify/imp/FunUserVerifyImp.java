/*
 * Runs the user verification flow: it checks the builder settings, starts verification, submits
 * identity details and keeps a periodic heartbeat going. The init method either takes a locally
 * cached adult account or calls the init API, then reports a result code through OnAttachListener
 * and may start the heartbeat. Submitting identity details restarts or starts the heartbeat in the
 * same way, based on the API result. The heartbeat is a HeartRunnable that reposts itself on a
 * main-looper Handler, and it shares the config, listener and flag fields of the singleton.
 */
package com.obterex.sdk.auth.userverify.imp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.auth.userverify.api.UserVerifyApi;
import com.obterex.sdk.auth.userverify.bean.UserVerifyConfig;
import com.obterex.sdk.auth.userverify.callback.OnAttachListener;
import com.obterex.sdk.auth.userverify.callback.OnHeartCallback;
import com.obterex.sdk.auth.userverify.callback.OnInitCallback;
import com.obterex.sdk.auth.userverify.callback.OnPreVerifyCallback;
import com.obterex.sdk.auth.userverify.callback.OnPreviewSubmitListener;
import com.obterex.sdk.auth.userverify.callback.OnSubmitListener;
import com.obterex.sdk.auth.userverify.callback.OnSubmitVerifyCallback;
import com.obterex.sdk.auth.userverify.utils.SPUtil;

public class FunUserVerifyImp {

    /**
     * Upper bound for init retries. With the value 0, the test initReconnectCount < 0 is never
     * true, so every init failure goes straight to the error path without a delayed retry.
     */
    public static int MAX_INIT_RECONNECT_COUNT = 0;
    /**
     * Number of heartbeat failures that are only logged. Trace from a count of 0: the first
     * failure logs and the count becomes 1, the second logs and it becomes 2, and the third sees 2
     * < 2 as false and ends the heartbeat.
     */
    public static int MAX_HEART_RECONNECT_COUNT = 2;
    /**
     * Inner, non-static class, so each run reads and writes the outer instance's flags, handler
     * and config. It is posted by startHeart or resumeHeart and then reposts itself every
     * heartTime seconds.
     */
    public class HeartRunnable implements Runnable {
        /**
         * Makes the first request of a runnable pass 0 instead of heartTime. A new runnable is
         * created on every start or resume, so each one begins with 0 again.
         */
        private boolean isFirst = true;
        private final long heartTime;
        private final boolean isAdult;
        private final OnAttachListener listener;

        public HeartRunnable(boolean isAdult, long heartTime, OnAttachListener listener) {
            this.listener = listener;
            this.isAdult = isAdult;
            this.heartTime = heartTime;
        }

        @Override
        public void run() {
            // Sends one heartbeat. Interval 0 goes with the first call, and the configured
            // interval in seconds goes with later calls.
            new UserVerifyApi().heart(isFirst ? 0 : heartTime, new OnHeartCallback() {
                @Override
                public void onSucceeded(int code, String msg) {
                    FunLog.i("FunUserVerifyImp::heart.onSucceeded > code={1}, msg:{2}", code, msg);
                    if (listener != null) {
                        // A success clears the flag that blocks a repeat of error 10007, so a
                        // later run of failures can report again. This happens only when a
                        // listener exists.
                        isShowTipsView = false;
                        listener.onReHeartSucess();
                    }
                    // For accounts treated as adult, the result codes are ignored. The early
                    // return also skips the reset of heartReconnectCount and isFirst, so isFirst
                    // stays true and later calls still pass 0.
                    if (isAdultCheck) {
                        return;
                    }

                    // Code 160037 ends the session. The listener gets the underage timeout tips,
                    // then stopHeart clears pending posts and drops the handler, so the reschedule
                    // check in run finds null.
                    if (code == 160037) {
                        FunLog.w("FunUserVerifyImp::heart.onSucceeded > CODE_TICK_OUT");
                        // 时间到
                        if (listener != null) {
                            listener.onKickOut(mUserVerifyConfig.getTipsTimeoutUnderage());
                        }
                        stopHeart();
                        mHeartHandler = null;
                    } else if (code == 160038) {
                        FunLog.d("FunUserVerifyImp::heart.onSucceeded > CODE_COUNTDOWN_TIPS: {1}", msg);
                        if (listener != null) {
                            listener.onCountdownTips(msg);
                        }
                    } else if (code == 160041) {
                        FunLog.w("FunUserVerifyImp::heart.onSucceeded > CODE_VERIFY_FAIL");
                        if (listener != null) {
                            listener.onPendingStateFail();
                        }
                    }
                    // Only a non-adult success reaches this point. It resets the failure streak,
                    // so failures must be consecutive to end the heartbeat.
                    heartReconnectCount = 0;
                    isFirst = false;
                }

                @Override
                public void onFail(String url, int code, int hCode, String errorMsg) {
                    FunLog.e("FunUserVerifyImp::heart.onFail > url:{1},code:{2},hCode:{3},e:{4}",
                            url, code, hCode, errorMsg);

                    // While the failure count is below the limit, nothing is sent again at once.
                    // The next scheduled run serves as the retry.
                    if (heartReconnectCount < MAX_HEART_RECONNECT_COUNT) {
                        FunLog.w("FunUserVerifyImp::heart.onFail > 心跳API请求失败,尝试重连: {1}",
                                isHeartStart);
                    } else {
                        // 结束心跳流程
                        if (listener != null) {
                            if (!isAdult) {
                                // Accounts run as adult never get onError(10007). The
                                // isShowTipsView flag limits the error to once until a heartbeat
                                // succeeds.
                                if (!isShowTipsView) {
                                    isShowTipsView = true;
                                    listener.onError(10007);
                                    stopHeart();
                                }
                            }
                        }
                        // Resetting to 0 and then incrementing below leaves the count at 1 after a
                        // terminal failure. Later failures then reach the error branch again after
                        // two more.
                        heartReconnectCount = 0;
                        if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                            FunUserVerify.getInstance().getOnMonitorListener().trackCallback("heart", url, hCode, code, errorMsg, 3);
                        }
                    }
                    isFirst = false;
                    heartReconnectCount++;
                }
            });

            // The repost happens right after the request is issued, not in its callbacks, so the
            // pace is fixed by heartTime whatever the response. A null handler after stopHeart
            // ends the loop.
            if (mHeartHandler != null) {
                mHeartHandler.postDelayed(this, heartTime * 1000);
            }
        }
    }

    /**
     * Preference keys. The first holds a "-"-joined list of account ids cached as adult, and the
     * second holds the last report interval for that cached path.
     */
    private final String SP_AUTH_USER = "sp_auth_user";
    private final String SP_REPORT_INTERVAL = "sp_report_interval";
    private static FunUserVerifyImp instance;
    private UserVerifyConfig mUserVerifyConfig;
    private int initReconnectCount = 0;
    private int heartReconnectCount = 0;
    private Handler mHeartHandler;
    private Handler mDelayHandle;
    private OnAttachListener onAttachListener;
    /**
     * Set by startHeart and never cleared in this class. stopHeart and resumeHeart do nothing
     * until a heartbeat has started once.
     */
    private boolean isHeartStart = false;
    /**
     * True after a heartbeat error was shown, and cleared again by a heartbeat success.
     */
    private boolean isShowTipsView = false;
    /**
     * True when the account is handled as adult, either from the cache or from an adult init or
     * submit result. Heartbeat result codes are skipped while it is true.
     */
    private boolean isAdultCheck = false;

    /**
     * Lazy singleton with no locking, so calls are expected on one thread.
     */
    public static FunUserVerifyImp getInstance() {
        if (instance == null) {
            instance = new FunUserVerifyImp();
        }
        return instance;
    }

    /**
     * @return boolean 校验Builder参数合法性
     */
    public boolean checkBuilder(FunUserVerify.Builder builder) {
        // The fields are checked in a fixed order: AppId, AccountUid, ChannelUid, ServerUrl,
        // ApiIV, ApiKey, AppSecret. The first empty one is logged and makes the result false.
        if (TextUtils.isEmpty(builder.mAppId)) {
            FunLog.e("[FunUserVerify|checkBuilder] params error: 【AppId】 is empty");
            return false;
        }
        if (TextUtils.isEmpty(builder.mAccountUid)) {
            FunLog.e("[FunUserVerify|checkBuilder] params error: 【UserId】 is empty");
            return false;
        }
        if (TextUtils.isEmpty(builder.mChannelUid)) {
            FunLog.e("[FunUserVerify|checkBuilder] params error: 【mChannelUid】 is empty");
            return false;
        }
        if (TextUtils.isEmpty(builder.mServerUrl)) {
            FunLog.e("[FunUserVerify|checkBuilder] params error: 【ServerUrl】 is empty");
            return false;
        }
        if (TextUtils.isEmpty(builder.mApiIV)) {
            FunLog.e("[FunUserVerify|checkBuilder] params error: 【ApiIV】 is empty");
            return false;
        }
        if (TextUtils.isEmpty(builder.mApiKey)) {
            FunLog.e("[FunUserVerify|checkBuilder] params error: 【ApiKey】 is empty");
            return false;
        }
        if (TextUtils.isEmpty(builder.mAppSecret)) {
            FunLog.e("[FunUserVerify|checkBuilder] params error: 【AppSecret】 is empty");
            return false;
        }
        return true;
    }

    public void init(OnAttachListener listener) {
        FunLog.d("FunUserVerifyImp::init");
        // The listener stored here is the one startHeart and resumeHeart later hand to each
        // HeartRunnable. init must therefore run before a heartbeat is started.
        onAttachListener = listener;
        // 停止心跳
        stopHeart();

        // Any running heartbeat is stopped and the adult flag cleared before the new state is
        // worked out.
        isAdultCheck = false;

        //check缓存是否解除成年
        String mUserSp = SPUtil.getStr(FunUserVerify.getInstance().getContext(), SP_AUTH_USER, "");
        // Wrapping both sides in "-" matches whole ids only. With a stored "123-456-" and uid
        // "456", the test is "-123-456-" against "-456-" and matches, but uid "23" fails because
        // "-23-" is absent.
        if (("-" + mUserSp).contains("-" + FunUserVerify.getInstance().getBuilder().mAccountUid + "-")) {
            isAdultCheck = true;
            // A synthetic config stands in for the API result: adult, allowed to play, and the
            // stored interval, or 60 when none was saved. The API is skipped.
            mUserVerifyConfig = new UserVerifyConfig();
            mUserVerifyConfig.setIsAdult(1);
            mUserVerifyConfig.setIsPlay(1);
            mUserVerifyConfig.setReportInterval(SPUtil.getLong(FunUserVerify.getInstance().getContext(), SP_REPORT_INTERVAL, 60));

            if (listener != null) {
                listener.onInitComplete(mUserVerifyConfig, 10001);
            }

            //启动心跳
            startHeart(true);

            FunLog.d("[FunUserVerify|init] 当前为缓存成年用户，不走初始化API");
            return;
        } else {
            // The init API result picks the branch from authStatus: 0, 1 or any other value. Each
            // branch reports through the listener and may start the heartbeat.
            new UserVerifyApi().init(new OnInitCallback() {
                @Override
                public void onSucceeded(UserVerifyConfig mConfig) {
                    mUserVerifyConfig = mConfig;
                    // Status 0 leads to one of three results. An adult gets 10001 and an adult
                    // heartbeat, a minor allowed to play gets 10008 and a minor heartbeat, and a
                    // minor not allowed gets 10002 and no heartbeat.
                    if (mConfig.getAuthStatus() == 0) {
                        if (mUserVerifyConfig.getIsAdult() == 1) {
                            isAdultCheck = true;
                            //非白名单自动保存
                            if (mConfig.getIsWhite() != 1) {
                                // The new id is put in front of the list read before the request.
                                // An empty cache turns uid "123" into "123-", which still matches
                                // the "-"-wrapped test above. The interval is saved alongside.
                                String spValue = FunUserVerify.getInstance().getBuilder().mAccountUid + "-" + mUserSp;
                                SPUtil.putStr(FunUserVerify.getInstance().getContext(), SP_AUTH_USER, spValue);
                                SPUtil.putLong(FunUserVerify.getInstance().getContext(), SP_REPORT_INTERVAL, mConfig.getReportInterval());
                            }

                            if (listener != null) {
                                listener.onInitComplete(mUserVerifyConfig, 10001);
                            }
                            // 停止心跳
                            stopHeart();
                            // 开始心跳
                            startHeart(mConfig.getIsAdult() == 1);
                        } else {
                            isAdultCheck = false;
                            if (mUserVerifyConfig.getIsPlay() == 1) {
                                if (listener != null) {
                                    listener.onInitComplete(mUserVerifyConfig, 10008);
                                }
                                // 开始心跳
                                startHeart(mConfig.getIsAdult() == 1);
                            } else {
                                if (listener != null) {
                                    listener.onInitComplete(mUserVerifyConfig, 10002);
                                }
                            }
                        }
                    } else if (mConfig.getAuthStatus() == 1) {
                        // 待审核
                        isAdultCheck = false;
                        // Status 1 follows the status 0 mapping, but only when pendingOpenSwitch
                        // is 1. Otherwise neither onInitComplete nor a heartbeat happens, only the
                        // needPendingStateAction callback below.
                        if (mUserVerifyConfig.getIsAdult() == 1) {
                            if (mUserVerifyConfig.getPendingOpenSwitch() == 1) {
                                if (listener != null) {
                                    listener.onInitComplete(mUserVerifyConfig, 10001);
                                }
                                // 开始心跳
                                startHeart(mConfig.getIsAdult() == 1);
                            }
                        } else {

                            if (mUserVerifyConfig.getPendingOpenSwitch() == 1) {
                                // 进入游戏
                                if (mUserVerifyConfig.getIsPlay() == 1) {
                                    if (listener != null) {
                                        listener.onInitComplete(mUserVerifyConfig, 10008);
                                    }
                                    // 开始心跳
                                    startHeart(mConfig.getIsAdult() == 1);
                                }
                                // 返回游戏
                                else {
                                    if (listener != null) {
                                        listener.onInitComplete(mUserVerifyConfig, 10002);
                                    }
                                }
                            }
                        }
                        // 进入游戏选择页，文本提示
                        if (mUserVerifyConfig.getPendingOpenSwitch() != 1) {
                            if (listener != null) {
                                listener.needPendingStateAction(true, mUserVerifyConfig.getTipsPendingNoGame());
                            }
                        }
                    } else {
                        // With any other status, a remain of 0 reports that no submissions are
                        // left. Otherwise the listener gets 10000 followed by the prompt to submit
                        // details.
                        if (mConfig.getRemain() == 0) {
                            if (listener != null) {
                                listener.onNoSubmitCount(mConfig.getTipsSubmitcountOver());
                            }
                        } else {
                            // 未审核，未提交
                            if (listener != null) {
                                listener.onInitComplete(mUserVerifyConfig, 10000);
                                listener.needUserVerifyAction(mConfig.getTipsSubmitTip());
                            }
                        }
                    }
                    // A success clears the init failure count so that later retries start from
                    // zero.
                    initReconnectCount = 0;
                }

                @Override
                public void onFail(String url, int code, int hCode, String errorMsg) {
                    // The retry posts a new init call on the main looper after 2000 ms with the
                    // same listener.
                    if (initReconnectCount < MAX_INIT_RECONNECT_COUNT) {
                        // 尝试重连
                        if (mDelayHandle == null) {
                            mDelayHandle = new Handler(Looper.getMainLooper());
                        }
                        mDelayHandle.postDelayed(() -> init(listener), 2000);
                    } else {
                        // 释放OS延时
                        if (mDelayHandle != null) {
                            // Drops any pending retry before reporting error 10006 and the monitor
                            // event.
                            mDelayHandle.removeCallbacksAndMessages(null);
                            mDelayHandle = null;
                        }

                        if (listener != null) {
                            listener.onError(10006);
                        }
                        //monitor
                        if (FunUserVerify.getInstance().getOnMonitorListener() != null) {
                            FunUserVerify.getInstance().getOnMonitorListener().trackCallback("init", url, hCode, code, errorMsg, 3);
                        }
                        initReconnectCount = 0;
                    }
                    initReconnectCount++;
                }
            });
        }
    }

    /**
     * @param listener preAuth上传接口
     */
    public void preUserIDCard(String name, String idCard, OnPreviewSubmitListener listener) {
        // A local check runs before any request. Empty values, or a length other than 15 or 18,
        // fail with 10005 and a message, and no API call is made.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idCard)) {
            FunLog.e("[FunUserVerify|submitUserIDCard] params error: name or idCard is empty");
            if (listener != null) {
                listener.onPreAuthInfoFail(10005, "姓名或身份证号不可以为空");
            }
            return;
        }
        int idCardLength = idCard.length();
        if (idCardLength != 15 && idCardLength != 18) {
            FunLog.e("[FunUserVerify|submitUserIDCard] params error: idCard length error");
            if (listener != null) {
                listener.onPreAuthInfoFail(10005, "身份证长度异常，请输入正确的身份证号");
            }
            return;
        }
        // Success returns the name, the idCard and whether it passed. An API failure is also
        // reported as 10005, with the API message.
        new UserVerifyApi().preVerify(name, idCard, new OnPreVerifyCallback() {
            @Override
            public void onSucceeded(boolean isPass) {
                if (listener != null) {
                    listener.onPreAuthInfoSuccess(name, idCard, isPass);
                }
            }

            @Override
            public void onFail(String msg) {
                FunLog.e("[FunUserVerify|preVerify] API error: " + msg);
                if (listener != null) {
                    listener.onPreAuthInfoFail(10005, msg);
                }
            }
        });
    }


    /**
     * @param listener 上传接口
     */
    public void submitUserIDCard(String name, String idCard, OnSubmitListener listener) {
        // The submit API result is mapped by action: 0, 1 or any other value. Every result is
        // reported through onAuthInfoSuccess with a result code, so only request failures reach
        // onAuthInfoFail.
        new UserVerifyApi().submitVerify(name, idCard, new OnSubmitVerifyCallback() {
            @Override
            public void onSucceeded(boolean isAdult, int action, boolean isPlay, UserVerifyConfig configInfo) {
                // Action 0 follows the init mapping: 10001 for an adult, 10008 for a minor allowed
                // to play, and 10002 for one who is not.
                if (action == 0) {
                    if (isAdult) {
                        // 认证成功，成年人
                        isAdultCheck = true;
                        // This changes the config stored by init, so init must have succeeded
                        // first. The field would still be null otherwise.
                        mUserVerifyConfig.setIsAdult(1);
                        if (listener != null) {
                            listener.onAuthInfoSuccess(action, 10001, configInfo);
                        }
                        // 停止心跳
                        stopHeart();
                        // 开始心跳
                        startHeart(true);
                    } else {
                        // 认证成功，未成年人
                        // 进入游戏
                        isAdultCheck = false;
                        if (isPlay) {
                            if (listener != null) {
                                listener.onAuthInfoSuccess(action, 10008, configInfo);
                            }
                            // 开始心跳
                            startHeart(false);

                        }
                        // 返回游戏
                        else {
                            if (listener != null) {
                                listener.onAuthInfoSuccess(action, 10002, configInfo);
                            }
                        }
                    }
                } else if (action == 1) {
                    //  review
                    isAdultCheck = false;
                    // Action 1 keeps isAdultCheck false even for an adult, so heartbeat result
                    // codes are still handled. Entry depends on the pendingOpenSwitch from init.
                    if (isAdult) {
                        // 进入游戏
                        if (mUserVerifyConfig.getPendingOpenSwitch() == 1) {
                            if (listener != null) {
                                listener.onAuthInfoSuccess(action, 10001, configInfo);
                            }
                            mUserVerifyConfig.setIsAdult(1);
                            // 开始心跳
                            startHeart(true);
                        }
                    } else {
                        // 认证成功，未成年人
                        if (mUserVerifyConfig.getPendingOpenSwitch() == 1) {
                            // 进入游戏
                            if (isPlay) {
                                if (listener != null) {
                                    listener.onAuthInfoSuccess(action, 10008, configInfo);
                                }
                                // 开始心跳
                                startHeart(false);

                            }
                            // 返回游戏
                            else {
                                if (listener != null) {
                                    listener.onAuthInfoSuccess(action, 10002, configInfo);
                                }
                            }
                        }
                    }
                    // 进入游戏选择页，文本提示
                    if (mUserVerifyConfig.getPendingOpenSwitch() != 1) {
                        // Action 1 with the switch off reports 10003 instead of 10001, 10008 or
                        // 10002, and starts no heartbeat.
                        if (listener != null) {
                            listener.onAuthInfoSuccess(action, 10003, configInfo);
                        }
                    }
                } else {
                    // Any other action is reported with 10000.
                    if (listener != null) {
                        // fail
                        listener.onAuthInfoSuccess(action, 10000, configInfo);
                    }
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (listener != null) {
                    listener.onAuthInfoFail(code, msg);
                }
            }
        });
    }

    /**
     * 开启心跳
     *
     * @param isGoGame 是否按成年用户处理
     */
    public void startHeart(boolean isGoGame) {
        // Reads the report interval from mUserVerifyConfig, so a config must be set before this
        // call. isGoGame only decides whether heartbeat failures may raise 10007.
        FunLog.d("[FunUserVerify|preVerify] API startHeart: " + " 开启心跳：" + mUserVerifyConfig.getReportInterval());
        if (mHeartHandler == null) {
            mHeartHandler = new Handler(Looper.getMainLooper());
        }
        // Clears earlier runnables on this handler so that only one heartbeat loop posts at a
        // time.
        mHeartHandler.removeCallbacksAndMessages(null);
        mHeartHandler.post(new HeartRunnable(isGoGame, mUserVerifyConfig.getReportInterval(), onAttachListener));
        isHeartStart = true;
    }

    /**
     * 恢复心跳
     */
    public void resumeHeart() {
        FunLog.d("[FunUserVerify|resumeHeart] API resumeHeart: " + " 恢复心跳");
        // Does nothing unless startHeart has run before. The adult flag comes from the stored
        // config, not from the value last given to startHeart.
        if (!isHeartStart) {
            FunLog.d("[FunUserVerify|resumeHeart] API resumeHeart error: heart not start");
            return;
        }
        if (mHeartHandler == null) {
            mHeartHandler = new Handler(Looper.getMainLooper());
        }
        // The handler may already be created by this point even when the method returns here for a
        // missing config.
        if (mUserVerifyConfig == null) {
            FunLog.d("[FunUserVerify|resumeHeart] API resumeHeart error: " + " mUserVerifyConfig is null");
            return;
        }
        mHeartHandler.removeCallbacksAndMessages(null);
        mHeartHandler.post(new HeartRunnable(mUserVerifyConfig.getIsAdult() == 1, mUserVerifyConfig.getReportInterval(), onAttachListener));
    }

    /**
     * 停止心跳
     */
    public void stopHeart() {
        FunLog.i("FunUserVerifyImp::stopHeart");
        // Before any start this is a no-op. Afterwards it clears pending runnables and drops the
        // handler, so a running runnable stops reposting.
        if (!isHeartStart) {
            return;
        }
        if (mHeartHandler != null) {
            mHeartHandler.removeCallbacksAndMessages(null);
        }
        mHeartHandler = null;
    }


}
