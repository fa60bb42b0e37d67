/*
 * Mutable holder for an API outcome: a numeric code, a message and an optional typed payload.
 * setData returns the same object, so it can be chained after a constructor.
 */
package com.obterex.sdk.fpx.core.http;

public class FunResult<T> {
  public int code;
  public String msg;
  public T data;

  public FunResult() {
  }

  public FunResult(String msg) {
    this.msg = msg;
  }

  public FunResult(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public FunResult<T> setData(T data) {
    this.data = data;
    return this;
  }

  @Override
  public String toString() {
    return "FunResult{"
        + "code=" + code
        + ", msg='" + msg + '\''
        + ", data=" + data
        + '}';
  }
}
