package com.milavia.sdk.base.http.interfaces;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.http.FunResponse;

public interface FunCallback {
    /** A 2xx response. **/
    void onResponse(FunResponse response);

    /** No response, or a status outside 2xx. **/
    void onFailure(FunHttpException e);
}
