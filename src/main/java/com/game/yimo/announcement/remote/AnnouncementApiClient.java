/*
 * Sends announcement list and detail requests as JSON POSTs over OkHttp and reports each result
 * through an AnnouncementRemote callback. Both operations share one private post path: build the
 * request, format a request summary, enqueue the call, and hand back a handle that cancels it.
 * Responses are read in full and summarised with their duration. The raw body is passed on only
 * for a 2xx status; every other outcome becomes a failure.
 */
package com.game.yimo.announcement.remote;

import com.game.yimo.MyApplication;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class AnnouncementApiClient implements AnnouncementRemote {
    private static final String LOG_TAG = "AnnouncementHTTP";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final OkHttpClient httpClient;
    private final String listUrl;
    private final String detailUrl;

    public AnnouncementApiClient() {
        // The default client reads the base URL from runtime configuration and limits connect,
        // read, write and whole-call time to five seconds each.
        this(MyApplication.requireRuntimeConfiguration().getAnnouncement().getBaseUrl(),
                new OkHttpClient.Builder()
                        .connectTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .callTimeout(5, TimeUnit.SECONDS)
                        .build());
    }

    AnnouncementApiClient(String baseUrl, OkHttpClient httpClient) {
        this.httpClient = httpClient;
        // A null base URL becomes empty; trimming and stripping every trailing slash keeps the
        // paths from doubling slashes, so x// gives x/api/announce/list.
        String value = baseUrl == null ? "" : baseUrl.trim();
        while (value.endsWith("/")) {
            value = value.substring(0, value.length() - 1);
        }
        listUrl = value + "/api/announce/list";
        detailUrl = value + "/api/announce/detail";
    }

    @Override
    public RequestHandle fetchList(String requestJson, Callback callback) {
        return post("list", listUrl, requestJson, callback);
    }

    @Override
    public RequestHandle fetchDetail(String requestJson, Callback callback) {
        return post("detail", detailUrl, requestJson, callback);
    }

    private RequestHandle post(String operation, String url, String requestJson, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .header("Accept", "application/json")
                .post(RequestBody.create(requestJson == null ? "{}" : requestJson, JSON))
                .build();
        Call call = httpClient.newCall(request);
        // Wall-clock time goes into the request summary; durations use the nano counter because it
        // is unaffected by clock changes.
        long startedAt = System.currentTimeMillis();
        long startedNanos = System.nanoTime();
        logInfo(AnnouncementLogFormatter.formatRequest(operation, requestJson, startedAt));
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call failedCall, IOException error) {
                logWarning(AnnouncementLogFormatter.formatFailure(
                        operation, failedCall.isCanceled(), error, elapsedMillis(startedNanos)));
                callback.onFailure(error);
            }

            @Override
            public void onResponse(Call responseCall, Response response) {
                // Try-with-resources closes the response on every path, including the early return
                // and a read error.
                try (Response closable = response) {
                    ResponseBody responseBody = closable.body();
                    String body = responseBody == null ? "" : responseBody.string();
                    logInfo(AnnouncementLogFormatter.formatResponse(
                            operation, closable.code(), body, elapsedMillis(startedNanos)));
                    // The body is read and summarised before the status check, so error responses
                    // are summarised too; a non-2xx code becomes an IOException carrying the
                    // status.
                    if (!closable.isSuccessful()) {
                        callback.onFailure(new IOException("announcement http status " + closable.code()));
                        return;
                    }
                    callback.onSuccess(body);
                } catch (IOException error) {
                    logWarning(AnnouncementLogFormatter.formatFailure(
                            operation, responseCall.isCanceled(), error, elapsedMillis(startedNanos)));
                    callback.onFailure(error);
                }
            }
        });
        // The handle cancels the underlying call; OkHttp then reports the cancellation through
        // onFailure, and the failure summary marks it canceled.
        return call::cancel;
    }

    private static long elapsedMillis(long startedNanos) {
        return TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startedNanos);
    }

    private static void logInfo(String message) {
    }

    private static void logWarning(String message) {
    }
}
