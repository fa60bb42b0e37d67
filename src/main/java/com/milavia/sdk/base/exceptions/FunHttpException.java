package com.milavia.sdk.base.exceptions;

import com.milavia.sdk.base.http.FunResponse;

/**
 * A request that got no response (httpCode -1, the cause attached) or a status outside 2xx.
 */
public class FunHttpException extends FunException {

    private final FunResponse mResponse;

    public FunHttpException(FunResponse response, Throwable cause) {
        super(buildInfo(response), cause);
        mResponse = response;
    }

    private static String buildInfo(FunResponse response) {
        if (response == null) {
            return "-1/null/null";
        }
        return response.httpCode() + "/" + response.url() + "/" + response.msg();
    }

    public FunResponse response() {
        return mResponse;
    }

    public int httpCode() {
        return mResponse == null ? -1 : mResponse.httpCode();
    }

    public String url() {
        return mResponse == null ? null : mResponse.url();
    }

    public String bodyString() {
        return mResponse == null ? "" : mResponse.bodyString();
    }

    /**
     * "code/url/msg", plus the cause's message when there was no response.
     */
    public String httpInfo() {
        Throwable cause = getCause();
        return cause == null ? getMessage() : getMessage() + "/" + cause;
    }
}
