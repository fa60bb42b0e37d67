package com.game.yimo.main;

import com.game.yimo.recharge.ui.RechargeSection;

/** Navigation and SDK services provided by the host. */
public interface HostNavigator {
    boolean ensureAuthenticatedIdentity();

    String getAccountId();

    String getChannelUid();

    /** Whether an app download can be offered. */
    boolean isAppDownloadAvailable();

    void openAppDownload();

    boolean openRecharge(RechargeSection section);

    boolean runSdkAction(SdkAction action);

    void showGame(String accountId, String channelUid, String displayName);

    void showUserCenter();

    /**
     * Operations the host can be asked to run through runSdkAction.
     */
    enum SdkAction {
        USER_CENTER, USER_SERVICE, LOGOUT
    }
}
