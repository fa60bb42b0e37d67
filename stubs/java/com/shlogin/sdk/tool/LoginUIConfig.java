// Stand-in for the Shanyan one-tap login SDK's LoginUIConfig (com.shlogin.sdk.tool), which no
// registry serves: the auth page theme handed to OneKeyLoginManager, which never shows a page here.
package com.shlogin.sdk.tool;

public class LoginUIConfig {
}
