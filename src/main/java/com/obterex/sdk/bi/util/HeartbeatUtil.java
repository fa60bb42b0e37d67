/*
 * Sends a periodic heart_beat event through BIReport while it runs. start posts a task that
 * reports and then reposts itself after the configured heartbeat interval. stop cancels the task,
 * sends one last report and resets the shared sequence counter.
 */
package com.obterex.sdk.bi.util;

import android.os.Handler;

import com.obterex.sdk.bi.BIReport;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportEvent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicLong;

public class HeartbeatUtil {
    private static HeartbeatUtil util;
    private Handler mHandler;
    /**
     * Sequence number sent as k14 in each heartbeat: it starts at 1 and rises by one per report
     * (1, 2, 3), and the final report from stop takes the next number before the reset to 1.
     */
    private static final AtomicLong RANK = new AtomicLong(1L);

    public static synchronized HeartbeatUtil getInstance() {
        if (util == null) {
            util = new HeartbeatUtil();
        }
        return util;
    }

    public void start() {
        if (mHandler == null) {
            // The no-argument Handler binds to the calling thread's Looper, so the first start
            // must come from a thread that has one.
            mHandler = new Handler();
        }
        mHandler.post(this.heartbeatTask);
    }

    public void stop() {
        if (mHandler != null) {
            mHandler.removeCallbacks(heartbeatTask);
        }
        this.report();

        RANK.set(1L);
    }

    private HeartbeatUtil() {
    }

    private final Runnable heartbeatTask = new Runnable() {
        @Override
        public void run() {
            HeartbeatUtil.this.report();
            mHandler.postDelayed(HeartbeatUtil.this.heartbeatTask, FunLogAgent.getInstance().getConfig().getLogAgentHeartbeatInterval());
        }
    };

    private void report() {
        ReportEvent event = new ReportEvent();
        event.setTag("core");
        event.setEventName("heart_beat");

        HashMap<String, Object> map = new HashMap<>();
        map.put("k14", RANK.getAndIncrement());
        map.put("k16", "heart_beat");
        map.put("event_tag", "core");
        event.setEventData(new JSONObject(map).toString());

        BIReport.getInstance().report(event);
    }
}
