/*
 * Declares the client contract for a cloud-game session and has no behaviour of its own. It covers
 * setup and tuning calls (game id, UA, bitrate, resolution, reconnection, debug) and startGame,
 * which ties an Activity, a FrameLayout and a WLCGListener to a StartGameEntity. It also covers
 * input forwarding from keyboard, gamepad, mouse, touch and remote control, byte and string
 * channels to the running game, file transfer, audio and camera streams, lifecycle hooks and node
 * lookup. Most events travel as plain ints, floats or strings rather than typed objects.
 * genericMethod carries the operations named by GenericMethodEnum through one signature.
 */
package com.eldanex.bridge;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.obrevo.solid.abs.IWeChatFactor;
import com.obrevo.solid.callback.UploadCallback;
import com.obrevo.solid.callback.WLCGToastCallback;
import com.eldanex.bridge.entity.AudioChannelTypeEnum;
import com.eldanex.bridge.entity.GenericMethodEnum;
import com.eldanex.bridge.entity.MeasureSpeedConfigEnum;
import com.eldanex.bridge.entity.StartGameEntity;
import com.eldanex.bridge.listener.CheckPlayPerformanceListener;
import com.eldanex.bridge.listener.DownloadWithPlayListener;
import com.eldanex.bridge.listener.IWeChatFunCallback;
import com.eldanex.bridge.listener.ResultCallBackListener;
import com.eldanex.bridge.listener.WLCGListener;

public interface WLCGGame {

    /**
     * 初始化SDK
     * @param gameId 游戏ID
     * @param context 上下文
     * @param webServer 服务地址
     * @param ua UA参数
     */
    void init(String gameId, Context context, String webServer, String ua);

    /**
     * 设置控制事件类型
     */
    void setDeviceType(int type);

    /**
     * 设置码率档位
     */
    void setBitrateGear(int rate);

    /**
     * 设置开启自动重连
     */
    void openAutoReconnectServer(boolean isPopUp);

    /**
     * 设置游戏手柄的索引
     */
    void setGamePadUserIndex(int index);

    /**
     *
     * @param enable 是否开启debug模式
     * @param logLevel 日志等级
     */
    void openDebug(boolean enable,int logLevel);

    /**
     * Unlike the other setters, this one takes its own Context along with the int time; the
     * signature gives no unit for time.
     */
    void setReceiveDateTime(Context context,int time);

    /**
     * 开启游戏
     * @param activity
     * @param viewLayout
     * @param startGame 启动游戏的参数
     * @param listener
     */
    void startGame(Activity activity,
                                 FrameLayout viewLayout,
                                 StartGameEntity startGame,
                                 WLCGListener listener);

    /**
     * 设置游戏分辨率
     * @param gameResWidth 游戏分辨率宽
     * @param gameResHeight 游戏分辨率高
     */
    void setGameResolution(int gameResWidth, int gameResHeight);

    /**
     * 设置UA
     */
    void setUA(String ua);

    /**
     *
     * @param deviceSence 音频通道类型
     */
    void setAudioChannelType(AudioChannelTypeEnum deviceSence);

    /**
     * 设置OAID
     */
    void setOAID(String oaid);

    /**
     * 设置SimpleGameSdk的监听或能力
     * @param data
     */
    void setSimpleSdkListenerOrAbility(Object data);

    /**
     * 设置当前帧率
     * @param fps 帧率值
     */
    void setFps(int fps);

    /**
     * 将文件发送到云端
     * @param currentPath 文件路径
     * @param serverPath 需要保存到服务器的地址
     * @param cb 回调
     */
    public void uploadFile(String currentPath, String serverPath, UploadCallback cb);


    /**
     * 下载云上文件
     *
     * @param serverPath 云端文件地址
     */
    void downloadFile(String serverPath);


    /**
     * 取消文件下载
     *
     * @param serverPath 如果正在下载就取消
     */
    void cancelDownloadFile(String serverPath);

    /**
     * 取消文件上传
     */
    void cancelUploadFile(String currentPath);

    /**
     * 设置网络回调ToastText的监听
     */
    void setToastCallback(WLCGToastCallback callback);

    /**
     * Takes no arguments, unlike startGame, which needs an Activity, a FrameLayout, a
     * StartGameEntity and a WLCGListener.
     */
    void reStartGame();


    /**
     *  手动重连
     */
    void reconnectServer();


    /**
     * Overload of the single-boolean openAutoReconnectServer that also takes a maximum count and a
     * timeout in seconds; callers pick one by the number of arguments they pass.
     */
    void openAutoReconnectServer(boolean isOpen,int maxCount, int timeoutInSeconds);


    /**
     * 主动退出游戏
     */
    void exitGame(boolean force);


    /**
     * Sends only a String key, whereas sendDataToGameWithKey pairs a key with a byte array and a
     * message id.
     */
    void sendMSGToGame(String key);

