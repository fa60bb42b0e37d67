/*
 * Emits heart_beat events on the main thread while a session is open. start posts a runnable that
 * reports and then reposts itself every configured interval, until it is stopped or CoreComponent
 * reports no active session. isFirst decides whether a tick reports: start(true) reports on the
 * first tick, while start(false) skips it and reports from the second tick on. pause cancels the
 * loop and sends one last report; stop cancels it and resets isFirst.
 */
package com.obterex.sdk.bi.component;

import android.os.Handler;
import android.os.Looper;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.obterex.sdk.bi.FPCacheManager;
import com.obterex.sdk.bi.FunLogAgent;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public class HeartBeatInternal {
    private static final AtomicLong RANK = new AtomicLong(1L);
    private Handler mHandle;
    private volatile boolean isRunning = false;
    /**
     * Written from callers' threads and from the main-thread runnable, hence volatile; report()
     * sets it to true after every tick, so only the first tick after start(false) stays silent.
     */
    private volatile boolean isFirst = false;
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (HeartBeatInternal.this.isRunning && CoreComponent.getInstance().hasActiveSession()) {
                HeartBeatInternal.this.report();
                // Checked again after report so that a stop or pause arriving in the meantime does
                // not leave a new post queued.
                if (HeartBeatInternal.this.isRunning) {
                    HeartBeatInternal.this.mHandle.postDelayed(this, FunLogAgent.getInstance().getConfig().getLogAgentHeartbeatInterval());
                }
            } else {
                HeartBeatInternal.this.stop();
            }

        }
    };

    private static class InstanceImpl {
        private static final HeartBeatInternal mInstance = new HeartBeatInternal();
    }

    public static HeartBeatInternal getInstance() {
        return InstanceImpl.mInstance;
    }

    public void start(boolean first) {
        if (!CoreComponent.getInstance().hasActiveSession()) {
            FunLog.d("[LogAgent|HeartBeatInternal] start error: not found active session");
        } else if (this.isRunning) {
            FunLog.d("[LogAgent|HeartBeatInternal] is running");
        } else {
            this.isFirst = first;
            if (this.mHandle == null) {
                // Created once, lazily, and bound to the main looper, so every tick runs on the
                // main thread.
                this.mHandle = new Handler(Looper.getMainLooper());
            }

            this.isRunning = true;
            this.mHandle.post(this.runnable);
        }
    }

    public void pause() {
        if (this.cancel()) {
            this.report();
        }
    }

    public void stop() {
        this.cancel();
        this.isFirst = false;
    }

    /**
     * Returns true only if the loop was running, which lets pause report once rather than on every
     * call; it also resets RANK to 1.
     */
    private boolean cancel() {
        if (!this.isRunning) {
            FunLog.d("[LogAgent|HeartBeatInternal] not running");
            return false;
        } else {
            this.isRunning = false;
            if (this.mHandle != null) {
                this.mHandle.removeCallbacks(this.runnable);
            }

            RANK.set(1L);
            return true;
        }
    }

    private void report() {
        if (CoreComponent.getInstance().hasActiveSession()) {
            if (this.isFirst) {
                FunLog.d("[LogAgent|HeartBeatInternal] report");
                JSONObject additional = new JSONObject();
                FunJson.put(additional, "area_id", FPCacheManager.getInstance().getAreaID());
                FunJson.put(additional, "duration", FunLogAgent.getInstance().getConfig().getLogAgentHeartbeatInterval());
                BaseComponent.getInstance().traceEvent("heart_beat", "core", additional, null);
            }

            this.isFirst = true;
        }
    }
}
