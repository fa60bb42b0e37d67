// Stand-in for the Shanyan one-tap login SDK's InitListener (com.shlogin.sdk.listener), which no
// registry serves: the init result, with a code and a result text.
package com.shlogin.sdk.listener;

public interface InitListener {

    void getInitStatus(int code, String result);
}
