// Stand-in for the Shanyan one-tap login SDK's ActionListener (com.shlogin.sdk.listener), which no
// registry serves: clicks on the auth page (type, result, extra). No page is shown here, so it is
// never called.
package com.shlogin.sdk.listener;

public interface ActionListener {

    void onAction(int type, int result, String extra);
}