    /**
     * 将音频PCM数据发送到云端
     */
    void sendAudioPCMDataToGame(short[] pcm);

    /**
     * Keyboard input as two raw ints, kept apart from defaultOnKeyDown and defaultOnKeyUp, which
     * take Android KeyEvent objects.
     */
    void onKeyBoardEvent(int keyEvent, int val);


    /**
     * 发送给云端的数据
     */
    void sendDataToGame(byte[] data, int msgId);

    /**
     * 按key发送给云端的数据
     */
    void sendDataToGameWithKey(String key, byte[] data, int msgId);



    /**
     * 设置相机编码参数
     * @param sdcardPath 编码参数字符串
     */
    void setCameraEncodeConfig(String sdcardPath);


    /**
     *  发送相机编码数据
     * @param data
     */
    void sendCameraEncodeStream(byte[] data);


    /**
     * 遥控器按键事件
     */
    void onRemoteControllButton(int keyCode, int action);

    /**
     * Gamepad button input addressed by pad index, with separate button id, action and value ints.
     */
    void onGamePadButton(int index, int button, int action, int value);

    /**
     * Axis input for the gamepad at index; the three remaining ints are named left, top and right
     * as given.
     */
    void onGamePadAxis(int index, int key, int left, int top, int right);

    /**
     * 设置微终端信息
     */
    void setMicroterminalInfo(String config);

    /**
     * 发送给云端的数据(高频)
     */
    void sendHighFqDataToGame(String dataInfo, byte[] data, int msgType);


    /**
     * 云游戏生命周期
     */
    void onResume();

    /**
     * Counterpart of onResume in the lifecycle pair.
     */
    void onPause();

    /**
     * The result arrives through CheckPlayPerformanceListener rather than a return value;
     * showAlert is passed along with the Activity.
     */
    void checkHevcPlayPerformance(Activity activity,boolean showAlert,CheckPlayPerformanceListener listener);

    /**
     * 使用游戏手柄控制鼠标移动
     */
    void gamePadConvertMouse(boolean state);


    void sendStrToClipboard(String text);

    /**
     * 分发onGenericMotionEvent事件
     */
    void defaultOnGenericMotionEvent(MotionEvent event);

    /**
     * 分发onKeyDown事件
     */
    void defaultOnKeyDown(int keyCode, KeyEvent event);

    /**
     * 分发onKeyUp事件
     */
    void defaultOnKeyUp(int keyCode, KeyEvent event);

    /**
     * 自定义鼠标事件
     */
    void onMouseEvent(int action, int button, float x, float y, float w, float h);

    /**
     * 自定义触摸事件
     */
    void onCustomTouchEvent(MotionEvent event);

    /**
     * 自定义鼠标事件 [已废弃]
     */
    @Deprecated
    void onCustomMouseEvent(int action, int button, int x, int y);


    /**
     * 切换音频通道
     * enable : 是否使用音频通道切换功能
     * channel : 切换通道的类型
     * mode : 切换通道的模式
     */
    void switchAudioChannel(boolean enable, int channel, int mode);

    /**
     * Registers an IWeChatFactor and an IWeChatFunCallback together in one call.
     */
    void setWeChatFunCallback(IWeChatFactor weChatFactor, IWeChatFunCallback weChatFunCallback);

    void setDownloadWithPlay(DownloadWithPlayListener downloadWithPlay);

    /**
     * Of the three getNode overloads, only the one that takes a MeasureSpeedConfigEnum and an
     * onlyConnect flag is not marked deprecated; both getNodeList overloads are deprecated as
     * well.
     */
    @Deprecated
    void getNode(String appId, ResultCallBackListener callBackListener);

    void getNode(String appId, MeasureSpeedConfigEnum measureSpeedConfig, boolean onlyConnect, ResultCallBackListener callBackListener);

    @Deprecated
    void getNode(ResultCallBackListener callBackListener);

    @Deprecated
    void getNodeList(String appId, ResultCallBackListener callBackListener);

    @Deprecated
    void getNodeList(ResultCallBackListener callBackListener);

    /**
       打开震动
     */
    void openVibration(boolean open);

    /**
     * 打开传感器
     */
    void openSensor(boolean open);

    /**
     * 获取业务数据
     */
    String getBizData();

    /**
     * 上报数据到PaaS
     */
    void reportToPaasInPlugin(int type,String msg);

    /**
     * Sets a minimum and maximum bitrate pair, unlike setBitrateGear, which takes a single int.
     */
    void setBitrateRange(int minimum, int maximum);

    void keepAliveForGame();


    /**
     * Single entry point for the operations listed in GenericMethodEnum; each call names one
     * constant and passes its data as the String msg.
     */
    void genericMethod(GenericMethodEnum genericEnum,String msg);
}
