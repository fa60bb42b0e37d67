package com.obrevo.file_downloader;

import android.app.Application;

import com.obrevo.utils.WLCGTAGUtils;
import com.obrevo.utils.log.WLLog;

/**
 * File transfer of the host. The transfers themselves run in the game plugin (uploadFile,
 * downloadFile), so there is nothing to set up here.
 */
public class FileTransferUtils {
    private static final String TAG = WLCGTAGUtils.INSTANCE.buildLogTAG("FileTransfer");

    public static void init(Application application) {
        WLLog.v(TAG, "init, application=" + application);
    }
}
