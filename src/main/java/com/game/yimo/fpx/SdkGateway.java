/*
 * Puts the SDK's init, login and logout calls behind one interface.
 */
package com.game.yimo.fpx;

public interface SdkGateway {
    void init();

    void login();

    void logout();
}
