/*
 * Checked exception thrown when an APK's signing block or ZIP records are missing or malformed.
 */
package com.milavia.sdk.base.gbsdk.mode4.reader;

/** APK 没有(有效的)签名块 **/
final class SignatureNotFoundException extends Exception {
    private static final long serialVersionUID = 1L;

    SignatureNotFoundException(String message) {
        super(message);
    }
}
