/*
 * Host hook that decides whether the privacy view shows, and receives privacy JSON together with
 * an FPCallback.
 */
package com.obterex.sdk.privacy.listener;

import org.json.JSONObject;

public interface FPrivacyCallback {
    boolean showPrivacyView();
    void privacyInfo(final JSONObject privacy, FPCallback callback);
}
