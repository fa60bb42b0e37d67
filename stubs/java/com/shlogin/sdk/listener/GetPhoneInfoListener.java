// Stand-in for the Shanyan one-tap login SDK's GetPhoneInfoListener (com.shlogin.sdk.listener), which no
// registry serves: the pre-login (phone number lookup) result, with a code and a result text.
package com.shlogin.sdk.listener;

public interface GetPhoneInfoListener {

    void getPhoneInfoStatus(int code, String result);
}
