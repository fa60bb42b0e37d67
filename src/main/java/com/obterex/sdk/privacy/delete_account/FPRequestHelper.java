/*
 * Builds a signed JSON POST request. The params are serialized once, and that one text is logged,
 * sent as the body, and signed with HMAC-SHA256 into the AUTH header; the builder is also marked
 * toUIThread.
 */
package com.obterex.sdk.privacy.delete_account;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.privacy.PrivacyInternal;

import org.json.JSONObject;

public final class FPRequestHelper {
    public static FunRequest.Builder buildAesRequestBuilder(final String url, final JSONObject params) {
        final String paramsText = params.toString();
        FunLog.d("[FPRequestHelper|buildAesRequestBuilder] paramsText:[{0}]", paramsText);
        return new FunRequest.Builder()
                .url(url)
                .post(FunRequestBody.createJsonBody(paramsText))
                .toUIThread()
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt("YOUR_HMAC_SECRET", paramsText))
                .addHeader("Sec-Tag", PrivacyInternal.Impl.config.getAppId() + "-v1");
    }
}
