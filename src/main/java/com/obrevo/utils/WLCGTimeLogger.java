package com.obrevo.utils;

import android.os.SystemClock;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Times the steps of one operation (e.g. a plugin load): each addSplit records the milliseconds
 * since the previous split, and dumpLogToMap hands them over with the total.
 */
public class WLCGTimeLogger {
    private final String label;
    private final long startTime;
    private long lastTime;
    private final LinkedHashMap<String, Object> splits = new LinkedHashMap<>();

    public WLCGTimeLogger(String label) {
        this.label = label;
        this.startTime = SystemClock.elapsedRealtime();
        this.lastTime = startTime;
    }

    public synchronized void addSplit(String splitLabel) {
        long now = SystemClock.elapsedRealtime();
        splits.put(splitLabel, now - lastTime);
        lastTime = now;
    }

    /**
     * A new, mutable map: label, each split in order and the total time, so callers may add their
     * own entries.
     */
    public synchronized Map<String, Object> dumpLogToMap() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("label", label);
        map.putAll(splits);
        map.put("totalTime", lastTime - startTime);
        return map;
    }
}
