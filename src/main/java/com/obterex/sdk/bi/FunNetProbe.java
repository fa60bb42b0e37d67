/*
 * Runs a repeating reachability probe on one background thread: on each run, every address
 * collected through netProbeAddIPAddrs is resolved, tested with InetAddress.isReachable and
 * reported as one record to the log agent. netProbeStart schedules probeAll, and netProbeClear
 * cancels the schedule and empties the list, so addresses must be added again after a clear. The
 * address list is shared between callers and the probe thread, and each run works on a copy taken
 * under the instance lock.
 */
package com.obterex.sdk.bi;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network probe heartbeat: every interval seconds each added IP or domain is resolved and pinged,
 * and the result goes out through FunLogAgent.trackNetProbe.
 */
public class FunNetProbe {
    private static final int TIMEOUT_MS = 3000;

    private final List<String> addrs = new ArrayList<>();
    /**
     * A single thread, so probe runs never overlap.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> new Thread(r, "NetProbe-Thread"));
    private ScheduledFuture<?> future;

    private static class InstanceImpl {
        private static final FunNetProbe mInstance = new FunNetProbe();
    }

    public static FunNetProbe getInstance() {
        return InstanceImpl.mInstance;
    }

    /**
     * Stops the heartbeat and forgets every address.
     */
    public synchronized void netProbeClear() {
        if (future != null) {
            // cancel(false) lets a run already in progress finish its copied addresses instead of
            // interrupting it.
            future.cancel(false);
            future = null;
        }
        addrs.clear();
    }

    /**
     * (Re)starts the heartbeat; interval is in seconds and must be positive.
     */
    public synchronized void netProbeStart(int interval) {
        if (interval <= 0) {
            FunLog.w("[FunNetProbe] interval must be positive: {0}", interval);
            return;
        }
        if (future != null) {
            future.cancel(false);
        }
        // An initial delay of 0 probes at once; with a fixed delay, an interval of 30 means 30
        // seconds from the end of one run to the start of the next.
        future = executor.scheduleWithFixedDelay(this::probeAll, 0, interval, TimeUnit.SECONDS);
    }

    /**
     * Adds the IPs or domains of the array; empty and repeated entries are skipped.
     */
    public synchronized void netProbeAddIPAddrs(JSONArray ipAddrs) {
        if (ipAddrs == null) {
            return;
        }
        for (int i = 0; i < ipAddrs.length(); i++) {
            // optString turns a number element into its text, and trim makes " a.com " and "a.com"
            // the same entry.
            String addr = ipAddrs.optString(i, "").trim();
            if (!addr.isEmpty() && !addrs.contains(addr)) {
                addrs.add(addr);
            }
        }
    }

    private void probeAll() {
        List<String> targets;
        synchronized (this) {
            // Copying under the lock keeps add and clear calls from blocking on the network or
            // changing the list being walked.
            targets = new ArrayList<>(addrs);
        }
        for (String addr : targets) {
            JSONObject details = new JSONObject();
            FunJson.put(details, "addr", addr);
            long start = System.currentTimeMillis();
            try {
                InetAddress inet = InetAddress.getByName(addr);
                FunJson.put(details, "ip", inet.getHostAddress());
                FunJson.put(details, "dns_ms", System.currentTimeMillis() - start);
                start = System.currentTimeMillis();
                boolean reachable = inet.isReachable(TIMEOUT_MS);
                FunJson.put(details, "reachable", reachable ? 1 : 0);
                FunJson.put(details, "rtt_ms", reachable ? System.currentTimeMillis() - start : -1);
            } catch (Exception e) {
                FunJson.put(details, "reachable", 0);
                FunJson.put(details, "error", String.valueOf(e.getMessage()));
            }
            FunLogAgent.getInstance().trackNetProbe("net_probe", details);
        }
    }
}
