/*
 * Builds the signed upload request for a batch of report events. Their payloads are joined into
 * one compressed text body and posted to the configured log agent URL.
 */
package com.obterex.sdk.attribution.net;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.obterex.sdk.attribution.FunAttrConfManager;
import com.obterex.sdk.attribution.bean.ReportEvent;

import java.util.List;
import java.util.Locale;

public class ApiManager {
    public static final String URL_FORMAT = "%s/log?pid=%d&app_id=%s&timestamp=%s&signature=%s&num=%d";
    public static final int PID = 0;


    /**
     * 获取请求类
     *
     * @param list
     * @return
     */
    public static FunRequest getRequest(List<ReportEvent> list) {
        StringBuilder builder = new StringBuilder();
        for (ReportEvent data : list) {
            // Stops adding events once the next one would bring the body length to
            // Integer.MAX_VALUE.
            if (builder.length() + data.getEventData().length() >= Integer.MAX_VALUE) {
                break;
            }
            builder.append(data.getEventData()).append("\n");
        }
        // Drops the trailing newline, so events a and b give a body of a, a newline, then b.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        FunLog.i("[BIReport] FPRequest:[{0}]", builder.toString());
        long timestamp = System.currentTimeMillis();
        // The signature is the MD5 of the app id, app key and this timestamp joined by colons, and
        // the same timestamp goes into the URL.
        String signature = FunEncrypt.md5(FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppId() + ":" + FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppKey() + ":" + timestamp);
        String url = String.format(Locale.ENGLISH, URL_FORMAT, FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentUrl(), PID, FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentAppId(), timestamp, signature, list.size());

        return new FunRequest.Builder().url(url)
                .addHeader("Content-Type", "text/plain")
                .addHeader("Content-Encoding", "deflate")
                .post(FunRequestBody.createGzipBody(builder.toString())).build();
    }
}
