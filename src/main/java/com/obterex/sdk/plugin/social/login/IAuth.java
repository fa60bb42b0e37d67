/*
 * Declares starting authorization, with the outcome reported through an AuthCallback.
 */
package com.obterex.sdk.plugin.social.login;

public interface IAuth {

    void auth(AuthCallback authCallback);
}
