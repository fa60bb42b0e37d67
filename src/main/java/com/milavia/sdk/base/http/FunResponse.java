/*
 * Immutable result of one request, made through Builder. It holds the request it answers, the HTTP
 * status, a status message and an optional body. The status is -1 unless one was set. The body
 * accessors turn a missing body into empty values. Being AutoCloseable, it can be used in
 * try-with-resources, and close() passes the body to FunIOUtil.close.
 */
package com.milavia.sdk.base.http;

import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;

import org.json.JSONObject;

/** 响应 **/
public final class FunResponse implements AutoCloseable {

    private final FunRequest request;
    private final int httpCode;
    private final String msg;
    private final IFunResponseBody body;

    private FunResponse(Builder builder) {
        this.request = builder.request;
        this.httpCode = builder.httpCode;
        this.msg = builder.msg;
        this.body = builder.body;
    }

    public FunRequest request() {
        return request;
    }

    /** The HTTP status, or -1 when the request got no response. **/
    public int httpCode() {
        return httpCode;
    }

    public String msg() {
        return msg;
    }

    public String url() {
        return request == null ? null : request.url();
    }

    public boolean isSuccessful() {
        // Only 2xx counts as success; -1 and redirects such as 304 do not.
        return httpCode >= 200 && httpCode < 300;
    }

    /** "" when there is no body. **/
    public String bodyString() {
        if (body == null) {
            return "";
        }
        // A null string from the body is also turned into "".
        String str = body.string();
        return str == null ? "" : str;
    }

    /** The body as a JSON object; an empty object when it is not one. **/
    public JSONObject bodyJson() {
        String str = bodyString();
        try {
            // JSONObject also throws for an empty body or a JSON array, so both give an empty
            // object.
            return new JSONObject(str);
        } catch (Exception e) {
            FunLog.w("[FunResponse|bodyJson] body is not a json object: " + str);
            return new JSONObject();
        }
    }

    public byte[] bodyBytes() {
        return body == null ? new byte[0] : body.bytes();
    }

    public long bodyContentLength() {
        return body == null ? 0L : body.contentLength();
    }

    public String bodyContentType() {
        return body == null ? null : body.contentType();
    }

    @Override
    public void close() {
        FunIOUtil.close(body);
    }

    @Override
    public String toString() {
        return "FunResponse{" + httpCode + " " + msg + ", url=" + url() + "}";
    }

    public static final class Builder {
        private FunRequest request;
        /**
         * -1 remains when no status is set, which marks a request that got no response.
         */
        private int httpCode = -1;
        private String msg;
        private IFunResponseBody body;

        public Builder request(FunRequest request) {
            this.request = request;
            return this;
        }

        public Builder httpCode(int httpCode) {
            this.httpCode = httpCode;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder body(IFunResponseBody body) {
            this.body = body;
            return this;
        }

        public FunResponse build() {
            return new FunResponse(this);
        }
    }
}
