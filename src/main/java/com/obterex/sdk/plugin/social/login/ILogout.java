/*
 * Declares logging out, with the outcome reported through a LoginCallback.
 */
package com.obterex.sdk.plugin.social.login;

public interface ILogout extends IBase {

    void logout(LoginCallback loginCallback);
}
