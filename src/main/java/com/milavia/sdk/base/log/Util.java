package com.milavia.sdk.base.log;

import java.util.concurrent.atomic.AtomicInteger;

final class Util {

    private static final AtomicInteger sMsgId = new AtomicInteger(0);

    private Util() {
    }

    /**
     * A short id shared by the chunks of one long message.
     */
    static String obtainMsgId() {
        return Integer.toHexString(sMsgId.incrementAndGet());
    }
}
