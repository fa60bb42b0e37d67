/*
 * Acts as the China-area account platform, a lazily created singleton built on
 * PlatformObteRexAccountBase. parseConfig reads screen, market and TapTap settings and
 * verification credentials, queues TapTap initialisation, then hands over to the base class. Name
 * authentication runs the user-verify SDK first and continues to the base check only on success.
 * Login callbacks track a login flag that decides whether the verification heartbeat resumes in
 * onResume. Update checks and store reviews are routed by the configured sub-channel id, and a
 * TapTap update request waits on a pending flag until initialisation completes.
 */
package com.obterex.sdk.fpx.obterex;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.Callback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.auth.userverify.ObterexUserVerify;
import com.obterex.sdk.auth.userverify.imp.FunUserVerifyImp;
import com.obterex.sdk.auth.userverify.imp.UserVerifyHelper;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.utils.FPXUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.fpx.platform.obterex_cn.SdkInfo;
import com.obterex.sdk.platforms.fp_account.FPA;
import com.obterex.sdk.platforms.fp_account.data.FPInfo;
import com.obterex.sdk.platforms.fp_account.data.enums.Area;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.initializer.api.TapInitCallback;
import com.taptap.sdk.review.TapTapReview;
import com.taptap.sdk.update.TapTapUpdate;

