/*
 * Deprecated login entry point that reports through a LoginCallback.
 */
package com.obterex.sdk.plugin.social.login;

@Deprecated
public interface ILogin extends IBase {

    @Deprecated
    void login(LoginCallback loginCallback);
}
