package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.http.impl.RequestWrapper;
import com.milavia.sdk.base.http.impl.ResponseWrapper;

/**
 * Does the network work for a RequestWrapper: fills its response and then calls its
 * onComplete().
 */
public interface IFunRequestWorker {
    void doPost(RequestWrapper wrapper);

    void doGet(RequestWrapper wrapper);

    void sendResponseToUIThread(ResponseWrapper response);
}
