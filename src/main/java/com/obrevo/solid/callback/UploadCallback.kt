package com.obrevo.solid.callback

/**
 * Told about a file upload the plugin runs (WLCGConfig.uploadFile); the host side calls nothing on it.
 */
interface UploadCallback
