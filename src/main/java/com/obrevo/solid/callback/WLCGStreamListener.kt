package com.obrevo.solid.callback

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Stream callbacks. Every type code is a plain Int or String, so the compiler never limits callers
 * to the values listed in each method's comment.
 */
interface WLCGStreamListener {
    /**
     * BINARY retention keeps these markers in the class file but not at runtime, so reflection
     * cannot read them. They declare no values of their own.
     */
    @Retention(AnnotationRetention.BINARY)
    annotation class FrameType

    @Retention(AnnotationRetention.BINARY)
    annotation class ConnectStateType

    @Retention(AnnotationRetention.BINARY)
    annotation class OrientationType

    @Retention(AnnotationRetention.BINARY)
    annotation class ResolutionType

    @Retention(AnnotationRetention.BINARY)
    annotation class GameRestartType

    @Retention(AnnotationRetention.BINARY)
    annotation class StreamExtraDataType

    /**
     * 游戏流成功连接回调
     */
    fun onConnectState(type: Int, extraData: String?)

    /**
     * 游戏流解码异常回调
     */
    fun onDecodeFail(type: Int, errorCode: Int, errorMsg: String)

    /*
     * 远程首帧回调
     */
    fun onFirstFrame(type: Int)

    /**
     * 远端退出游戏
     */
    fun onRemoteExit(code: Int, errorMsg: String)

    /**
     * 游戏触发异常回调
     * @param errorCode 错误码
     * @param errorMsg 错误信息,建议用户展示文案为“网络连接异常，请稍后再试”
     */
    fun onStartGameFail(errorCode: Int, errorMsg: String?)

    /**
     * 远端剪切板内容回调
     *
     * @param clipData 字符串
     */
    fun onReceiveRemoteClipBoardData(clipData: String?)

    /**
     * 远程方向变化回调，
     * 建议:onResolution回调时 同步修改播放器界面容器的父布局宽高重新适配。onRemoteOrientationChange回调需要自行横竖屏旋转纠正播放界面。
     * @param type
     */
    fun onRemoteOrientationChange(type: String?)

    /**
     * 重连回调，用于业务放在重连后的操作
     * @param type 0 纯重置，无中间态 1 重置过程中的状态变化
     */
    fun onGameRestart(type: Int, extraData: String)

    /**
     * 远程分辨率变化回调
     */
    fun onResolution(type: Int, width: Int, height: Int)

    /**
     * 流扩展数据回调
     * @param type 流扩展数据类型（1:网络延迟 2:时延信息）
     * @param extraData
     */
    fun onStreamExtraData(type: Int, extraData: String)

    /**
     * 网络情况，原样返回
     * @param networkQuality
     */
    fun onNetworkQuality(networkQuality: String)

    /**
     * 流统计信息
     */
    fun onStreamStatisticsData(data: String)
}
