package com.eldanex.gamesdk.entity;

/**
 * Patch update: the plugin is patched in place; what the patch did comes back as WLApplyPatchInfo.
 */
public class WLPatchPluginUpdate extends WLUpdateBase {
}
