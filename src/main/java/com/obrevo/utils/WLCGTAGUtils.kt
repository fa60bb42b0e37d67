package com.obrevo.utils

/**
 * Builds the log tags of the SDK: host-side classes get the "WLCG_" prefix, the classes that deal
 * with the plugins "WLCG_Plugin_".
 */
object WLCGTAGUtils {
    private const val LOG_PREFIX = "WLCG_"
    private const val PLUGIN_LOG_PREFIX = "WLCG_Plugin_"

    @JvmStatic
    fun buildLogTAG(name: String): String = LOG_PREFIX + name

    @JvmStatic
    fun buildPluginLogTAG(name: String): String = PLUGIN_LOG_PREFIX + name
}
