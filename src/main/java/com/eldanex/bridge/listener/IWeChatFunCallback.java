package com.eldanex.bridge.listener;

/**
 * Answers of the host's WeChat functions to the game plugin; the host side calls nothing on it.
 */
public interface IWeChatFunCallback {
}