import com.obterex.sdk.fpx.obterex.PlatformObteRexAccountBase;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformObteRexCn extends PlatformObteRexAccountBase {

	/**
	 * Created on first getInstance call; the synchronized getter keeps concurrent first calls from
	 * building two instances.
	 */
	private static PlatformObteRexCn S_INSTANCE;

	/**
	 * Stays null until parseConfig runs; isTapTapAvailable and openHykbReview check for null, but
	 * nameAuthentication reads it directly and so needs parseConfig first.
	 */
	private Config mConfig;

	/**
	 * Set by the login and logout callbacks and read only by onResume.
	 */
	private boolean isLogin = false;
	/**
	 * Volatile because these flags are written from TapTap init callbacks and read by the
	 * update-check code on other calls.
	 */
	private volatile boolean isTapTapReady;
	private volatile boolean isTapTapUpdatePending;
	/**
	 * Callback registered for the latest init attempt; read and replaced only while holding this
	 * instance's lock.
	 */
	private TapInitCallback tapTapInitCallback;


	public static synchronized PlatformObteRexCn getInstance() {
		if (S_INSTANCE == null) {
			S_INSTANCE = new PlatformObteRexCn();
		}
		return S_INSTANCE;
	}

	private PlatformObteRexCn() {
		SdkInfo.print();
	}

	@Override
	protected void parseConfig(@NonNull FPInfo fpInfo) {
		// The area is set before super.parseConfig so the base class sees CN.
		fpInfo.setArea(Area.CN);

		mConfig = new Config();
		// Defaults to "1", which initTapTapSdk maps to TapTap orientation 0; any other value maps
		// to 1.
		mConfig.screenOrientation = FunJson.optString(mExtrConfig, "screen_orientation", "1");

		mConfig.marketType = FunJson.optInt(mExtrConfig, "market_type", -1);
		mConfig.marketId = FunJson.optString(mExtrConfig, "market_id");
		mConfig.tapTapClientId = FunJson.optString(mExtrConfig, "taptap_client_id");
		mConfig.tapTapClientToken = FunJson.optString(mExtrConfig, "taptap_client_token");

		Config.IdAuth idAuth = mConfig.idAuth;
		idAuth.authServerUrl = ConfigTools.INSTANCE.getHttpDomainUrl("auth");
		idAuth.authApiIV = FunRequestHelper.getInstance().getApiIv();
		idAuth.authApiKey = FunRequestHelper.getInstance().getApiKey();
		// String.valueOf turns a missing value into the text "null", not a null reference.
		idAuth.authAppSecret = String.valueOf(ConfigTools.INSTANCE.getFpxConfigByKey("app_secret"));
		// Called only after mConfig is filled, because the queued init reads the client id, token
		// and orientation from it.
		initTapTapSdk();
		super.parseConfig(fpInfo);
	}

	private void initTapTapSdk() {
		// Reset on every attempt so an update request waits for this attempt's result rather than
		// an earlier one.
		isTapTapReady = false;
		// With no id or token, init is skipped and readiness stays false; checkUpdate then reports
		// unavailable through isTapTapAvailable.
		if (TextUtils.isEmpty(mConfig.tapTapClientId) || TextUtils.isEmpty(mConfig.tapTapClientToken)) {
			FunLog.w("PlatformObteRexCn::initTapTapSdk > TapTap config unavailable");
			return;
		}
		ThreadUtil.runOnUI(() -> {
			TapInitCallback initCallback = new TapInitCallback() {
				@Override
				public void onInitSuccess() {
					// Passing this anonymous callback lets completeTapTapInit ignore results from
					// callbacks that a later attempt has replaced.
					completeTapTapInit(this, true, 0);
				}

				@Override
				public void onInitFail(int code, String message) {
					completeTapTapInit(this, false, code);
				}
			};
			// Replace any earlier callback so only the latest init result is handled
			synchronized (this) {
				if (tapTapInitCallback != null) {
					TapTapSdk.removeInitCallback(tapTapInitCallback);
				}
				tapTapInitCallback = initCallback;
				TapTapSdk.addInitCallback(initCallback);
			}
			// A thrown init is reported through the same callback, so a pending update request
			// still receives a -1 answer.
			try {
				TapTapSdkOptions options = new TapTapSdkOptions(mConfig.tapTapClientId, mConfig.tapTapClientToken, 0);
				options.setEnableLog(FunLog.isConfigDebug());
				options.setScreenOrientation("1".equals(mConfig.screenOrientation) ? 0 : 1);
				TapTapSdk.init(getAppContext(), options);
			} catch (Throwable throwable) {
				completeTapTapInit(initCallback, false, -1);
				FunLog.e("PlatformObteRexCn::initTapTapSdk > exception", throwable);
			}
		});
	}

	/**
	 * Only the currently registered callback is accepted. Under the lock it is unregistered,
	 * cleared and its result recorded. Outside the lock, success runs any pending update, and
	 * failure answers a pending update with -1 and clears the flag.
	 */
	private void completeTapTapInit(@NonNull TapInitCallback initCallback, boolean success, int errorCode) {
		synchronized (this) {
			// Example: parseConfig runs twice, and the first attempt's late onInitSuccess arrives
			// after the second callback is registered; the mismatch returns here and leaves
			// readiness unchanged.
			if (tapTapInitCallback != initCallback) {
				return;
			}
			TapTapSdk.removeInitCallback(initCallback);
			tapTapInitCallback = null;
			isTapTapReady = success;
		}
		if (success) {
			FunLog.i("PlatformObteRexCn::initTapTapSdk > success");
			tryRunPendingTapTapUpdate();
		} else {
			FunLog.e("PlatformObteRexCn::initTapTapSdk > failed, code: {1}", errorCode);
			if (isTapTapUpdatePending) {
				isTapTapUpdatePending = false;
				callbackCheckUpdate(-1, "TapTap初始化失败");
			}
		}
	}


	/**
	 * Builds a parameter map from configured ids and credentials and starts the user-verify SDK.
	 * Only onAuthInfoSuccess forwards to the base authentication; a kick-out fails the callback
	 * with code 1, and an auth-info failure is only logged.
	 */
	@Override
	protected void nameAuthentication(FPXUserData userData, Callback<JSONObject> callback) {
		Map<String, String> verifyMap = new HashMap<>();
		verifyMap.put("app_id", String.valueOf(ConfigTools.INSTANCE.getFpxConfigByKey("app_id")));
		verifyMap.put("account_uid", userData.accountId);
		verifyMap.put("channel_uid", userData.userId);
		verifyMap.put("server_url", mConfig.idAuth.authServerUrl);
		verifyMap.put("api_key", mConfig.idAuth.authApiKey);
		verifyMap.put("api_tv", mConfig.idAuth.authApiIV);
		verifyMap.put("app_secret", mConfig.idAuth.authAppSecret);
		verifyMap.put("screenOrientation", mConfig.screenOrientation);
		verifyMap.put("channel_id", "fp_account_cn");
		ObterexUserVerify.getInstance().init(getAppContext(), verifyMap, new UserVerifyHelper.OnUserVerifyListener() {
			@Override
			public void onAuthInfoSuccess(int closeVerify) {
				FunLog.i("PlatformObteRexCn::nameAuthentication > onAuthInfoSuccess");
				// PlatformObteRexCn.super reaches the base implementation from inside the
				// anonymous listener.
				PlatformObteRexCn.super.nameAuthentication(userData, callback);
			}

			@Override
			public void onKickOut(String info) {
				FunLog.e("PlatformObteRexCn::nameAuthentication > onKickOut, {1}", info);
				FPXLogAgent.getInstance().antiAddictionKickOff();
				// Logging out before failing the callback means the game receives the failure with
				// no account signed in.
				FPA.logout();
				callback.onFail(1, "进入防沉迷,当前不可玩游戏");
			}

			@Override
			public void onAuthInfoFail(int i) {
				FunLog.e("PlatformObteRexCn::nameAuthentication > onAuthInfoFail, code: {1}", i);
			}

			@Override
			public void onSwitchAccount() {
				FunLog.i("PlatformObteRexCn::nameAuthentication > onSwitchAccount");
				FPA.logout();
				// Stored data is cleared and the log agent told of the switch before the login UI
				// opens with the platform's login callback.
				FPXData.getInstance().clear();
				FPXLogAgent.getInstance().switchAccount();
				FPA.loginUI(getFpLoginCallback());
			}
		});
		// Tracking events from the verify SDK are converted to JSON and traced under the "core"
		// category.
		ObterexUserVerify.getInstance().setOnTrackingCallback((eventName, eventJson) -> {
			JSONObject jsonObject = FPXUtil.mapToJson(eventJson);
			FPXLogAgent.getInstance().traceEvent(eventName, "core", jsonObject);
		});
	}



	@Override
	public void onResume() {
		super.onResume();
		FunLog.i("PlatformObteRexCn::onResume");
		// The heartbeat resumes only after a successful login, while onStop stops it
		// unconditionally.
		if (isLogin) {
			FunUserVerifyImp.getInstance().resumeHeart();
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		FunLog.i("PlatformObteRexCn::onStop");
		FunUserVerifyImp.getInstance().stopHeart();
	}

	@Override
	public void loginCallback2(int code, @NonNull String verifyType, @NonNull JSONObject jsonObject) {
		super.loginCallback2(code, verifyType, jsonObject);
		// Only code 1 counts as logged in; any other code clears the flag.
		isLogin = code == 1;
	}

	@Override
	public void loginCallback2(int code, @NonNull String verifyType, @NonNull JSONObject jsonObject, String sdkTicket) {
		super.loginCallback2(code, verifyType, jsonObject, sdkTicket);
		isLogin = code == 1;
	}

	@Override
	public void loginFailureCallback2(int code, @NonNull String verifyType, @NonNull JSONObject jsonObject, Runnable runnable) {
		super.loginFailureCallback2(code, verifyType, jsonObject, runnable);
		isLogin = false;
	}

	@Override
	public void logoutCallback2(int code, @NonNull String verifyType) {
		super.logoutCallback2(code, verifyType);
		isLogin = code != 1;
		// The heartbeat is stopped on every logout callback, whatever its code.
		FunUserVerifyImp.getInstance().stopHeart();
	}

	/**
	 * The params are only logged; the account is logged out and login restarts with empty
	 * arguments.
	 */
	public void switchForActivation(@NonNull Map<String, Object> params) {
		FunLog.i("PlatformObteRexCn::switchForActivation > {1}", params);
		FPA.logout();
		login(new HashMap<>());
	}

	/**
	 * Runs on the UI thread. Only the TapTap sub-channel is handled; an empty or other id returns
	 * without any checkUpdate callback, and params are only logged.
	 */
	public void checkUpdate(Map<String, Object> params) {
		ThreadUtil.runOnUI(() -> {
			FunLog.d("PlatformObteRexCn::checkUpdate > {0}", params);
			String subChannelId = (String) ConfigTools.INSTANCE.getFpxConfigByKey("sub_channel_id");
			if (TextUtils.isEmpty(subChannelId)) {
				return;
			}
			switch (subChannelId) {
				case "obterex-iap-cn.taptap":
					checkTabtabUpdate();
					break;
				default:
					break;
			}
		});
	}

	/**
	 * Missing credentials answer at once with -1; otherwise the request is marked pending and run
	 * now or after init completes.
	 */
	private void checkTabtabUpdate() {
		if (!isTapTapAvailable()) {
			callbackCheckUpdate(-1, "TapTap更新不可用");
			return;
		}
		isTapTapUpdatePending = true;
		tryRunPendingTapTapUpdate();
	}

	/**
	 * Called both on request and on init success. Example: a request made before init finishes
	 * sets pending, finds ready false and waits; a later successful completeTapTapInit calls this
	 * again and the check runs.
	 */
	private void tryRunPendingTapTapUpdate() {
		if (!isTapTapUpdatePending) {
			return;
		}
		if (!isTapTapReady) {
			FunLog.i("PlatformObteRexCn::checkUpdate > wait for TapTap init");
			return;
		}
		FunSdk.getActivity();
		// Pending is cleared before scheduling so a second call cannot queue another force-update
		// check.
		isTapTapUpdatePending = false;
		try {
			// The force-update check is scheduled on the UI thread with a 2500 ms delay.
			ThreadUtil.runOnUI(() -> {
					TapTapUpdate.checkForceUpdate();
			}, 2500);
		} catch (Throwable throwable) {
			FunLog.e("PlatformObteRexCn::checkUpdate > failed", throwable);
			callbackCheckUpdate(-1, "TapTap更新调用失败");
		}
	}

	/**
	 * Results go out through the wrapper manager as module "platform", method "checkUpdate", with
	 * no data.
	 */
	private void callbackCheckUpdate(int code, String message) {
		BaseWrapperManager.getInstance().wrapperCallback("platform", "checkUpdate", code, message, null);
	}

	/**
	 * Checks only that config is parsed and both credentials are present, not whether init has
	 * finished.
	 */
	private boolean isTapTapAvailable() {
		return mConfig != null && !TextUtils.isEmpty(mConfig.tapTapClientId)
			&& !TextUtils.isEmpty(mConfig.tapTapClientToken);
	}

	@Override
	public void openStore(Map<String, Object> params) {
		// Only logs the request; openStoreEnable reports the store as unavailable.
		FunLog.d("PlatformObteRexCn::openStore > {0}", params);
	}

	@Override
	public boolean openStoreEnable(Map<String, Object> params) {
		return false;
	}

	@Override
	public void getStoreGrade(Map<String, Object> params) {
		// Routes by sub-channel: TapTap opens its review, the three 3839 ids open the Hykb page,
		// and anything else does nothing.
		ThreadUtil.runOnUI(() -> {
			FunLog.d("PlatformObteRexCn::getStoreGrade > {0}", params);
			String subChannelId = (String) ConfigTools.INSTANCE.getFpxConfigByKey("sub_channel_id");
			if (TextUtils.isEmpty(subChannelId)) {
				return;
			}
			switch (subChannelId) {
				case "obterex-iap-cn.taptap":
					openTapTapReview();
					break;
				case "obterex-iap-cn.3839":
				case "obterex-iap-cn.3839-youxihe":
				case "obterex-iap-cn.3839-lianhe":
					openHykbReview();
					break;
				default:
					break;
			}
		});
	}

	/**
	 * Failures are only logged; no result is sent back to the caller.
	 */
	private void openTapTapReview() {
		if (!isTapTapAvailable()) {
			FunLog.w("PlatformObteRexCn::openTapTapReview > TapTap review unavailable");
			return;
		}
		try {
			TapTapReview.openReview();
		} catch (Throwable throwable) {
			FunLog.e("PlatformObteRexCn::openTapTapReview > failed", throwable);
		}
	}

	private void openHykbReview() {
		// A market id is required, since it forms both the app deep link and the web fallback URL.
		if (mConfig == null || TextUtils.isEmpty(mConfig.marketId)) {
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets the intent start even if the activity from FunSdk is not in the
			// foreground task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse("hykb://openTopic?type=gamedetail&gameId=" + mConfig.marketId));
			FunSdk.getActivity().startActivity(intent);
		} catch (Throwable throwable) {
			// Fall back to the web page when the store app cannot be opened
			openWebDownloadUrl(FunSdk.getActivity(), "https://www.3839.com/a/" + mConfig.marketId + ".htm?from=hykb");
		}
	}

	/**
	 * Errors, such as no app handling the URL, are logged and not rethrown.
	 */
	private void openWebDownloadUrl(Activity activity, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			activity.startActivity(intent);
		} catch (Exception e) {
			FunLog.e("PlatformObteRexCn::openWebDownloadUrl > error", e);
		}
	}

	@NonNull
	@Override
	public String getPlatformName() {
		// Name and version both come from SdkInfo, which the constructor also prints.
		return SdkInfo.name();
	}

	@NonNull
	@Override
	public String getPlatformVersion() {
		return SdkInfo.sdkVersion();
	}

}
