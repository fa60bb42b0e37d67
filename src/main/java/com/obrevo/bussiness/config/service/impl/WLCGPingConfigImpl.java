package com.obrevo.bussiness.config.service.impl;

import com.obrevo.bussiness.config.service.WLCGPingConfigProtocol;

/**
 * The host has no ping configuration of its own: the plugin's defaults apply.
 */
public class WLCGPingConfigImpl implements WLCGPingConfigProtocol {
}
