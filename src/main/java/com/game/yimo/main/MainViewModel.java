/*
 * Runs the main screen's path from a node list to a cloud game session and keeps the player's
 * available-time display current. getNode fetches nodes through WLCGConfig and sorts them by ping.
 * It then either picks the first node and calls startGameDispatch, or publishes the list so a node
 * can be chosen. startGameDispatch builds a CloudGameDispatchRequest for GameDispatchCoordinator,
 * whose waiting, ready and error callbacks become LiveData values the page observes; startGame
 * then hands the token to the HostNavigator. Two generation counters, one for the page flow and
 * one for available-time polling, make callbacks from superseded requests drop out, and accepted
 * results are applied on the main looper.
 */
package com.game.yimo.main;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.game.yimo.MyApplication;
import com.game.yimo.cloudgame.flow.GameDispatchCoordinator;
import com.game.yimo.cloudgame.flow.PlayerAvailableTimePoller;
import com.game.yimo.cloudgame.flow.QueueWaitTimeEstimator;
import com.game.yimo.cloudgame.model.CloudGameDispatchRequest;
import com.game.yimo.cloudgame.model.CloudGameError;
import com.game.yimo.cloudgame.model.PlayerAvailableTime;
import com.game.yimo.cloudgame.model.PlayerTimeGrant;
import com.game.yimo.cloudgame.remote.CloudGameApiClient;
import com.game.yimo.cloudgame.repository.CloudGameRepository;
import com.game.yimo.entities.GameQueueResultBean;
import com.game.yimo.entities.Node_bean;
import com.game.yimo.game.enums.FpsActiveEnum;
import com.game.yimo.module.SharedPreferencesUtil;
import com.game.yimo.setting.SettingViewActivity;
import com.game.yimo.utils.DeviceResolution;
import com.obrevo.utils.WLCGGsonUtils;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.gamesdk.WLCGConfig;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainViewModel extends AndroidViewModel {
    private static final String TAG = "MainViewModel";

    /**
     * LiveData.setValue must run on the main thread, so results arriving on other threads are
     * posted through this handler.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so a navigator set or cleared on one thread is seen by SDK and poller callbacks
     * reading it on another.
     */
    private volatile HostNavigator mHostNavigator;
    private final MutableLiveData<PlayerAvailableTime> mPlayerAvailableTime =
            new MutableLiveData<>();
    /**
     * Holds grants not yet acknowledged; mPendingGrantNotice always mirrors the queue's head as
     * returned by peek.
     */
    private final GrantNoticeQueue mGrantNoticeQueue = new GrantNoticeQueue();
    private final MutableLiveData<PlayerTimeGrant> mPendingGrantNotice =
            new MutableLiveData<>();
    private final MutableLiveData<NodeListErrorClassifier.Result> mNodeListError =
            new MutableLiveData<>();
    /**
     * Turns a queue position into expected wait seconds. It is reset whenever a dispatch starts,
     * fails or the page state is cleared, so a new queue never inherits old estimates.
     */
    private final QueueWaitTimeEstimator mQueueWaitTimeEstimator =
            new QueueWaitTimeEstimator();
    private List<Node_bean> mNodeList;
    public MutableLiveData<List<Node_bean>> mNodeListLiveData;
    public MutableLiveData<GameQueueResultBean> mGameQueueResult;
    public MutableLiveData<CloudGameError> mGameQueueError;
    public MutableLiveData<CloudGameError> mGameTimeInsufficient;
    public MutableLiveData<Boolean> mLoading;
    /**
     * Node chosen for dispatch, either taken from the lowest-ping node in getNode or set from
     * outside when the user picks one; the id is sent as the request's node.
     */
    public String mSelectNodeId, mSelectNodeName;
    public final boolean USE_GAME_QUEUE = true;
    public Activity mActivity;

    private final GameDispatchCoordinator mGameDispatchCoordinator;
    private final PlayerAvailableTimePoller mPlayerAvailableTimePoller;
    /**
     * Bumped by every page action; a callback whose captured value no longer matches is ignored.
     */
    private long mRequestGeneration;
    /**
     * Separate counter for polling, so restarting or stopping the poll never invalidates a game
     * dispatch and vice versa.
     */
    private long mAvailableTimeGeneration;
    private String mAvailableTimeUid;

    /**
     * Identity captured when a dispatch starts, so startGame launches with the same account the
     * request was made for.
     */
    private String mDispatchChannelUid;
    private String mDispatchAccountId;

    public MainViewModel(@NonNull Application application) {
        super(application);
        mNodeListLiveData = new MutableLiveData<>();
        mGameQueueResult = new MutableLiveData<>();
        mGameQueueError = new MutableLiveData<>();
        mGameTimeInsufficient = new MutableLiveData<>();
        mLoading = new MutableLiveData<>();
        // One repository is shared by the dispatch coordinator and the time poller.
        CloudGameRepository repository = new CloudGameRepository(new CloudGameApiClient(
                MyApplication.requireRuntimeConfiguration().getBackendApiBaseUrl(),
                MyApplication.getCloudGameSessionManager()));
        mGameDispatchCoordinator = new GameDispatchCoordinator(repository);
        mPlayerAvailableTimePoller = new PlayerAvailableTimePoller(repository);
    }

    /**
     * mActivity is only replaced when the navigator is an Activity; startGameDispatch needs it for
     * screen metrics and reports the host as unavailable without it.
     */
    public void setHostNavigator(HostNavigator hostNavigator) {
        mHostNavigator = hostNavigator;
        if (hostNavigator instanceof Activity) {
            mActivity = (Activity) hostNavigator;
        }
    }

    /**
     * Clears only when the same instance is passed, so a late clear from an old host cannot detach
     * a newer one already attached.
     */
    public void clearHostNavigator(HostNavigator hostNavigator) {
        if (mHostNavigator != hostNavigator) {
            return;
        }
        mHostNavigator = null;
        if (mActivity == hostNavigator) {
            mActivity = null;
        }
    }

    /**
     * Differs from cancelGameFlow only in calling reset rather than cancel on the coordinator;
     * both then clear the page.
     */
    public void resetPageState() {
        mGameDispatchCoordinator.reset();
        clearPageState();
    }

    public LiveData<PlayerAvailableTime> getPlayerAvailableTime() {
        return mPlayerAvailableTime;
    }

    public LiveData<PlayerTimeGrant> getPendingGrantNotice() {
        return mPendingGrantNotice;
    }

    /**
     * Republishes only if the queue actually removed this grant, which moves the notice on to the
     * next queued grant or null.
     */
    public void consumeGrantNotice(PlayerTimeGrant grant) {
        if (mGrantNoticeQueue.consume(grant)) {
            publishPendingGrantNotice();
        }
    }

    public void requestRechargeConfirmation(String channelUid) {
        mPlayerAvailableTimePoller.requestRechargeConfirmation(channelUid);
    }

    LiveData<NodeListErrorClassifier.Result> getNodeListError() {
        return mNodeListError;
    }

    /**
     * Compared by identity, so consuming an older error cannot wipe a newer one set since it was
     * shown.
     */
    void consumeNodeListError(NodeListErrorClassifier.Result error) {
        if (mNodeListError.getValue() == error) {
            mNodeListError.setValue(null);
        }
    }

    void consumeGameQueueError(CloudGameError error) {
        if (mGameQueueError.getValue() == error) {
            mGameQueueError.setValue(null);
        }
    }

    void consumeGameTimeInsufficient(CloudGameError error) {
        if (mGameTimeInsufficient.getValue() == error) {
            mGameTimeInsufficient.setValue(null);
        }
    }

    /**
     * A null uid is treated as empty. The generation is bumped first, so callbacks from any
     * earlier poll are discarded. When the uid changes, the shown time, queued grants and recharge
     * confirmations are dropped; restarting with the same uid keeps them. An empty uid stops the
     * poller after that reset.
     */
    public void startPlayerAvailableTimePolling(String channelUid) {
        final String uid = channelUid == null ? "" : channelUid.trim();
        final long generation = beginAvailableTimeRequest();
        if (!uid.equals(mAvailableTimeUid)) {
            mAvailableTimeUid = uid;
            mPlayerAvailableTime.setValue(null);
            mGrantNoticeQueue.clear();
            mPendingGrantNotice.setValue(null);
            mPlayerAvailableTimePoller.clearRechargeConfirmations();
        }
        if (uid.isEmpty()) {
            mPlayerAvailableTimePoller.stop();
            return;
        }
        mPlayerAvailableTimePoller.start(new PlayerAvailableTimePoller.Listener() {
            @Override
            public void onUpdated(PlayerAvailableTime time) {
                runIfCurrentAvailableTime(generation, () -> {
                    mPlayerAvailableTime.setValue(time);
                    if (time != null) {
                        // The generation check guarantees mAvailableTimeUid still equals the uid
                        // this poll started with, so grants are queued under the right account.
                        mGrantNoticeQueue.enqueue(mAvailableTimeUid, time.getGrants());
                        publishPendingGrantNotice();
                    }
                });
            }

            @Override
            public void onError(CloudGameError error) {
                runIfCurrentAvailableTime(generation, () -> {
                    // Re-emits the last known time so observers are notified of the failed refresh
                    // without losing the value; with no value yet, nothing is emitted.
                    PlayerAvailableTime current = mPlayerAvailableTime.getValue();
                    if (current != null) {
                        mPlayerAvailableTime.setValue(current);
                    }
                });
            }
        });
    }

    private void publishPendingGrantNotice() {
        PlayerTimeGrant next = mGrantNoticeQueue.peek();
        // Identity comparison avoids re-emitting the grant already on display.
        if ((mPendingGrantNotice.getValue() != next)) {
            mPendingGrantNotice.setValue(next);
        }
    }

    public void stopPlayerAvailableTimePolling() {
        // Bumping under the lock invalidates callbacks already posted to the handler, not just
        // future ones from the poller.
        synchronized (this) {
            mAvailableTimeGeneration++;
        }
        mPlayerAvailableTimePoller.stop();
    }

    private synchronized long beginAvailableTimeRequest() {
        return ++mAvailableTimeGeneration;
    }

    private synchronized boolean isCurrentAvailableTimeRequest(long generation) {
        return generation == mAvailableTimeGeneration;
    }

    /**
     * Runs inline on the main thread, otherwise posts. The generation is checked when the action
     * runs, so a request superseded while the runnable waited in the queue is dropped.
     */
    private void runIfCurrentAvailableTime(long generation, Runnable action) {
        Runnable current = () -> {
            if (isCurrentAvailableTimeRequest(generation)) {
                action.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            current.run();
        } else {
            mMainHandler.post(current);
        }
    }

    private void clearPageState() {
        // The new generation invalidates any in-flight node fetch or dispatch callbacks before the
        // fields are cleared.
        long generation = beginRequest();
        runIfCurrent(generation, () -> {
            mQueueWaitTimeEstimator.reset();
            mNodeList = null;
            mSelectNodeId = null;
            mSelectNodeName = null;
            mDispatchChannelUid = null;
            mDispatchAccountId = null;
            mNodeListLiveData.setValue(null);
            mGameQueueResult.setValue(null);
            mGameQueueError.setValue(null);
            mGameTimeInsufficient.setValue(null);
            mNodeListError.setValue(null);
            mLoading.setValue(false);
        });
    }

    public void cancelGameFlow() {
        mGameDispatchCoordinator.cancel();
        clearPageState();
    }

    private synchronized long beginRequest() {
        return ++mRequestGeneration;
    }

    private synchronized boolean isCurrentRequest(long generation) {
        return generation == mRequestGeneration;
    }

    private void runIfCurrent(long generation, Runnable action) {
        Runnable current = () -> {
            if (isCurrentRequest(generation)) {
                action.run();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            current.run();
        } else {
            mMainHandler.post(current);
        }
    }

    public List<Node_bean> getNodeList() {
        return mNodeList;
    }

    /**
     * Without a navigator or an authenticated identity, a fresh generation cancels pending work
     * and loading is turned off. Otherwise the previous node error is cleared, loading is shown
     * and the SDK fetch begins; each exit of the callback either dispatches, publishes the list or
     * reports a classified error.
     */
    public void getNode(View view) {
        if (mHostNavigator == null || !mHostNavigator.ensureAuthenticatedIdentity()) {
            long generation = beginRequest();
            runIfCurrent(generation, () -> mLoading.setValue(false));
            return;
        }
        long requestGeneration = beginRequest();
        runIfCurrent(requestGeneration, () -> {
            mNodeListError.setValue(null);
            mLoading.setValue(true);
        });

        WLCGConfig.getNodeList(new ResultCallBackListener() {
            @Override
            public void success(final String str) {
                // Early check on the callback thread skips parsing for a stale request;
                // runIfCurrent repeats the check before any state is touched.
                if (!isCurrentRequest(requestGeneration)) {
                    return;
                }
                if (str == null) {
                    Log.e(TAG, "getNodeList returned a null response");
                    handleNodeListError(
                            requestGeneration,
                            NodeListErrorClassifier.invalidResponse());
                    return;
                }
                Log.e("TAG", "succes: " + str);

                final JSONObject jsog;
                try {
                    jsog = new JSONObject(str);
                } catch (JSONException e) {
                    Log.e(TAG, "Unable to parse getNodeList response: " + str, e);
                    handleNodeListError(
                            requestGeneration,
                            NodeListErrorClassifier.invalidResponse());
                    return;
                }
                // optString yields an empty string when the key is missing. Parse failures become
                // invalidResponse errors, while a null or empty list becomes emptyResult.
                String nodeStr = jsog.optString("nodeResult");

                final List<Node_bean> list;
                try {
                    list = WLCGGsonUtils.parseArray(nodeStr, Node_bean.class);
                } catch (RuntimeException e) {
                    Log.e(TAG, "Unable to parse node list: " + nodeStr, e);
                    handleNodeListError(
                            requestGeneration,
                            NodeListErrorClassifier.invalidResponse());
                    return;
                }
                if (list == null || list.isEmpty()) {
                    Log.e(TAG, "getNodeList returned no available nodes: " + str);
                    handleNodeListError(
                            requestGeneration,
                            NodeListErrorClassifier.emptyResult());
                    return;
                }
                try {
                    // Ascending by ping, e.g. pings 80, 25, 40 become 25, 40, 80, so index 0 is
                    // the lowest-ping node.
                    Collections.sort(list, new Comparator<Node_bean>() {
                        @Override
                        public int compare(Node_bean o1, Node_bean o2) {
                            return o1.getPingResult() - o2.getPingResult();
                        }
                    });
                } catch (RuntimeException e) {
                    Log.e(TAG, "Unable to sort parsed node list: " + nodeStr, e);
                    handleNodeListError(
                            requestGeneration,
                            NodeListErrorClassifier.invalidResponse());
                    return;
                }

                runIfCurrent(requestGeneration, () -> {
                    HostNavigator navigator = mHostNavigator;
                    // Identity is checked again because the login may have changed while the fetch
                    // was running.
                    if (navigator == null
                            || !navigator.ensureAuthenticatedIdentity()) {
                        mLoading.setValue(false);
                        return;
                    }
                    mNodeList = list;
                    // The setting defaults to true: dispatch immediately to the first node.
                    // Otherwise the list is published and loading ends so a node can be picked.
                    if (SharedPreferencesUtil.getBoolean(getApplication(), "SETTING_OPTIMAL_NODE", true)) {
                        //取最优节点id
                        mSelectNodeId = list.get(0).getNodeId();
                        mSelectNodeName = list.get(0).getDisplayName();
                        startGameDispatch();
                    } else {
                        mNodeListLiveData.setValue(list);
                        mLoading.setValue(false);
                    }
                });
            }

            @Override
            public void error(int errorCode, String errorStr) {
                Log.e(TAG, "getNodeList error: code=" + errorCode + ", message=" + errorStr);
                handleNodeListError(
                        requestGeneration,
                        NodeListErrorClassifier.fromSdkError(errorCode));
            }
        });
    }

    private void handleNodeListError(long requestGeneration,
                                     NodeListErrorClassifier.Result error) {
        runIfCurrent(requestGeneration, () -> {
            mLoading.setValue(false);
            mNodeListError.setValue(error);
        });
    }

    public void startGameDispatch() {
        HostNavigator navigator = mHostNavigator;
        // An unauthenticated call still cancels any running dispatch and invalidates pending
        // callbacks, leaving the page idle.
        if (navigator == null || !navigator.ensureAuthenticatedIdentity()) {
            mGameDispatchCoordinator.cancel();
            long generation = beginRequest();
            runIfCurrent(generation, () -> {
                mQueueWaitTimeEstimator.reset();
                mLoading.setValue(false);
            });
            return;
        }
        final long requestGeneration = beginRequest();
        runIfCurrent(requestGeneration, () -> mLoading.setValue(true));

        // A previous dispatch is cancelled before a new one starts; its callbacks are already
        // ignored by the generation bumped above.
        mGameDispatchCoordinator.cancel();
        mQueueWaitTimeEstimator.reset();

        final String channelUid = navigator.getChannelUid();
        final String accountId = navigator.getAccountId();
        // Missing uid or account id ends the flow as a configuration error and leaves the stored
        // dispatch identity unchanged.
        if (channelUid == null || channelUid.trim().isEmpty()) {
            handleGameFlowError(requestGeneration,
                    "当前账号没有有效channel_uid，无法开始游戏");
            return;
        }
        if (accountId == null || accountId.trim().isEmpty()) {
            handleGameFlowError(requestGeneration,
                    "当前账号没有有效account_id，无法开始游戏");
            return;
        }
        mDispatchChannelUid = channelUid.trim();
        mDispatchAccountId = accountId.trim();
        // The Activity supplies the window manager and safe area, so a finishing or destroyed one
        // cannot be used.
        final Activity sdkActivity = mActivity;
        if (sdkActivity == null || sdkActivity.isFinishing()
                || sdkActivity.isDestroyed()) {
            handleGameFlowError(requestGeneration, "游戏宿主不可用");
            return;
        }
        //同步串流码率
        MyApplication.Instance.syncPrefBitRate();

        // The frame rate is fixed at the FPS_60 value, saved to preferences, applied to the SDK
        // and sent as the request's fps string.
        String sFps = "" + FpsActiveEnum.FPS_60.getValue();
        SharedPreferencesUtil.putInt(getApplication(), "SETTING_FPS", Integer.parseInt(sFps));

        WLCGConfig.setFps(Integer.parseInt(sFps));


        Point screen = DeviceResolution.getDeviceResolutionPointReal(
                sdkActivity.getWindowManager());
        String safeArea = DeviceResolution.getDeviceSafeAreaStr(sdkActivity);

        // For a 2400x1080 screen the suffix reads " --XCloudScreenSize=2400x1080
        // --XCloudScreenSafe=" plus the safe-area string; Locale.ENGLISH keeps the digits ASCII
        // whatever the device locale.
        String cmdLine =
                "--XClientConfigInputPlatform=Mobile --XClientConfigCloudEnable=true --XClientConfigCloudPipeType=obrevo --XClientConfigEnableSDKLogin=true --XClientConfigSDKFromMobile=true" +
                        String.format(Locale.ENGLISH,
                                " --XCloudScreenSize=%dx%d --XCloudScreenSafe=%s",
                                screen.x, screen.y, safeArea);

        CloudGameDispatchRequest.Builder requestBuilder =
                CloudGameDispatchRequest.builder()
                        .userLevel(MyApplication.userLevel)
                        .bizData(WLCGConfig.getBizData())
                        .node(mSelectNodeId)
                        .resolution(screen.x + "x" + screen.y)
                        .codecType(String.valueOf(WLCGConfig.getMediaCodecType()))
                        .bitRate(Integer.toString(MyApplication.maxBitRate))
                        .fps(sFps)
                        .version(MyApplication.version)
                        .cmdLine(cmdLine);
        requestBuilder.userScore(MyApplication.userScore);
        final CloudGameDispatchRequest dispatchRequest;
        // An IllegalArgumentException from build is reported as a configuration error carrying its
        // message.
        try {
            dispatchRequest = requestBuilder.build();
        } catch (IllegalArgumentException e) {
            handleGameFlowError(requestGeneration, e.getMessage());
            return;
        }
        SharedPreferencesUtil.putString(getApplication(), "INFO_UID", channelUid);
        // A missing node name is stored as an empty string.
        SharedPreferencesUtil.putString(getApplication(), "INFO_NODE_NAME", mSelectNodeName == null ? "" : mSelectNodeName);

        mGameDispatchCoordinator.start(dispatchRequest,
                new GameDispatchCoordinator.Listener() {
                    @Override
                    public void onWaiting(int queuePosition, int queueTotal) {
                        // A null token with the estimated wait tells observers the player is still
                        // queued.
                        runIfCurrent(requestGeneration, () -> {
                            mLoading.setValue(false);
                            long expectedWaitSeconds =
                                    mQueueWaitTimeEstimator.update(queuePosition);
                            mGameQueueResult.setValue(new GameQueueResultBean(
                                    null, expectedWaitSeconds));
                        });
                    }

                    @Override
                    public void onReady(String gameToken) {
                        runIfCurrent(requestGeneration, () -> {
                            mLoading.setValue(false);
                            // A token with zero wait marks the session as ready; startGame is then
                            // expected to be called with it.
                            mGameQueueResult.setValue(new GameQueueResultBean(
                                    gameToken, 0L));
                        });
                    }

                    @Override
                    public void onError(CloudGameError error) {
                        handleGameFlowError(requestGeneration, error);
                    }
                });
    }

    private void handleGameFlowError(long requestGeneration, CloudGameError error) {
        // A null error is replaced with a protocol error so publishGameFlowError always has a
        // non-null value to route.
        CloudGameError safeError = error != null ? error
                : CloudGameError.protocol("云游戏流程发生未知错误", null);
        if (error == null) {
            Log.e(TAG, "Game flow failed without CloudGameError details");
        } else {
            Log.e(TAG, "Game flow failed: kind=" + error.getKind()
                            + ", code=" + error.getCode()
                            + ", errorCode=" + error.getErrorCode()
                            + ", message=" + error.getMessage(),
                    error.getCause());
        }
        publishGameFlowError(requestGeneration, safeError);
    }

    private void handleGameFlowError(long requestGeneration, String message) {
        Log.e(TAG, "Game flow failed: " + message);
        publishGameFlowError(
                requestGeneration,
                CloudGameError.configuration(message, null));
    }

    /**
     * Insufficient-time dispatch errors go to mGameTimeInsufficient and all others to
     * mGameQueueError, so observers can react to each separately.
     */
    private void publishGameFlowError(long requestGeneration, CloudGameError error) {
        runIfCurrent(requestGeneration, () -> {
            mQueueWaitTimeEstimator.reset();
            mLoading.setValue(false);
            if (error.isDispatchInsufficientTime()) {
                mGameTimeInsufficient.setValue(error);
            } else {
                mGameQueueError.setValue(error);
            }
        });
    }

    public void startGame(String token) {
        HostNavigator navigator = mHostNavigator;
        if (navigator == null) {
            Log.e(TAG, "Unable to start game: game host is unavailable");
            mGameQueueError.setValue(
                    CloudGameError.configuration("游戏宿主不可用", null));
            return;
        }
        // The identity is only set once startGameDispatch passes validation and is cleared by
        // clearPageState, so a token from a cleared page cannot be launched.
        if (mDispatchChannelUid == null || mDispatchAccountId == null) {
            Log.e(TAG, "Unable to start game: dispatch identity is unavailable");
            mGameQueueError.setValue(
                    CloudGameError.configuration("游戏调度身份不可用", null));
            return;
        }
        navigator.showGame(token, mDispatchChannelUid, mDispatchAccountId);
    }

    @Override
    protected void onCleared() {
        // Bumping both generations makes any callback still in flight a no-op, and removing
        // handler messages drops runnables already posted.
        beginRequest();
        beginAvailableTimeRequest();
        mGameDispatchCoordinator.shutdown();
        mPlayerAvailableTimePoller.shutdown();
        mMainHandler.removeCallbacksAndMessages(null);
        mHostNavigator = null;
        mActivity = null;
        super.onCleared();
    }

    public void openSettingActivity(View view) {
        Intent intent = new Intent(getApplication(), SettingViewActivity.class);
        // NEW_TASK is required because the activity is started from the application context, not
        // from an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(intent);
    }
}
