/*
 * Immutable description of an HTTP request, made through Builder with defaults: GET, a 15000 ms
 * timeout, no backup URLs and no retries. build() rejects an empty URL and turns the accumulated
 * header builder into a FunHeader. withUrl() copies every setting into a new Builder to make the
 * same request for another URL, which RequestWrapper uses for backups. The getters only expose
 * values; sending and retrying happen in the worker and RequestWrapper.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.utils.ArrayUtils;
import com.milavia.sdk.base.utils.FunChecker;

/** 请求 **/
public final class FunRequest {

    private final String url;
    private final String method;
    private final FunRequestBody body;
    private final FunHeader headers;
    private final int timeout;
    private final boolean toUIThread;
    private final IFunResponseInterceptor interceptor;
    private final String[] backupUrls;
    private final int retryCount;
    private final long retryIntervalMs;

    private FunRequest(Builder builder, String url) {
        this.url = url;
        this.method = builder.method;
        this.body = builder.body;
        // Built once here from the headers gathered by addHeader().
        this.headers = builder.headers.build();
        this.timeout = builder.timeout;
        this.toUIThread = builder.toUIThread;
        this.interceptor = builder.interceptor;
        this.backupUrls = builder.backupUrls;
        this.retryCount = builder.retryCount;
        this.retryIntervalMs = builder.retryIntervalMs;
    }

    public String url() {
        return url;
    }

    /** "GET" or "POST" **/
    public String method() {
        return method;
    }

    public FunRequestBody body() {
        return body;
    }

    public FunHeader headers() {
        return headers;
    }

    /** Connect and read timeout, in milliseconds. **/
    public int timeout() {
        return timeout;
    }

    public boolean isToUIThread() {
        return toUIThread;
    }

    public IFunResponseInterceptor interceptor() {
        return interceptor;
    }

    /** Tried in order when the main URL fails. **/
    public String[] backupUrls() {
        return backupUrls;
    }

    public int retryCount() {
        return retryCount;
    }

    public long retryIntervalMs() {
        return retryIntervalMs;
    }

    /**
     * The same request sent to another URL (a backup).
     */
    public FunRequest withUrl(String newUrl) {
        // The URL goes straight to the private constructor rather than through Builder.url(), so
        // build()'s empty-URL check is not run here.
        Builder builder = new Builder();
        builder.method = method;
        builder.body = body;
        // The constructor calls build() on a FunHeader.Builder, so the stored headers are turned
        // back into one.
        builder.headers = headers.newBuilder();
        builder.timeout = timeout;
        builder.toUIThread = toUIThread;
        builder.interceptor = interceptor;
        // Backup URLs and the retry settings carry over unchanged; the caller tracks which backup
        // comes next.
        builder.backupUrls = backupUrls;
        builder.retryCount = retryCount;
        builder.retryIntervalMs = retryIntervalMs;
        return new FunRequest(builder, newUrl);
    }

    @Override
    public String toString() {
        return "FunRequest{" + method + " " + url + ", headers=" + headers + ", body=" + body + "}";
    }

    public static final class Builder {
        private String url;
        private String method = "GET";
        private FunRequestBody body;
        private FunHeader.Builder headers = new FunHeader.Builder();
        /**
         * 15000 ms, that is 15 seconds, used for both connect and read.
         */
        private int timeout = 15000;
        private boolean toUIThread = false;
        private IFunResponseInterceptor interceptor;
        /**
         * This default gives a request built without backups an empty array rather than null.
         */
        private String[] backupUrls = ArrayUtils.EMPTY_STR_ARRAY;
        private int retryCount = 0;
        private long retryIntervalMs = 0L;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * Clears any body set by an earlier post(), so a GET sends none.
         */
        public Builder get() {
            this.method = "GET";
            this.body = null;
            return this;
        }

        /**
         * Switches to POST. A later get() switches back and drops the body.
         */
        public Builder post(FunRequestBody body) {
            this.method = "POST";
            this.body = FunChecker.checkNotNull(body, "[FunRequest.Builder|post] body is null");
            return this;
        }

        public Builder addHeader(String name, String value) {
            headers.add(name, value);
            return this;
        }

        public Builder timeout(int timeoutMs) {
            this.timeout = timeoutMs;
            return this;
        }

        /** The callback runs on the main thread. **/
        public Builder toUIThread() {
            this.toUIThread = true;
            return this;
        }

        public Builder setResponseInterceptor(IFunResponseInterceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }

        public Builder backupUrls(String... urls) {
            this.backupUrls = ArrayUtils.fixNull(urls);
            return this;
        }

        public Builder retryCount(int count) {
            // Negative counts become 0, so retryCount(-3) means no retries. The count is the
            // number of extra attempts for each URL, main or backup.
            this.retryCount = Math.max(0, count);
            return this;
        }

        public Builder retryIntervalMs(long intervalMs) {
            // Negative intervals become 0, so retries follow at once.
            this.retryIntervalMs = Math.max(0L, intervalMs);
            return this;
        }

        public FunRequest build() {
            // A URL must have been set before build().
            FunChecker.checkNotEmpty(url, "[FunRequest.Builder|build] url is empty");
            return new FunRequest(this, url);
        }
    }
}
