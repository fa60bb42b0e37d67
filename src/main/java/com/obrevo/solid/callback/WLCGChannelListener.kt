/*
 * Callback interface for a data channel, receiving integer open/close state, remote byte payloads,
 * and payloads paired with the key from the originating request.
 */
package com.obrevo.solid.callback

interface WLCGChannelListener {
    /**
     * 通道状态
     * 0.channel打开状态，远端向游戏容器发送数据，或者游戏容器向远端发送数据时，都需要在onChannel状态为open的情况下
     * 1.close
     */
    fun onChannelState(channelState: Int)

    /**
     * 接收客户端数据
     */
    fun receiveRemoteChannelData(byteArray: ByteArray?)

    /***
     * 自定义的action返回值，key为请求时的自定义值，方便区分不同的请求
     */
    fun receiveRemoteChannelDataWithKey(key: String?, byteArray: ByteArray?)
}
