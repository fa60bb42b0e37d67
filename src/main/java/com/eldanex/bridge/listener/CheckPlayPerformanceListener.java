package com.eldanex.bridge.listener;

/**
 * Told the result of a HEVC play-performance check; the host side calls nothing on it.
 */
public interface CheckPlayPerformanceListener {
}
