// Stand-in for the TapTap SDK's TapTapSdkOptions (com.taptap.sdk.core), which no registry serves:
// the client id, token, region and display options handed to TapTapSdk.init.
package com.taptap.sdk.core;

public class TapTapSdkOptions {

    private final String clientId;
    private final String clientToken;
    private final int region;
    private boolean enableLog;
    private int screenOrientation;

    public TapTapSdkOptions(String clientId, String clientToken, int region) {
        this.clientId = clientId;
        this.clientToken = clientToken;
        this.region = region;
    }

    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    public void setScreenOrientation(int screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    @Override
    public String toString() {
        return "TapTapSdkOptions{clientId=" + clientId + ", region=" + region
                + ", screenOrientation=" + screenOrientation + "}";
    }
}
