package com.obterex.sdk.db;

public final class R {
    private R() {
    }
}
