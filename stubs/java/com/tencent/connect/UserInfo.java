// Stand-in for the QQ Open SDK's UserInfo (com.tencent.connect), which no registry serves. Without
// QQ there is no profile to fetch: getUserInfo reports an error through the listener.
package com.tencent.connect;

import android.content.Context;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    private static final String TAG = "UserInfo(stand-in)";

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        Log.w(TAG, "getUserInfo: QQ is not installed");
        if (listener != null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
        }
    }
}
