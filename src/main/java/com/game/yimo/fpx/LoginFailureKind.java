/*
 * Sorts a login failure into transient or needing reauthentication.
 */
package com.game.yimo.fpx;

public enum LoginFailureKind {
    TRANSIENT,
    REAUTHENTICATION_REQUIRED
}
