package com.obterex.sdk.fpx.core.wrapper.privacy;

/**
 * Result of the privacy step: true when the user agreed, so init goes on.
 */
public interface OnPrivacyWrapperListener {
    void onNext(boolean isAgree);
}
