/*
 * Drives a user identity-verification flow on Android through static helpers. init stores the
 * context and config map, builds a FunUserVerify.Builder from config entries and registers an
 * OnAttachListener whose callbacks decide which dialog to show. Each show method posts to the UI
 * thread through ThreadUtil.runOnUI, builds one view, wires an OnClickCall and shows it. Clicks
 * then chain the dialogs: input form, confirmation view, submission, and from there back into init
 * or out to FPUserVerifyCallback. Static fields carry the context, the config map, the last config
 * result, the prompt message and the pending name and ID number between dialogs, so init must run
 * before any show method that reads them.
 */
package com.obterex.sdk.auth.userverify.imp;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.widget.OnClickCall;
import com.obterex.sdk.auth.userverify.FPUserVerifyCallback;
import com.obterex.sdk.auth.userverify.bean.UserVerifyConfig;
import com.obterex.sdk.auth.userverify.bi.BIManager;
import com.obterex.sdk.auth.userverify.callback.OnAttachListener;
import com.obterex.sdk.auth.userverify.callback.OnPreviewSubmitListener;
import com.obterex.sdk.auth.userverify.callback.OnSubmitListener;
import com.obterex.sdk.auth.userverify.utils.ViewConstant;
import com.obterex.sdk.auth.userverify.view.AntiHintView;
import com.obterex.sdk.auth.userverify.view.FPHintView;
import com.obterex.sdk.auth.userverify.view.FPKickOutView;
import com.obterex.sdk.auth.userverify.view.FPToast;
import com.obterex.sdk.auth.userverify.view.InputUserInfoView;
import com.obterex.sdk.auth.userverify.view.UserInfoVerifyView;

import java.util.Map;
import java.util.Objects;

/**
 * All state here is static, so a second init call overwrites the stored context, config map and
 * config result for the whole process.
 */
public class UserVerifyHelper {
    /**
     * Group key passed to FunViewManager. showAntiHintView looks up an earlier hint view under it,
     * and the switch-account path closes every view under the same class name.
     */
    public final static String VIEW_GROUP = UserVerifyHelper.class.getName();
    /**
     * Status values for showFPHintView(String, int). CLEAN clears the pending name and ID and
     * reopens the input form, and EXIT clears all views and reports a kick-out. Any other value,
     * such as the 0 passed by showErrorView, only dismisses the hint.
     */
    private static final int CLEAN = 1;
    private static final int EXIT = 2;
    /**
     * Set when an AntiHintView click asks to keep it, either through the delayed-retry path or
     * through isKeepView. Later listener callbacks close it with closeCurrentView whenever it is
     * non-null.
     */
    private static AntiHintView mAntiHintView;
    /**
     * Latest config from init or from a successful submission. It is null after an init that
     * returned no config, and a submission leaves the old value in place when its new config is
     * null.
     */
    private static UserVerifyConfig mUserVerifyConfig;
    private static Map<String, String> mConfigData;
    private static Context mContext;
    /**
     * Prompt from needUserVerifyAction, reused whenever the input form is reopened after a CLEAN
     * hint or a return-to-modify click.
     */
    private static String mNeedUserVerifyMsg;
    /**
     * The name and ID confirmed by preUserIDCard, stored by showUserInfoVerifyView so that a
     * reopened input form is prefilled. They are cleared on submission success, on a CLEAN click
     * and on switch account.
     */
    private static String mName;
    private static String mIdCard;
    /**
     * Defaults to 1 and is replaced in init by the parsed screenOrientation entry. A non-numeric
     * value throws NumberFormatException, which init's catch shows as an init error.
     */
    public static int screenOrientation = 1;

