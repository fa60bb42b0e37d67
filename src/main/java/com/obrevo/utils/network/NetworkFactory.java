/*
 * Tracks whether the device has a network connection and keeps a list of change callbacks for
 * other code. init reads the current state from ConnectivityManager, then registers a
 * NetChangeListener built on this object through NetCallbackHelper. If that registration throws,
 * it falls back to a CONNECTIVITY_ACTION broadcast receiver. unInit undoes whichever registration
 * init made, which forceUseNetStateBroadcast records. Until init runs, the state reads as
 * CONNECTED.
 */
package com.obrevo.utils.network;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import cgryz.NetCallbackHelper;
import cgryz.NetChangeListener;
import cgryz.NetStateCallback;
import cgryz.NetStateReceiver;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;
import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

import java.util.ArrayList;
import java.util.List;

public class NetworkFactory {
    public static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("NetworkFactory");
    private Context mContext;

    //是否初始化
    private boolean isInit = false;

    //当前网络状态
    public NetworkTypeEnum mActivityNetworkType = NetworkTypeEnum.CONNECTED;

    //外部网络变化监听集合
    public List<NetworkChangeCallback> mNetworkChangeCallbackList = new ArrayList<>();

    //网络回调注册失败时强制使用广播
    private boolean forceUseNetStateBroadcast = false;

    //网络状态回调
    private NetCallbackHelper mNetworkCallback;
    //广播
    private NetStateReceiver mNetStateBroadcast;

    private static class NetworkFactoryHolder {
        /**
         * The holder idiom creates the single instance on the first getInstance call, and class
         * initialization makes that creation happen once.
         */
        public static final NetworkFactory INSTANCE = new NetworkFactory();
    }

    private NetworkFactory() {}

    public static NetworkFactory getInstance() {
        return NetworkFactoryHolder.INSTANCE;
    }

    /**
     * Because this returns true, the broadcast receiver is used only when
     * NetCallbackHelper.register throws.
     */
    private boolean useNetworkCallback(){
        //始终优先使用网络状态回调
        return true;
    }

    //通过广播api初始化网络状态监听
    private void initNetStateBroadcast(Context context, NetStateCallback stateBroadcastCallBack){
        //建立广播
        mNetStateBroadcast = new NetStateReceiver(stateBroadcastCallBack);
        //注册
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        //兼容api 33 增加flag
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            //api 33 以上
            context.registerReceiver(mNetStateBroadcast,filter,Context.RECEIVER_EXPORTED);
        }else{
            // Below API 33 the receiver is registered without an export flag; on API 33 and up the
            // exported flag is passed explicitly.
            context.registerReceiver(mNetStateBroadcast,filter);
        }
    }

    /**
     * 添加网络变化回调
     * @param networkChangeCallback
     */
    public void addNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        // A null callback is logged and dropped. The list does not check for duplicates, so adding
        // the same callback twice stores it twice.
        if (networkChangeCallback == null) {
            WLLog.w(TAG, "addNetworkChangeCallback: networkChangeCallback is null");
            return;
        }
        mNetworkChangeCallbackList.add(networkChangeCallback);
    }

    /**
     * 获取当前的网络状态
     * @return
     */
    public NetworkTypeEnum getActivityNetworkType() {
        return mActivityNetworkType;
    }
    /**
     * 初始化网络管理类
     */
    public void init(Context context){
        if(context == null){
            WLLog.e(TAG, "init: context is null");
            return;
        }

        // A second init is ignored, so the Context and registration from the first call stay in
        // effect until unInit.
        if(isInit){
            WLLog.w(TAG, "already has init!!!!");
            return;
        }
        WLLog.d(TAG,"start init");
        isInit = true;
        mContext = context;

        // The state is reset to CONNECTED and lowered to NOT_CONNECTED only when there is no
        // active network or it is not connected. If the ConnectivityManager is unavailable, the
        // state stays CONNECTED.
        mActivityNetworkType = NetworkTypeEnum.CONNECTED;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(
                                                   Context.CONNECTIVITY_SERVICE);
        if (mConnectivityManager != null) {
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo == null || !mNetworkInfo.isConnected()) {
                mActivityNetworkType = NetworkTypeEnum.NOT_CONNECTED;
            }
        }
        WLLog.d(TAG,"init mActivityNetworkType："+ mActivityNetworkType);

        NetChangeListener netChangeListener = new NetChangeListener(this);
        if(useNetworkCallback()){
            //优先使用网络状态回调
            try {
                mNetworkCallback= new NetCallbackHelper();
                mNetworkCallback.register(context,netChangeListener);
                // Cleared on success so that, after a re-init, unInit unregisters the callback
                // rather than the receiver.
                forceUseNetStateBroadcast = false;
            }catch (Exception exception){
                // Any exception from registration switches to the receiver path, with the same
                // listener.
                exception.printStackTrace();
                //使用广播
                forceUseNetStateBroadcast = true;
                //使用网络状态监听广播
                initNetStateBroadcast(context,netChangeListener);
            }
        }else{
            //使用网络状态监听广播
            initNetStateBroadcast(context,netChangeListener);
        }
    }

    /**
     * 判断当前网络是否可用
     *
     * @return true 表示网络可用
     */
    public boolean isNetworkConnected() {
        // Any state other than NOT_CONNECTED counts as connected.
        return mActivityNetworkType != NetworkTypeEnum.NOT_CONNECTED;
    }

    /**
     * 移除网络变化回调
     *
     * @param networkChangeCallback 网络变化回调
     */
    public void removeNetworkChangeCallback(NetworkChangeCallback networkChangeCallback) {
        // ArrayList.remove drops only the first matching entry, so a callback added twice needs
        // two removals.
        boolean remove = mNetworkChangeCallbackList.remove(networkChangeCallback);
        WLLog.debug_d(TAG,"remove:"+remove);
    }

    /**
     * 反初始化
     */
    public void unInit(Context context){
        if(context == null){
            WLLog.e(TAG, "unInit: context is null");
            return;
        }

        if(!isInit){
            WLLog.w(TAG, "already has unInit!!!!");
            return;
        }
        WLLog.d(TAG,"start unInit");
        // isInit is cleared before unregistering, so init can run again afterwards.
        isInit = false;

        // This picks the mechanism init registered: the network callback, unless its registration
        // failed.
        if (useNetworkCallback() && !forceUseNetStateBroadcast){
            if (mNetworkCallback != null)
                mNetworkCallback.unregister(context);
        }else {
            //反注册
            if(mNetStateBroadcast != null) {
                context.unregisterReceiver(mNetStateBroadcast);
            }
        }

    }
}
