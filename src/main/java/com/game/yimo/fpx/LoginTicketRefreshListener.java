/*
 * Receives the result of a login ticket refresh: success, or failure with an error.
 */
package com.game.yimo.fpx;

public interface LoginTicketRefreshListener {
    void onLoginTicketRefreshed();

    void onLoginTicketRefreshFailed(String error);
}
