package com.obrevo.bussiness.config.service;

/**
 * Ping (node speed measuring) configuration of the host, as the plugin looks it up.
 */
public interface WLCGPingConfigProtocol {
}
