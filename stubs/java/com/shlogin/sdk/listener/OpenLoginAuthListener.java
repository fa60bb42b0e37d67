// Stand-in for the Shanyan one-tap login SDK's OpenLoginAuthListener (com.shlogin.sdk.listener), which no
// registry serves: the result of opening the auth page, with a code and a result text.
package com.shlogin.sdk.listener;

public interface OpenLoginAuthListener {

    void getOpenLoginAuthStatus(int code, String result);
}
