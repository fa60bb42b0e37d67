/*
 * Callback with an int status and a string; UploadImageHelper passes 0 with a URL on success and a
 * nonzero code with a message on failure.
 */
package com.obterex.sdk.plugin.social.share;

public interface ShareCallback{
    void callback(int status, String data);
}
