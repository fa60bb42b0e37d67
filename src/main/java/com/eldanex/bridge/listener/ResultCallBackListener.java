package com.eldanex.bridge.listener;

/**
 * Answer of a request to the game plugin.
 */
public interface ResultCallBackListener {
    void success(String result);

    void error(int code, String msg);
}
