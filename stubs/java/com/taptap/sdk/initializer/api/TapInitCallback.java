// Stand-in for the TapTap SDK's TapInitCallback (com.taptap.sdk.initializer.api), which no registry
// serves: hears how TapTapSdk.init ended.
package com.taptap.sdk.initializer.api;

public interface TapInitCallback {

    void onInitSuccess();

    void onInitFail(int code, String message);
}
