package com.obrevo.solid.abs

/**
 * The host's WeChat capability, handed to the game plugin together with an IWeChatFunCallback.
 * The host side calls nothing on it.
 */
interface IWeChatFactor
