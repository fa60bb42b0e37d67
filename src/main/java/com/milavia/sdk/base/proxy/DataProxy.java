package com.milavia.sdk.base.proxy;

/**
 * Lets modules read shared data (the account id) from the module that holds it, which installs
 * the implementation.
 */
public final class DataProxy {

    private static volatile IData sData;

    private DataProxy() {
    }

    public static void setDataImpl(IData data) {
        sData = data;
    }

    public static abstract class IData {
        public abstract String accountId();
    }
}