    /**
     * Stores the context and config, attaches the listener, then starts FunUserVerify, and results
     * arrive only through the OnAttachListener below. showAntiHintView re-enters this method on a
     * retry click, reusing the stored context and config and the callback held by
     * FPUserVerifyCallback.
     */
    public static void init(Context context, Map<String, String> configData, final OnUserVerifyListener callback) {
        mContext = context;
        mConfigData = configData;
        ViewConstant.initScreenSize(context);

        FPUserVerifyCallback.getInstance().attachCallback(callback);

        try {
            // An absent or null screenOrientation entry keeps the current value, so a value parsed
            // by an earlier init survives a later init that omits it.
            if (configData.containsKey("screenOrientation") && configData.get("screenOrientation") != null){
                screenOrientation = Integer.parseInt(Objects.requireNonNull(configData.get("screenOrientation")));
            }
            // Missing keys fall back to "0" for app_id, account_uid and channel_uid and to an
            // empty string for the rest. A key present with a null value passes null through,
            // because only containsKey is checked. The IV comes from the api_tv key.
            FunUserVerify.Builder builder = new FunUserVerify.Builder()
                    .setAppId(mConfigData.containsKey("app_id") ? mConfigData.get("app_id") : "0")
                    .setUserId(mConfigData.containsKey("account_uid") ? mConfigData.get("account_uid") : "0")
                    .setChannelUid(mConfigData.containsKey("channel_uid") ? mConfigData.get("channel_uid") : "0")
                    .setServerUrl(mConfigData.containsKey("server_url") ? mConfigData.get("server_url") : "")
                    .setApiKey(mConfigData.containsKey("api_key") ? mConfigData.get("api_key") : "")
                    .setApiIV(mConfigData.containsKey("api_tv") ? mConfigData.get("api_tv") : "")
                    .setChannelId(mConfigData.containsKey("channel_id") ? mConfigData.get("channel_id") : "")
                    .setAppSecret(mConfigData.containsKey("app_secret") ? mConfigData.get("app_secret") : "");
            FunUserVerify.getInstance().init(context, builder, new OnAttachListener() {
                @Override
                public void onInitComplete(UserVerifyConfig config, int code) {
                    // A null config is handled like an auth-info error. The stored config is
                    // cleared, and an AntiHintView with isKeepView true lets the user retry init
                    // while keeping a reference to that view.
                    if(config == null){
                        mUserVerifyConfig = null;
                        showAntiHintView(FunResUtil.getString("fp_user_verify__auth_info_err"), false, true);
                        return;
                    }
                    mUserVerifyConfig = config;
                    // 10001 and 10008 both report success with config.getIsAdult(), and 10008
                    // first shows the policy hint. That hint reads mUserVerifyConfig, so the
                    // assignment above has to come before it. 10002 shows a kick-out view and
                    // prefers a non-empty tipMsg over getTipsLoginUnderage.
                    if (code == 10001) {
                        FPUserVerifyCallback.getInstance().authSuccessCallback(config.getIsAdult());
                    } else if (code == 10008) {
                        showFPHintView(FunResUtil.getString("fp_user_verify_tip"));
                        FPUserVerifyCallback.getInstance().authSuccessCallback(config.getIsAdult());
                    } else if (code == 10002) {
                        if(config.getTipMsg() != null && !config.getTipMsg().isEmpty()){
                            showFPKickOutView(config.getTipMsg());
                        } else{
                            showFPKickOutView(config.getTipsLoginUnderage());
                        }
                    } else if (mUserVerifyConfig.getAuthStatus() == 1 && mUserVerifyConfig.getIsPlay() == 1) {
                        showFPKickOutView(mUserVerifyConfig.getTipsLoginUnderage(), FunResUtil.getString("fp_user_verify__msg"));
                    }
                }

                @Override
                public void onError(int code) {
                    FunLog.e("UserVerifyHelper::onError > code:{1}", code);
                    // Error codes map to three dialogs. 1 and 10006 retry init and keep the view,
                    // and 2 and 10007 resume the heartbeat instead of running init again. Any
                    // other code, for example 500, retries init and does not keep the view.
                    if (code == 1 || code == 10006) {
                        showAntiHintView(FunResUtil.getString("fp_user_verify__auth_info_err"), false, true);
                    }else if(code == 2 || code == 10007){
                        showAntiHintView(FunResUtil.getString("fp_user_verify__ping_err"), true, false);
                    } else {
                        showAntiHintView(FunResUtil.getString("fp_user_verify__net_info_err"), false, false);
                    }
                }

                @Override
                public void needUserVerifyAction(String msg) {
                    FunLog.w("UserVerifyHelper::needUserVerifyAction > msg:{1}", msg);

                    // Any kept AntiHintView is closed first. The message is saved so that later
                    // reopenings of the form can show the same prompt.
                    if(mAntiHintView != null){
                        mAntiHintView.closeCurrentView();
                    }
                    mNeedUserVerifyMsg = msg;
                    showInputUserInfoView(msg);
                }

                @Override
                public void needPendingStateAction(boolean isAdult, String msg) {
                    FunLog.w("UserVerifyHelper::needPendingStateAction > isAdult:{1},msg:{2}", isAdult, msg);
                    // Closes any kept hint before the kick-out view, so a retry dialog is not left
                    // behind it.
                    if(mAntiHintView != null){
                        mAntiHintView.closeCurrentView();
                    }
                    showFPKickOutView(msg);
                }

                @Override
                public void onKickOut(String msg) {
                    FunLog.w("UserVerifyHelper::onKickOut > msg:{1}", msg);

                    // The in-game variant uses a single-button hint whose click always reports
                    // onKickOut with this message.
                    showFPKickOutInGameView(msg);
                }

                @Override
                public void onCountdownTips(String msg) {
                    FunLog.i("UserVerifyHelper::onCountdownTips > msg:{1}", msg);
                    FPToast.showTop(msg);
                }

                @Override
                public void onPendingStateFail() {
                    FunLog.i("UserVerifyHelper::onPendingStateFail > 实名认证中(实名认证失败)");
                    if(mAntiHintView != null){
                        mAntiHintView.closeCurrentView();
                    }
                    // The EXIT status makes the click clear every view and report onKickOut with
                    // the pending-failure text.
                    showFPHintView(FunResUtil.getString("fp_user_verify__pending_fail"), EXIT);
                }

                @Override
                public void onReHeartSucess() {

                    FunLog.i("UserVerifyHelper::onReHeartSuccess");
                    // A successful heartbeat only closes the kept AntiHintView, such as one stored
                    // by a delayed-retry click in showAntiHintView.
                    if(mAntiHintView != null){
                        mAntiHintView.closeCurrentView();
                    }


                }

                @Override
                public void onNoSubmitCount(String s) {
                    FunLog.e("UserVerifyHelper::onNoSubmitCount > {1}", s);
                    // Any kept hint is closed before the submission-limit message is shown as a
                    // kick-out view.
                    if(mAntiHintView != null){
                        mAntiHintView.closeCurrentView();
                    }
                    showFPKickOutView(s);
                }
            });
        } catch (Throwable e) {
            // Any Throwable from parsing, building or init lands here, and its message is appended
            // to the init-error text. With isDelayReq and isKeepView both false, a click simply
            // runs init again.
            FunLog.e("UserVerifyHelper::init.catch > error", e);
            showAntiHintView(FunResUtil.getString("fp_user_verify__init_err") + e.getMessage(), false, false);
        }
    }

