/*
 * Sends HTTP requests through HttpURLConnection, either queued on an executor by call or run on
 * the caller's thread by callSync; both wrap the request in a RequestWrapper that is given this
 * client. doGet and doPost fill the wrapper's ResponseWrapper with the status code, message and
 * still-open connection, or with -1 and the exception, and then call wrapper.onComplete().
 * sendResponseToUIThread posts a response to the main looper. The executor is the only mutable
 * state: initClient may supply one, otherwise the first async call takes ThreadUtil's.
 */
package com.milavia.sdk.base.http.impl;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.http.FunHeader;
import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunHttpClient;
import com.milavia.sdk.base.http.interfaces.IFunRequestWorker;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;

import java.io.DataOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Locale;
import java.util.concurrent.ExecutorService;

public final class HttpClient implements IFunHttpClient, IFunRequestWorker {

    /**
     * FunLog fills {0} with the method label and {1} with the request URL.
     */
    private static final String LOG_URL_FORMAT = "[HttpClient|{0}] Url: ***************\n----->\n {1} \n<-----";

    /**
     * Returns the executor given to initClient, or on first use takes ThreadUtil's executor and
     * keeps it for later calls.
     */
    private ExecutorService executor() { // Lazy loading initiation
        if (mExecutor == null) {
            mExecutor = ThreadUtil.executor();
        }
        return mExecutor;
    }

    private final Handler mUIHandler;
    private final String mUserAgent;

    private ExecutorService mExecutor;

    public HttpClient() {
        // Built once per client from the SDK level and build fingerprint, and sent only when a
        // request supplies no User-Agent header of its own.
        mUserAgent = String.format(Locale.ENGLISH, "FPX/Android(v%d/%s)", Build.VERSION.SDK_INT, Build.FINGERPRINT);
        FunLog.d("[HttpClient] userAgent: {0}", mUserAgent);
        // Bound to the main looper, so posted responses run on the UI thread whichever thread
        // built the client.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void initClient(ExecutorService executorService) {
        // Replaces any executor already held, including one created lazily by an earlier call.
        this.mExecutor = executorService;
    }

    @Override
    public void call(FunRequest request, FunCallback callback) {
        // Async path: the wrapper carries the callback and runs later on the executor thread.
        RequestWrapper wrapper = new RequestWrapper(this, request, false, callback);
        executor().execute(wrapper);
    }

    @Override
    public FunResponse callSync(FunRequest request) {
        // Sync path: no callback, and the network work blocks the calling thread until the
        // response is returned.
        RequestWrapper wrapper = new RequestWrapper(this, request, true, null);
        return wrapper.execute();
    }

    @Override
    public void doPost(RequestWrapper wrapper) {
        final ResponseWrapper response = wrapper.response;
        FunRequestBody requestBody = wrapper.realRequest.body();

        DataOutputStream output = null;
        OutputStream out = null;

        try {
            URL url = new URL(wrapper.realRequest.url());

            FunLog.d(LOG_URL_FORMAT, "Post", wrapper.realRequest.url());

            // Set http request properties
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // The same millisecond value bounds both connecting and each read, so a timeout of
            // 10000 can wait about 10 s to connect and up to 10 s more per read.
            int timeout = wrapper.realRequest.timeout();
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setRequestMethod(wrapper.realRequest.method());
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("accept-encoding", "gzip");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", requestBody.contentType());
            connection.setInstanceFollowRedirects(true);
            // Add headers to connection
            addHeadersToConnection(connection, wrapper.realRequest.headers());
            // Send payLoad
            out = connection.getOutputStream();
            output = new DataOutputStream(out);
            requestBody.writeTo(output);

            // The connection is kept in the response and not disconnected here, so the body can
            // still be read from it later.
            response.setHttpCode(connection.getResponseCode());
            response.setMessage(connection.getResponseMessage());
            response.setHttpUrlConnection(connection);
        } catch (Exception e) {
            e = checkException(e);
            FunLog.w("[HttpClient|doPost] sent request failed, url: {1}", wrapper.realRequest.url(), e);
            // A code of -1 marks a request that never got an HTTP status.
            response.setHttpCode(-1);
            response.setHttpException(e);
        } finally {
            // Closes the streams and the request body on both success and failure; the connection
            // itself stays open.
            FunIOUtil.close(output, out, requestBody);
        }
        // Runs after the finally block on both success and failure.
        wrapper.onComplete();
    }

    @Override
    public void doGet(RequestWrapper wrapper) {
        final ResponseWrapper response = wrapper.response;

        try {
            FunLog.d(LOG_URL_FORMAT, "Get", wrapper.realRequest.url());

            URL url = new URL(wrapper.realRequest.url());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            int timeout = wrapper.realRequest.timeout();
            connection.setReadTimeout(timeout);
            connection.setConnectTimeout(timeout);
            connection.setRequestMethod(wrapper.realRequest.method());
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("accept-encoding", "gzip");
            connection.setRequestProperty("connection", "keep-alive");
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);

            // No output is enabled here, so getResponseCode below sends the request without a
            // body.
            addHeadersToConnection(connection, wrapper.realRequest.headers());

            response.setHttpCode(connection.getResponseCode());
            response.setMessage(connection.getResponseMessage());
            response.setHttpUrlConnection(connection);
        } catch (Exception e) {
            e = checkException(e);
            FunLog.w("[HttpClient|doGet] sent request failed, url: {1}", wrapper.realRequest.url(), e);
            response.setHttpCode(-1);
            response.setHttpException(e);
        }

        wrapper.onComplete();
    }

    @Override
    public void sendResponseToUIThread(ResponseWrapper response) {
        mUIHandler.post(response);
    }

    /**
     * Runs after the fixed properties are set, and setRequestProperty replaces values, so a
     * request header with the same name overrides a default, and a repeated name keeps its last
     * value.
     */
    private void addHeadersToConnection(HttpURLConnection con, FunHeader funHeaders) {
        final int count = funHeaders.size();
        for (int i = 0; i < count; i++) {
            con.setRequestProperty(funHeaders.name(i), funHeaders.value(i));
        }
        if (count > 0) {
            FunLog.d("[HttpClient] Header: ***************\n----->\n{0} \n<-----", funHeaders);
        }
        if (funHeaders.get("User-Agent") == null) {
            con.setRequestProperty("User-Agent", mUserAgent);
        }
    }

    /**
     * Only an unknown host is rewrapped, copying its message and cause; any other exception is
     * returned unchanged.
     */
    private Exception checkException(Exception e) {
        if (e instanceof UnknownHostException) {
            return new FunException(e.getMessage(), e.getCause());
        }
        return e;
    }

}
