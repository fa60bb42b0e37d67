/*
 * Builds encrypted POST requests and decrypts their responses. Request params are serialized to
 * JSON text, AES-CBC encrypted with the key and IV, and signed with an HMAC-SHA256 of the plain
 * text. An interceptor attached to each builder then Base64-decodes and decrypts the response body
 * on demand. App id, secret, key and IV are fixed when an instance is constructed.
 */
package com.obterex.sdk.fpx.core.http.helper;

import android.util.Base64;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.interfaces.IFunResponseBody;
import com.milavia.sdk.base.http.interfaces.IFunResponseInterceptor;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.json.JSONObject;

public final class FunRequestHelper {
  private final String apiVersion = "v1";
  private final String appId;
  private final String appSecret;
  private final String apiKey;
  private final String apiIv;

  /**
   * getInstance creates this on its first call. The public constructor still lets other instances
   * exist alongside it.
   */
  static FunRequestHelper instance;

  public static FunRequestHelper getInstance() {
    if (instance == null) {
      instance = new FunRequestHelper();
    }

    return instance;
  }

  public String getApiIv() {
    return apiIv;
  }

  public String getApiKey() {
    return apiKey;
  }

  /**
   * app_id and app_secret must be present: calling toString on a null lookup throws
   * NullPointerException.
   */
  public FunRequestHelper() {
    appId = ConfigTools.INSTANCE.getFpxConfigByKey("app_id").toString();
    appSecret = ConfigTools.INSTANCE.getFpxConfigByKey("app_secret").toString();
    // The key in code is a placeholder AES cannot use (19 bytes); fpx_config.json's "api_key"
    // takes its place when present.
    Object configKey = ConfigTools.INSTANCE.getFpxConfigByKey("api_key");
    apiKey = configKey != null ? configKey.toString() : "API_KEY_PLACEHOLDER";
    apiIv = "1234567890abcdef";
  }

  public FunRequest.Builder buildAesRequestBuilder(String requestUrl, JSONObject params) {
    String paramsText = params.toString();
    FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]",paramsText);
    FunRequestBody aesReqBody = FunRequestBody.createTextBody(
        FunEncrypt.aesCBCEncrypt(apiKey, apiIv.getBytes(), paramsText));
    return new FunRequest.Builder()
        .url(requestUrl)
        .post(aesReqBody)
        .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(appSecret, paramsText))
        .addHeader("Sec-Tag", appId + "-" + apiVersion)
        .addHeader("Fp-Device-Token", FunDevice.getFpDeviceToken())
        .setResponseInterceptor(obtainAesDecryptResponseInterceptor());
  }

  /**
   * Same as buildAesRequestBuilder except for the added Content-Type application/json header.
   */
  public FunRequest.Builder buildAesRequestBuilderByConfig(String requestUrl, JSONObject params) {
    String paramsText = params.toString();
    FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]",paramsText);
    FunRequestBody aesReqBody = FunRequestBody.createTextBody(
        FunEncrypt.aesCBCEncrypt(apiKey, apiIv.getBytes(), paramsText));
    return new FunRequest.Builder()
        .url(requestUrl)
        .post(aesReqBody)
        .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(appSecret, paramsText))
        .addHeader("Sec-Tag", appId + "-" + apiVersion)
        .addHeader("Fp-Device-Token", FunDevice.getFpDeviceToken())
        .addHeader("Content-Type", "application/json")
        .setResponseInterceptor(obtainAesDecryptResponseInterceptor());
  }

  /**
   * Each call returns a new interceptor. It rebuilds the response from the original request, code
   * and message and, unless the code is -1, swaps in a body that decrypts lazily.
   */
  private IFunResponseInterceptor obtainAesDecryptResponseInterceptor() {

    return new IFunResponseInterceptor() {

      @Override
      public FunResponse handleResponse(final FunResponse original) {
        FunResponse.Builder builder = new FunResponse.Builder()
            .request(original.request())
            .httpCode(original.httpCode())
            .msg(original.msg());

        // A code of -1 gets a rebuilt response with no body attached.
        if (original.httpCode() != -1) {

          FunResponse response = builder.body(new IFunResponseBody() {
            private String bodyText;

            @Override
            public long contentLength() {
              // Length and type are passed through from the original, still-encrypted body.
              return original.bodyContentLength();
            }

            @Override
            public String contentType() {
              return original.bodyContentType();
            }

            @Override
            public String string() {
              // string() caches the decoded text. Before that, every bytes() call decrypts again;
              // afterwards bytes() just re-encodes the cached text.
              if (bodyText == null) {
                bodyText = new String(bytes());
              }
              return bodyText;
            }

            @Override
            public byte[] bytes() {
              if (bodyText == null) {
                byte[] src = original.bodyBytes();
                String srcBodyText = new String(src);
                try {
                  FunLog.d("[FPRequestHelper] src: {0}", srcBodyText);
                  // Uses NO_WRAP Base64 decoding, then AES-CBC with the same key and IV as the
                  // request. Any failure, such as a body that is not Base64 or bad padding, is
                  // logged, and the raw bytes are returned unchanged, so unencrypted bodies still
                  // reach the caller.
                  byte[] base64AesCBCBytes = Base64.decode(src, Base64.NO_WRAP);
                  byte[] ret = FunEncrypt
                      .aesCBCDecryptToBytes(apiKey, apiIv.getBytes(), base64AesCBCBytes);
                  return ret;
                } catch (Exception e) {
                  FunLog.w("[FPRequestHelper|bytes] get bytes failed, srcBodyText: {0}",
                      srcBodyText, e);
                }
                return src;
              }

              return bodyText.getBytes();
            }

            @Override
            public InputStream byteStream() {
              return new ByteArrayInputStream(bytes());
            }

            @Override
            public void close() {
            }
          }).build();

          FunLog.v("FunRequestHelper.ResponseInterceptor -> url: {0} \nhttpCode: {1} \nmsg: {2} "
                  + "\nbody: {3}", response.url(), response.httpCode(), response.msg()
              , response.bodyString());
          return response;

        } else {
          FunResponse response = builder.build();
          FunLog.v("FunRequestHelper.ResponseInterceptor -> url: {0} \nhttpCode: {1} "
              + "\nmsg: {2}", response.url(), response.httpCode(), response.msg());
          return response;
        }
      }
    };
  }
}
