/*
 * Holds a message string from the SDK and an estimated wait in minutes; the constructor stores
 * both exactly as given, and plain setters can replace either later.
 */
package com.game.yimo.entities;

public class GameQueueResultBean {
    private String sdkMsg;
    private long estimatedWaitMinutes;

    public GameQueueResultBean(String msg, long estimatedWaitMinutes) {
        this.sdkMsg = msg;
        this.estimatedWaitMinutes = estimatedWaitMinutes;
    }

    public String getSdkMsg() {
        return sdkMsg;
    }

    public void setSdkMsg(String sdkMsg) {
        this.sdkMsg = sdkMsg;
    }

    public long getEstimatedWaitMinutes() {
        return estimatedWaitMinutes;
    }

    public void setEstimatedWaitMinutes(long estimatedWaitMinutes) {
        this.estimatedWaitMinutes = estimatedWaitMinutes;
    }
}
