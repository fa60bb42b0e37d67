package com.obterex.sdk.upload.avatar;

/**
 * Settings and result of an avatar upload (Uploader.uploadAvatar).
 */
public class Avatar {

    public static class Config {
        public String roleId;
        public String accountId;
        public String serverId;
        public String channelId;
        public String appId;
        public String appKey;
        /**
         * The review server; the avatar goes to {baseUrl}/api/upload/avatar.
         */
        public String baseUrl;
        public String payload;
        public int level;
        public double payment;
        public boolean isManualReview;
    }

    public interface Callback {
        void onResult(boolean result, int code, String msg);
    }
}
