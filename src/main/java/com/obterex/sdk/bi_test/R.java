package com.obterex.sdk.bi_test;

public final class R {
  private R() {
  }
}
