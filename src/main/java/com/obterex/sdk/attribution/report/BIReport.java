/*
 * Uploads attribution events to the log agent on one background thread, keeping each event in the
 * local database until the server accepts it. init opens the database and starts a periodic flush,
 * which sends the newest stored events as a batch and then reschedules itself through the main
 * looper. report stores one event and tries to send just that event at once. Events that fail to
 * send stay stored for a later flush. report's network check uses mContext, which only init sets.
 */
package com.obterex.sdk.attribution.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.http.FunResponse;
import com.milavia.sdk.base.http.helper.FunHttpHelper;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.limiter.FunTaskLimiter;
import com.obterex.sdk.attribution.FunAttrConfManager;
import com.obterex.sdk.attribution.bean.ReportEvent;
import com.obterex.sdk.attribution.db.ReportDBHelper;
import com.obterex.sdk.attribution.interfaces.IReportChannel;
import com.obterex.sdk.attribution.net.ApiManager;
import com.obterex.sdk.core.orm.DbManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class BIReport implements IReportChannel {
    public static final String REPORT_ATTRIBUTION = "attribution";
    private Context mContext;
    private static volatile BIReport report;

    private Boolean isInit = false;
    private static final int PID = 0;
    /**
     * The backing pool has exactly one thread, named Attribution-Thread, and an unbounded queue,
     * so the tasks submitted to it run one after another.
     */
    private final FunTaskLimiter taskLimiter = new FunTaskLimiter(1, new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>(), runnable -> {
        FunLog.d("[Attribution-Thread|newThread] name: {0}", "Attribution-Thread");
        return new Thread(runnable, "Attribution-Thread");
    }));

    /**
     * Main-looper handler used only to wait out the delay before the next periodic flush is
     * queued.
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

    @Override
    public void init(Context context) {
        // A second call is ignored, so only one periodic flush loop is started.
        if (isInit) {
            FunLog.d("[BIReport|init]: BIReport already init");
            return;
        }
        DbManagerImpl.initDB(context);
        this.mContext = context;
        // A null event marks the periodic flush run.
        taskLimiter.exec(() -> new ReportRunnable(null).run());
        isInit = true;
    }


    @Override
    public void report(ReportEvent event) {
        if (event != null) {
            taskLimiter.firstExec(new ReportRunnable(event));
        }
    }

    @Override
    public String getReportChannel() {
        return REPORT_ATTRIBUTION;
    }

    private void pushEvent(ReportEvent reportEvent) {
        ReportDBHelper.getInstance().exec(() -> {
            try {
                ReportDBHelper.getInstance().insert(reportEvent);
            } catch (Exception e) {
                FunLog.e("[Attribution insert] pushEvent error", e);
            }
        });
    }

    private class ReportRunnable implements Runnable {
        private final ReportEvent event;

        public ReportRunnable(ReportEvent event) {
            this.event = event;
        }

        @Override
        public void run() {
            try {
                // The event is saved first so it survives a failed or skipped upload.
                if (event != null) {
                    //存入数据库
                    ReportDBHelper.getInstance().insert(event);
                }
                if (!FunHttpHelper.isNetworkAvailable(mContext)) {
                    // Returning here still runs the finally block, so an offline periodic run
                    // still reschedules itself.
                    return;
                }
                List<ReportEvent> list = new ArrayList<>();
                if (event == null) {
                    // A periodic run fetches up to getLogAgentReportSize rows: with a size of 50
                    // and 120 stored, 50 are sent and the rest wait for later runs.
                    list = ReportDBHelper.getInstance().getLastEvent(FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentReportSize());
                    if (list == null || list.isEmpty()) {
                        return;
                    }
                } else {
                    list.add(event);
                }
                try (FunResponse funResponse = FunHttpHelper.sendSync(ApiManager.getRequest(list))) {
                    FunLog.d("[Attribution Report] httpCode:[{0}], msg:[{1}]", funResponse.httpCode(), funResponse.msg());
                    // Rows are deleted only when the HTTP call succeeds and the message equals ok,
                    // ignoring case; otherwise they remain for a retry.
                    if (funResponse.isSuccessful() && "ok".equalsIgnoreCase(funResponse.msg())) {
                        ReportDBHelper.getInstance().delete(list);
                    }
                }
            } catch (Exception e) {
                FunLog.e("[Attribution Report] ReportRunnable err", e);
            } finally {
                // Only the periodic run reschedules itself, after getLogAgentReportTime
                // milliseconds, so single-event runs add no new loops.
                if (event == null) {
                    long catchInterval = FunAttrConfManager.INSTANCE.getInitConfig().getLogAgentReportTime();
                    handler.postDelayed(() -> taskLimiter.exec(new ReportRunnable(null)), catchInterval);
                }
            }
        }
    }


}
