package com.eldanex.bridge.entity;

/**
 * What a game session starts with: the dispatch message (sdkMsg) and the session options.
 */
public class StartGameEntity {
    public String sdkMsg;
    public boolean controlClient;
    public String onlineUserId;
    public boolean openChannelEncrypt;

    public String getSdkMsg() {
        return sdkMsg;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }

    /**
     * Whether the controlling client may use keyboard and mouse in the game.
     */
    public void setControlClient(boolean controlClient) {
        this.controlClient = controlClient;
    }

    public void setOnlineUserId(String onlineUserId) {
        this.onlineUserId = onlineUserId;
    }

    /**
     * Whether the session's channel data is encrypted.
     */
    public void setOpenChannelEncrypt(boolean openChannelEncrypt) {
        this.openChannelEncrypt = openChannelEncrypt;
    }
}
