/*
 * Turns a failed HTTP call into a FunResult. A server error body that looks like JSON supplies its
 * own code and msg. Anything else gets E_HTTP_ERROR and the exception's HTTP info.
 */
package com.obterex.sdk.fpx.core.http;

import com.milavia.sdk.base.exceptions.FunHttpException;
import com.milavia.sdk.base.utils.FunJson;

import org.json.JSONObject;

public final class FunApiError {
  public static final int OK = 0;
  public static final int E_HTTP_ERROR = 101000;

  public static final int HTTP_400 = 400;
  public static final int HTTP_403 = 403;
  public static final int HTTP_500 = 500;

  /**
   * Only 400, 403 and 500 qualify, and only when the body text starts with "{" and ends with "}".
   * For example, 403 with {"code":7} gives true, while 404, or 500 with an HTML page, gives false.
   */
  public static boolean isParseErr(FunHttpException e) {
    switch (e.httpCode()) {
      case HTTP_400:
      case HTTP_403:
      case HTTP_500: {
        if (e.bodyString() != null
            && e.bodyString().startsWith("{")
            && e.bodyString().endsWith("}")) {
          return true;
        }
      }
      break;

      default:
    }
    return false;
  }

  public static <T> FunResult<T> handleFailureResponse(FunHttpException e) {
    FunResult<T> ret = new FunResult<>();
    if (isParseErr(e)) {
      JSONObject bodyJson = e.response().bodyJson();
      ret.code = FunJson.optInt(bodyJson, "code");
      ret.msg = FunJson.optString(bodyJson, "msg");
    } else {
      ret.code = E_HTTP_ERROR;
      ret.msg = e.httpInfo();
    }
    return ret;
  }
}
