package com.eldanex.gamesdk.entity;

/**
 * A record of an update step for the update report: its message, type and install state.
 */
public class PluginUpdateAction {
    private String msg;
    private int type;
    private int installState;

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }
}
