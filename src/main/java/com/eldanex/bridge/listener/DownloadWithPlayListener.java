package com.eldanex.bridge.listener;

/**
 * Download-while-playing listener handed to the game plugin; the host side calls nothing on it.
 */
public interface DownloadWithPlayListener {
}
