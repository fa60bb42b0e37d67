/*
 * Keeps BI events in a local database and uploads them in batches over HTTP, as a lazily created
 * singleton. Ordinary events are written through ReportDBHelper's own executor. Immediate events
 * go to the single BI worker thread, which stores each one and then sends it on its own. init
 * starts a loop with a null event: each run reads up to the configured batch size from the
 * database and posts it. When the server accepts the batch, those rows are deleted. The run then
 * schedules the next one through a main-looper Handler after the configured delay. FunLogAgent's
 * config must be set before report or getRequest can do anything.
 */
package com.obterex.sdk.bi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.http.FunRequest;
import com.milavia.sdk.base.http.FunRequestBody;
import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.DeviceUtils;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.milavia.sdk.base.utils.thread.limiter.FunTaskLimiter;
import com.obterex.sdk.bi.bean.ReportCacheEvent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.bi.interfaces.IReportChannel;
import com.obterex.sdk.bi.internal.db.CacheDBHelper;
import com.obterex.sdk.bi.internal.db.ReportDBHelper;
import com.obterex.sdk.bi.util.FunSPUtil;
import com.obterex.sdk.core.orm.DbManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BIReport implements IReportChannel {
    /**
     * Volatile is needed for the double-checked locking in getInstance, so another thread never
     * sees a reference to a half-built object.
     */
    private static volatile BIReport report;
    public static final String REPORT_BI = "bi";
    /**
     * Placeholders in order: base log URL, PID, app id, timestamp, signature, and the number of
     * events in the batch.
     */
    private static final String URL_FORMAT = "%s/log?pid=%d&app_id=%s&timestamp=%s&signature=%s&num=%d";
    private Boolean isInit = false;
    private static final int PID = 0;
    private Context mContext = null;
    /**
     * The backing pool has exactly one thread, named "BI-Thread", and an unbounded queue. Upload
     * runs therefore execute one at a time and are never dropped for lack of space. Immediate
     * events go through firstExec, and the periodic loop uses exec.
     */
    private final FunTaskLimiter taskLimiter = new FunTaskLimiter(
            1,
            new ThreadPoolExecutor(
                    1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(),
                    r -> {
                        FunLog.d("[BIThread|newThread] name: {0}", "BI-Thread");
                        return new Thread(r, "BI-Thread");
                    }
            )
    );
    /**
     * Bound to the main looper only to time the next periodic run. The posted lambda hands the
     * work back to taskLimiter, so database and network calls stay off the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private BIReport() {
    }

    public static BIReport getInstance() {
        if (report == null) {
            synchronized (BIReport.class) {
                if (report == null) {
                    report = new BIReport();
                }
            }
        }
        return report;
    }

    /**
     * A second call returns at once, so only one periodic upload loop is started per process.
     */
    @Override
    public void init(Context context) {
        //防止进行重复的初始化
        if (isInit) {
            FunLog.d("[BIReport|init]: BIReport already init");
            return;
        }
        //初始化数据库
        DbManagerImpl.initDB(context);
        this.mContext = context;
        // A null event makes this the periodic batch run, which keeps rescheduling itself from its
        // finally block.
        taskLimiter.exec(() -> new ReportRunnable(null).run());
        isInit = true;
    }

    @Override
    public void report(ReportEvent reportEvent) {
        // 未 track 或者未配置情况下禁止上报
        if (FunLogAgent.getInstance().getConfig() == null || reportEvent == null) {
            return;
        }
        // Immediate events skip pushEvent. ReportRunnable stores them itself and then tries to
        // send them straight away.
        if (reportEvent.isImmediately()) {
            FunLog.v("[BIReport] report event: {0}", reportEvent.getEventName());
            taskLimiter.firstExec(new ReportRunnable(reportEvent));
            return;
        }
        pushEvent(reportEvent);
    }

    /**
     * Stores the event on CacheDBHelper's executor and returns at once. Insert failures are logged
     * and not rethrown.
     */
    public void preEvent(ReportCacheEvent cacheEvent) {
        if (cacheEvent == null) {
            return;
        }
        CacheDBHelper.getInstance().exec(() -> {
            try {
                CacheDBHelper.getInstance().insert(cacheEvent);
            } catch (Exception e) {
                FunLog.e("[BIReport] preEvent error", e);
            }
        });
    }

    @Override
    public String getReportChannel() {
        return REPORT_BI;
    }


    /**
     * Joins each event's data with "\n" and removes the trailing newline, so events "a" and "bb"
     * become "a\nbb". An event is skipped, and the loop stops, if adding it would reach
     * Integer.MAX_VALUE characters. The num value in the URL is always the full list size.
     */
    public FunRequest getRequest(List<ReportEvent> reportEvents) {
        StringBuilder body = new StringBuilder();
        for (ReportEvent event : reportEvents) {
            if ((body.length() + event.getEventData().length()) >= Integer.MAX_VALUE) {
                break;
            }
            body.append(event.getEventData()).append("\n");
        }
        if (body.length() > 0) {
            body.deleteCharAt(body.length() - 1);
        }
        String bodyString = body.toString();

        // The timestamp placed in the URL is the same value that is hashed into the signature. For
        // example, app id "A", key "K" and time 1000 are hashed as md5("A:K:1000").
        long timestamp = DeviceUtils.getFPCurrentTimeMillis();
        String signature = FunEncrypt.md5(FunLogAgent.getInstance().getConfig().getLogAgentAppId() + ":" + FunLogAgent.getInstance().getConfig().getLogAgentAppKey() + ":" + timestamp);
        // Locale.ENGLISH keeps the %d fields in ASCII digits whatever the device locale is.
        String url = String.format(Locale.ENGLISH, URL_FORMAT, FunLogAgent.getInstance().getConfig().getLogAgentUrl(),
                PID,
                FunLogAgent.getInstance().getConfig().getLogAgentAppId(),
                timestamp,
                signature,
                reportEvents.size()
        );

        return new FunRequest.Builder()
                .url(url)
                .addHeader("Content-Type", "text/plain")
                .addHeader("Content-Encoding", "deflate")
                .post(FunRequestBody.createGzipBody(bodyString))
                .build();

    }

    /**
     * Both the insert and the cache clearing run on ReportDBHelper's executor, never on the
     * caller's thread. The two substring checks are independent, so data holding both markers
     * clears both caches.
     */
    private void pushEvent(ReportEvent reportEvent) {
        ReportDBHelper.getInstance().exec(() -> {
            try {
                ReportDBHelper.getInstance().insert(reportEvent);
                // once stored, the cached end events are no longer needed
                if (reportEvent.getEventData().contains("session_end")) {
                    FunLog.d("[BIReport] tracking tracking clear session end");
                    FunSPUtil.putStr(FunLogAgent.getInstance().getContext(), "SP_SESSION_END_CACHE", "");
                    FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), "SP_SESSION_END_CACHE_TS", 0L);
                    FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), "SP_SESSION_END_CACHE_LENGTH_TS", 0L);
                }
                if (reportEvent.getEventData().contains("launch_end")) {
                    FunLog.d("[BIReport] tracking tracking clear launch end");
                    FunSPUtil.putStr(FunLogAgent.getInstance().getContext(), "SP_LAUNCH_END_CACHE", "");
                    FunSPUtil.putLong(FunLogAgent.getInstance().getContext(), "SP_LAUNCH_END_CACHE_TS", 0L);
                }
            } catch (Exception e) {
                FunLog.e("[BIReport] pushEvent error", e);
            }
        });
    }

    /**
     * With a null event the runnable drains a batch from the database and reschedules itself. With
     * an event it sends just that one and does not reschedule.
     */
    private class ReportRunnable implements Runnable {

        private final ReportEvent event;

        public ReportRunnable(ReportEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                // Storing first means the event survives if there is no network or the upload
                // fails, and a later periodic batch picks it up.
                if (event != null) {
                    ReportDBHelper.getInstance().insert(event);
                }
                // Returning here still runs the finally block, so the periodic loop keeps going
                // while the device is offline.
                if (!FunHttpHelper.isNetworkAvailable(mContext)) {
                    return;
                }
                List<ReportEvent> events;
                if (event == null) {
                    // The batch size comes from config. An empty or null result ends the run
                    // without a request, though the finally block still reschedules.
                    events = ReportDBHelper.getInstance().getLastEvent(FunLogAgent.getInstance().getConfig().getLogAgentReportSize());
                    if (events == null || events.isEmpty()) {
                        return;
                    }
                } else {
                    events = new ArrayList<>();
                    events.add(event);
                }

                //send request
                FunRequest request = getRequest(events);
                // Try-with-resources closes the response on every path, including when an
                // exception is thrown.
                try (FunResponse response = FunHttpHelper.sendSync(request)) {

                    DLog.logger().tag(FunLogAgent.TAG).module(FunLogAgent.MODULE_TAG)
                            .clazz(this).func("run", 0)
                            .msgAppend("sdk-tracking: BIReport finish")
                            .addArg("url", response.url())
                            .addArg("httpCode", response.httpCode())
                            .addArg("msg", response.msg())
                            .addArg("requestText", request.body() != null ? request.body().toString() : "empty")
                            .logVerbose();
                    // Rows are deleted only when the HTTP status is successful and the message
                    // equals "ok", ignoring case. Otherwise they stay and are retried in a later
                    // batch. This includes an immediate event, which was inserted above.
                    if (response.isSuccessful() && "ok".equalsIgnoreCase(response.msg())) {
                        ReportDBHelper.getInstance().delete(events);
                    }
                    // The callback gets the batch after every completed request, whether or not it
                    // was deleted, and it runs on the BI thread.
                    if (FunLogAgent.getInstance().getReportCallback() != null) {
                        FunLogAgent.getInstance().getReportCallback().onCallback(events);
                    }
                }
            } catch (Exception e) {
                DLog.logger().tag(FunLogAgent.TAG).module(FunLogAgent.MODULE_TAG)
                        .clazz(this).func("run", 0)
                        .msgAppend("sdk-tracking: bi log report finish, error").exception(e).logWarn();
            } catch (OutOfMemoryError e) {
                // swallowed; the next periodic report is still scheduled below
            } finally {
                try {
                    // only the periodic (non-immediate) task reschedules itself
                    if (event == null) {
                        // The configured report time is passed to postDelayed, which treats it as
                        // milliseconds.
                        long timeDelay = FunLogAgent.getInstance().getConfig().getLogAgentReportTime();
                        handler.postDelayed(() -> taskLimiter.exec(new ReportRunnable(null)), timeDelay);
                    }
                } catch (OutOfMemoryError e) {
                }
            }
        }
    }
}
