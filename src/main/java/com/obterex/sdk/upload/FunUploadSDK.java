/*
 * Process-wide upload entry point. getInstance hands out one lazily created object. init stores
 * the application context, the Builder and a FunUploadApi built from it, and uploadFilesByUri
 * passes URI lists with that api to FunUploadSDKImpl. ImageFactory reads the context and Builder
 * back through getContext and getBuilder. Each init replaces all three fields, so uploads follow
 * the settings of the latest init.
 */
package com.obterex.sdk.upload;

import android.content.Context;

import com.obterex.sdk.upload.api.FunUploadApi;
import com.obterex.sdk.upload.imp.FunUploadSDKImpl;

import java.util.List;

/**
 * Uploads pictures and videos to the server set in the Builder. Callers init it (again) before
 * each upload; the listener hears the outcome on a worker thread.
 */
public class FunUploadSDK {

    /**
     * Volatile so that the double-checked lock in getInstance publishes a fully built object to
     * other threads.
     */
    private static volatile FunUploadSDK sInstance;

    /**
     * One implementation object serves every upload; it gets the current api passed in on each
     * call.
     */
    private final FunUploadSDKImpl mImpl = new FunUploadSDKImpl();
    private Context mContext;
    private Builder mBuilder;
    private FunUploadApi mApi;

    public static FunUploadSDK getInstance() {
        if (sInstance == null) {
            synchronized (FunUploadSDK.class) {
                if (sInstance == null) {
                    sInstance = new FunUploadSDK();
                }
            }
        }
        return sInstance;
    }

    public void init(Context context, Builder builder) {
        // Keeps the application context rather than the one passed in, so the singleton does not
        // hold a shorter-lived context such as an Activity; null stays null.
        mContext = context == null ? null : context.getApplicationContext();
        mBuilder = builder;
        // FunUploadApi keeps a reference to this Builder object, so later changes to its public
        // fields are seen on the next upload.
        mApi = new FunUploadApi(builder);
    }

    public Context getContext() {
        return mContext;
    }

    public Builder getBuilder() {
        return mBuilder;
    }

    public void uploadFilesByUri(List<String> uriList, FunUploadListener listener) {
        uploadFilesByUri(uriList, listener, 0);
    }

    /**
     * Paths or content:// URIs; type is sent with each file (0 sends none).
     */
    public void uploadFilesByUri(List<String> uriList, FunUploadListener listener, int type) {
        // mApi is null only until the first init. The call then fails through the listener without
        // throwing; with a null listener it does nothing at all.
        if (mApi == null) {
            if (listener != null) {
                listener.onFail("FunUploadSDK is not initialised");
            }
            return;
        }
        mImpl.uploadUriList(mApi, uriList, listener, type);
    }

    public static class Builder {
        public String appId;
        public String apiKey;
        public String serverUrl;
        public String fpId;
        public String storage;
        public String userId;
        public String serverId;
        public String gameId;
        public String channel;
        public String lang;
        /**
         * Pictures larger than this many bytes are compressed before upload; 0 or less sends them as they are.
         */
        public long maxSize = 1024 * 1024;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setApiKey(String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setFpId(String fpId) {
            this.fpId = fpId;
            return this;
        }

        public Builder setStorage(String storage) {
            this.storage = storage;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setServerId(String serverId) {
            this.serverId = serverId;
            return this;
        }

        public Builder setGameId(String gameId) {
            this.gameId = gameId;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Builder setLang(String lang) {
            this.lang = lang;
            return this;
        }
    }
}
