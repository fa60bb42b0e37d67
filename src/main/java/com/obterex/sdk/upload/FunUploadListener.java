package com.obterex.sdk.upload;

import com.obterex.sdk.upload.bean.FPUploadFile;

import java.util.List;

/**
 * Outcome of an upload: progress from 0 to 1, then either the uploaded files or the failure.
 */
public interface FunUploadListener {

    void onFail(String reason);

    void process(double rate);

    void onComplete(List<FPUploadFile> info);
}