    /**
     * 防沉迷提示
     */
    public static void showAntiHintView(final String msg, final boolean isDelayReq, final boolean isKeepView) {
        // On the UI thread, an existing AntiHintView in VIEW_GROUP is closed first, so a new hint
        // replaces an earlier one instead of stacking on it.
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                final String openGroup = VIEW_GROUP;
                final String openTag = AntiHintView.class.getName();
                if (FunViewManager.contains(openGroup, openTag)) {
                    FunViewManager.closeView(openGroup, openTag);
                }
                AntiHintView hintView = AntiHintView.create();
                hintView.setMessage(msg);
                hintView.setOnClicked(new OnClickCall() {
                    @Override
                    public boolean clicked(boolean isClickConfirm) {
                        // With isDelayReq set, the view is stored and the heartbeat resumed
                        // instead of re-running init. onReHeartSucess later closes the stored
                        // view.
                        if (isDelayReq){
                            mAntiHintView = hintView;
                            FunUserVerifyImp.getInstance().resumeHeart();
                            return false;
                        } else {
                            // Otherwise init runs again with the stored context and config and the
                            // callback held by FPUserVerifyCallback. isKeepView stores this view
                            // so that the next listener callback can close it.
                            init(mContext, mConfigData, FPUserVerifyCallback.getInstance().callback);
                            //重新激活
                            if (isKeepView){
                                // 需要保持当前弹框
                                mAntiHintView = hintView;
                            }
                            return true;
                        }
                    }
                });
                hintView.setBtnStatus(2);
                hintView.show();
            }
        });
    }

    /**
     * 提交调借口出错信息提示
     */
    public static void showFPHintView(final String msg, final int status) {
        // Error hint shown after a submission or pre-check call. The status argument decides what
        // the click does afterward.
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                FPHintView hintView = FPHintView.create();
                hintView.setText(msg).setOnClicked(new OnClickCall() {
                    @Override
                    public boolean clicked(boolean isClickConfirm) {
                        // CLEAN wipes every view and the stored input, then reopens a blank form
                        // with the saved prompt.
                        if (status == CLEAN) {
                            FunViewManager.cleanAllViews();
                            mName = null;
                            mIdCard = null;
                            showInputUserInfoView(mNeedUserVerifyMsg);
                        } else if(status == EXIT) {
                            FunViewManager.cleanAllViews();
                            FPUserVerifyCallback.getInstance().onKickOut(msg);
                        }
                        return true;
                    }
                });
                // Only EXIT changes the button text, so CLEAN and 0 keep the view's default
                // button.
                if (status == EXIT){
                    hintView.setBtnText(FunResUtil.getString("fp_user_verify__exit_game"));
                }
                hintView.show();
            }
        });
    }

    /**
     * 认证政策提示
     *
     * @param text
     */
    public static void showFPHintView(final String text) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                // Reads mUserVerifyConfig on the UI thread, so a config must already be stored
                // when this runs. The passed text becomes the title and the auth policy tips
                // become the body.
                FPHintView hintView = FPHintView.create().setTitleText(text).setText(mUserVerifyConfig.getTipsAuthPolicy());
                hintView.setOnClicked(new OnClickCall() {
                    @Override
                    public boolean clicked(boolean isClickConfirm) {
                        // The click only dismisses the hint and triggers no further action.
                        return true;
                    }
                });
                hintView.show();
            }
        });
    }

    /**
     * 踢人提示
     *
     * @param msg
     */
    public static void showFPKickOutView(final String msg) {
        // Passing an empty title makes the two-argument overload skip setTitle.
        showFPKickOutView(msg, "");
    }

    /**
     * 踢人提示
     *
     * @param msg
     * @param title
     */
    public static void showFPKickOutView(final String msg, final String title) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                FPKickOutView kickOutView = FPKickOutView.create();
                kickOutView.setMessage(msg);
                if (!TextUtils.isEmpty(title)){
                    kickOutView.setTitle(title);
                }
                kickOutView.setOnClicked(new OnClickCall() {
                    @Override
                    public boolean clicked(boolean isClickConfirm) {
                        // The confirm button reports an account switch, and the other button
                        // reports a kick-out carrying the same message.
                        if(isClickConfirm) {
                            FPUserVerifyCallback.getInstance().authSwitchCallback();
                        } else {
                            FPUserVerifyCallback.getInstance().onKickOut(msg);
                        }
                        return true;
                    }
                });
                // kickOff is logged each time this view is built, just before it is shown.
                BIManager.getInstance().kickOff();
                kickOutView.show();
            }
        });
    }

    /**
     * 游戏中, 提示主页面
     *
     * @param msg
     */
    public static void showFPKickOutInGameView(final String msg) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                // Single-button hint with a fixed exit-game label, used for kick-outs that arrive
                // during play.
                FPHintView hintView = FPHintView.create()
                        .setTitleText(FunResUtil.getString("fp_user_verify_tip"))
                        .setText(msg)
                        .setBtnText("退出游戏");
                hintView.setOnClicked(new OnClickCall() {
                    @Override
                    public boolean clicked(boolean isClickConfirm) {
                        FPUserVerifyCallback.getInstance().onKickOut(msg);
                        return true;
                    }
                });
                hintView.show();
                BIManager.getInstance().kickOff();
            }
        });
    }

    /**
     * 输入信息提交框
     */
    public static void showInputUserInfoView(final String msg) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                final InputUserInfoView inputUserInfoView = InputUserInfoView.create();
                // An empty stored name or ID is passed as null, so the form shows a blank field
                // for it.
                inputUserInfoView.setData(TextUtils.isEmpty(mName) ? null : mName, !TextUtils.isEmpty(mIdCard) ? mIdCard : null, msg);
                inputUserInfoView.setOnClicked(new OnClickCall() {
                    @Override
                    public boolean clicked(boolean isClickConfirm) {
                        if (isClickConfirm) {
                            // Invalid input returns false at once without any network call.
                            if (!inputUserInfoView.checkInputIsValidity()) {
                                return false;
                            }

                            // preUserIDCard checks the values first. On success the form closes
                            // and the confirmation view opens with the name, ID and adult flag it
                            // returned.
                            FunUserVerify.getInstance().preUserIDCard(inputUserInfoView.getUserName(), inputUserInfoView.getIdCardNum(), new OnPreviewSubmitListener() {
                                @Override
                                public void onPreAuthInfoSuccess(String name, String idCard, boolean isAdult) {
                                    FunLog.i("UserVerifyHelper::showInputUserInfoView > onPreAuthInfoSuccess, isAdult:{1}",isAdult);
                                    inputUserInfoView.closeCurrentView();
                                    showUserInfoVerifyView(name, idCard, isAdult);
                                }
                                @Override
                                public void onPreAuthInfoFail(int code, String msg) {
                                    FunLog.w("UserVerifyHelper::showInputUserInfoView > onPreAuthInfoFail, code:{1},msg:{2}", code, msg);
                                    // Messages containing "Exception" are replaced by the generic
                                    // auth-info text before being toasted. For example,
                                    // "IOException: timeout" becomes the
                                    // fp_user_verify__auth_info_err string, and any other message
                                    // is toasted as it is.
                                    if (!TextUtils.isEmpty(msg) && msg.contains("Exception")) {
                                        showErrorMsg(code, FunResUtil.getString("fp_user_verify__auth_info_err"));
                                    } else {
                                        showErrorMsg(code, msg);
                                    }
                                }
                            });

                            // The submit click is logged right after the request starts, without
                            // waiting for its result.
                            BIManager.getInstance().userCertificationClick("submit");
                        } else {
                            // The other button clears stored input and reports an account switch.
                            // After 300 ms it closes every view in this helper's group.
                            mName = null;
                            mIdCard = null;
                            FPUserVerifyCallback.getInstance().authSwitchCallback();
                            BIManager.getInstance().userCertificationClick("switch_account");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FunViewManager.closeAllView(UserVerifyHelper.class.getName());
                                }
                            }, 300);
                        }
                        // Both branches return the same false value. The form is closed
                        // explicitly, by closeCurrentView on pre-check success or by the delayed
                        // closeAllView on switch.
                        return false;
                    }
                });
                inputUserInfoView.show();

                // The form display is logged every time this method builds a new form.
                BIManager.getInstance().userCertificationShow();
            }
        });

    }

    /**
     * 输入确认框
     *
     * @param name
     * @param idCard
     * @param isAdult
     */
    public static void showUserInfoVerifyView(final String name, final String idCard, final boolean isAdult) {
        // The name and ID are stored before the UI post, so a return-to-modify click can prefill
        // the reopened form.
        mName = name;
        mIdCard = idCard;

        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                UserInfoVerifyView userInfoVerifyView = UserInfoVerifyView.create();
                userInfoVerifyView.setData(name, idCard, isAdult);
                userInfoVerifyView.setOnClicked(new OnClickCall() {
                    @Override
                    public boolean clicked(boolean isClickConfirm) {
                        if (isClickConfirm) {
                            // The confirm button submits the values already checked by
                            // preUserIDCard, not values re-read from a form.
                            FunUserVerify.getInstance().submitUserIDCard(name, idCard, new OnSubmitListener() {
                                @Override
                                public void onAuthInfoSuccess(int status, int code, UserVerifyConfig config) {
                                    FunLog.i("UserVerifyHelper::showUserInfoVerifyView > onAuthInfoSuccess, status:{1}, code:{2}", status, code);

                                    // A null config keeps the previous one, which the 10003 branch
                                    // below reads.
                                    if(config != null){
                                        mUserVerifyConfig = config;
                                    }

                                    // Stored input and all views are cleared before the code is
                                    // examined, so every success code leaves a clean screen.
                                    mName = null;
                                    mIdCard = null;
                                    FunViewManager.cleanAllViews();
                                    // 10001 and 10008 both report success. The adult flag comes
                                    // from the locally confirmed isAdult, mapped to 1 or 0, and
                                    // not from the config.
                                    if (code == 10001) {
                                        FPToast.show("实名认证成功");
                                        FPUserVerifyCallback.getInstance().authSuccessCallback(isAdult ? 1 : 0);
                                    } else if (code == 10008){
                                        FPToast.show("实名认证成功");
                                        FPUserVerifyCallback.getInstance().authSuccessCallback(isAdult ? 1 : 0);
                                    } else if (code == 10002) {
                                        FPToast.show("实名认证成功");


                                        // 10002 shows the success toast and then posts a kick-out
                                        // view, preferring a non-empty tipMsg. With a null config,
                                        // no view is shown.
                                        ThreadUtil.runOnUI(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(config != null && config.getTipMsg() != null && !config.getTipMsg().isEmpty()){
                                                    showFPKickOutView(config.getTipMsg());
                                                } else{
                                                    if(config != null) {
                                                        showFPKickOutView(config.getTipsLoginUnderage());
                                                    }
                                                }
                                            }
                                        });



                                    } else if (code == 10003) {
                                        // 10003 shows a titled kick-out view with the pending text
                                        // taken from the stored config.
                                        FPToast.show("提交成功");
                                        showFPKickOutView(mUserVerifyConfig.getTipsPendingNoGame(), FunResUtil.getString("fp_user_verify__msg"));
                                    }
                                    // Every success callback logs a result of "1","1", including
                                    // codes that match no branch above.
                                    BIManager.getInstance().userCertificationResult(idCard, name, isAdult, "1", "1");
                                }

                                @Override
                                public void onAuthInfoFail(int code, String msg) {
                                    FunLog.w("UserVerifyHelper::showUserInfoVerifyView > onAuthInfoFail, code:{1}, msg:{2}",code, msg);
                                    // 160033 shows a hint whose click reopens a cleared form, and
                                    // 160035 shows an exit hint. Messages containing "Exception"
                                    // become the generic toast, and any other failure shows a hint
                                    // that only dismisses.
                                    if (code == 160033){
                                        showErrorViewWithClean(code, msg);
                                    } else if (code == 160035) {
                                        // 提交接口出错EXIT
                                        showFPHintView(msg, EXIT);
                                    } else if (!TextUtils.isEmpty(msg) && msg.contains("Exception")) {
                                        showErrorMsg(code, FunResUtil.getString("fp_user_verify__auth_info_err"));
                                    } else {
                                        showErrorView(code, msg);
                                    }
                                    // Failures are logged with code and message joined. For
                                    // example, 160033 and "bad id" give "160033:bad id".
                                    BIManager.getInstance().userCertificationResult(idCard, name, isAdult, "0", code + ":" + msg);
                                }
                            });

                            // Returns false right after starting the submission. A success
                            // callback removes the view through cleanAllViews.
                            BIManager.getInstance().preUserCertificationClick(idCard, name, isAdult, "submit");
                            return false;
                        } else {

                            // Return-to-modify reopens the input form, prefilled from the mName
                            // and mIdCard set above.
                            showInputUserInfoView(mNeedUserVerifyMsg);
                            BIManager.getInstance().preUserCertificationClick(idCard, name, isAdult, "return_modify");
                        }
                        return true;
                    }
                });
                userInfoVerifyView.show();

                BIManager.getInstance().preUserCertificationShow(idCard, name, isAdult);
            }
        });

    }

    /**
     * 提示请求错误信息
     *
     * @param code
     * @param msg
     */
    private static void showErrorMsg(int code, final String msg) {
        // Only the message is toasted, and the code is not displayed.
        FPToast.show(msg);
    }

    /**
     * 错误视图
     *
     * @param code
     * @param msg
     */
    private static void showErrorView(final int code, final String msg) {
        // Status 0 matches neither CLEAN nor EXIT, so clicking just closes the hint.
        showFPHintView(msg, 0);
    }

    /**
     * 显示后， 清除用户输入信息
     * @param code
     * @param msg
     */
    private static void showErrorViewWithClean(final int code, final String msg) {
        // The CLEAN status makes the hint's click wipe stored input and reopen an empty form.
        showFPHintView(msg, CLEAN);
    }

    /**
     * 挂起接口，阻止心跳接口运行，暂停轮询，停止计时器
     */
    public static void onStop() {
        FunLog.i("UserVerifyHelper::onStop");
        // Pause is delegated to FunUserVerify, and no view held by this helper is closed here.
        FunUserVerify.getInstance().onStop();
    }

    /**
     * 激活接口，注册回调，启动轮询，启动计时器
     */
    public static void onResume() {
        FunLog.i("UserVerifyHelper::onResume");
        // Resume is delegated to FunUserVerify, and the dialogs are left as they are.
        FunUserVerify.getInstance().onResume();
    }

    /**
     * Callback contract passed to init and attached to FPUserVerifyCallback. This helper reaches
     * the listener only through that class.
     */
    public interface OnUserVerifyListener {

        /**
         * 认证成功回调
         */
        void onAuthInfoSuccess(int status);

        /**
         * 认证失败回调
         */
        void onAuthInfoFail(int status);

        /**
         * 踢人回调
         */
        void onKickOut(String msg);

        /**
         * 切换账号回调
         */
        void onSwitchAccount();
    }


    /**
     * Finishes and removes every app task of the context, then kills the process and exits. A null
     * context does nothing, and any Throwable is logged.
     */
    private static void exitApp(Context context) {
        if (context != null) {
            try {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(android.content.Context.ACTIVITY_SERVICE);
                for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
                    appTask.finishAndRemoveTask();
                }
                // Killing the process by its own pid ends it even if finishing the tasks left
                // activities behind, and System.exit follows as a second stop.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Throwable th) {
                FunLog.e("UserVerifyHelper::exitApp > fail", th);
            }
        }
    }
}
