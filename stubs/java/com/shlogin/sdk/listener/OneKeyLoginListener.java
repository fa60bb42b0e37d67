// Stand-in for the Shanyan one-tap login SDK's OneKeyLoginListener (com.shlogin.sdk.listener), which no
// registry serves: the one-tap login result, with a code and a result text.
package com.shlogin.sdk.listener;

public interface OneKeyLoginListener {

    void getOneKeyLoginStatus(int code, String result);
}
