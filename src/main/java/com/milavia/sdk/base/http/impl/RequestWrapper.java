package com.milavia.sdk.base.http.impl;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.FunCallback;
import com.milavia.sdk.base.http.interfaces.IFunRequestWorker;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;

/**
 * One request through its attempts: the URL, then its retries, then each backup URL in turn,
 * until one succeeds or all have failed. The last response goes through the request's
 * interceptor and then to the callback (posted to the main thread when asked) or, for a sync
 * call, back to the caller.
 */
public final class RequestWrapper implements Runnable {

    private final IFunRequestWorker mWorker;
    private final boolean mSync;
    private final FunCallback mCallback;
    private final String[] mBackupUrls;
    private int mRetriesLeft;
    private int mBackupIndex = 0;
    private FunResponse mResult;

    /** The request of the current attempt (its URL changes to a backup's). **/
    FunRequest realRequest;
    /** What the current attempt got; the worker fills it. **/
    ResponseWrapper response;

    RequestWrapper(IFunRequestWorker worker, FunRequest request, boolean sync, FunCallback callback) {
        mWorker = worker;
        mSync = sync;
        mCallback = callback;
        mBackupUrls = request.backupUrls();
        mRetriesLeft = request.retryCount();
        realRequest = request;
        response = new ResponseWrapper(request);
    }

    @Override
    public void run() {
        if ("POST".equals(realRequest.method())) {
            mWorker.doPost(this);
        } else {
            mWorker.doGet(this);
        }
    }

    /** Runs on the calling thread and returns the final response. **/
    FunResponse execute() {
        run();
        return mResult;
    }

    /**
     * Called by the worker after each attempt.
     */
    void onComplete() {
        if (response.isFailed()) {
            if (mRetriesLeft > 0) {
                mRetriesLeft--;
                FunLog.d("[RequestWrapper|onComplete] retry {1}, left: {2}", realRequest.url(), mRetriesLeft);
                sleep(realRequest.retryIntervalMs());
                nextAttempt(realRequest);
                return;
            }
            if (mBackupIndex < mBackupUrls.length) {
                String backupUrl = mBackupUrls[mBackupIndex++];
                FunLog.d("[RequestWrapper|onComplete] {1} failed, backup: {2}", realRequest.url(), backupUrl);
                mRetriesLeft = realRequest.retryCount();
                nextAttempt(realRequest.withUrl(backupUrl));
                return;
            }
        }
        FunResponse result = response.toResponse();
        IFunResponseInterceptor interceptor = realRequest.interceptor();
        if (interceptor != null) {
            try {
                result = interceptor.handleResponse(result);
            } catch (Exception e) {
                FunLog.w("[RequestWrapper|onComplete] interceptor failed, url: " + realRequest.url(), e);
            }
        }
        mResult = result;
        if (mSync || mCallback == null) {
            return;
        }
        response.deliver(result, mCallback);
        if (realRequest.isToUIThread()) {
            mWorker.sendResponseToUIThread(response);
        } else {
            response.run();
        }
    }

    private void nextAttempt(FunRequest request) {
        realRequest = request;
        response = new ResponseWrapper(request);
        run();
    }

    private static void sleep(long ms) {
        if (ms <= 0) {
            return;
        }
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
