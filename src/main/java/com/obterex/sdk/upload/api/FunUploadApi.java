/*
 * Uploads a list of files one after another to the Builder's serverUrl and reports progress, the
 * result list or a single failure to a FunUploadListener. upload wraps plain files as FileInfo,
 * and uploadByFileInfo walks the list. uploadOne builds the signed form for one file and checks
 * its JSON answer, and postMultipart writes the request body by hand over HttpURLConnection.
 * postMultipart is public and static, so Uploader reuses it with its own fields.
 */
package com.obterex.sdk.upload.api;

import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunEncrypt;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.MediaFileUtil;
import com.milavia.sdk.base.walle.FileInfo;
import com.milavia.sdk.base.walle.IFileInfo;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.obterex.sdk.upload.bean.FPUploadFile;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Posts each file as multipart/form-data to the configured server URL, one request per file,
 * with the Builder's fields and a signature md5(app_id:api_key:timestamp). The server answers
 * {"code":0,"data":{"url":...}}; any other code, an HTTP error or a transport failure fails the
 * whole upload. Called on a worker thread.
 */
public class FunUploadApi {

    /**
     * Used for both connect and read timeouts: 30 seconds each.
     */
    private static final int TIMEOUT = 30_000;

    /**
     * Shared with FunUploadSDK and read anew for every file, so the form reflects the Builder's
     * fields at the time each file is sent.
     */
    private final FunUploadSDK.Builder builder;

    public FunUploadApi(FunUploadSDK.Builder builder) {
        this.builder = builder;
    }

    public void upload(List<File> files, FunUploadListener listener) {
        List<IFileInfo> infos = new ArrayList<>(files.size());
        for (File file : files) {
            infos.add(new FileInfo(file));
        }
        uploadByFileInfo(infos, listener);
    }

    public void uploadByFileInfo(List<IFileInfo> fileInfos, FunUploadListener listener) {
        uploadByFileInfo(fileInfos, listener, 0);
    }

    public void uploadByFileInfo(List<IFileInfo> fileInfos, FunUploadListener listener, int type) {
        // Checked before any stream is opened, so a missing URL fails without reading or deleting
        // any file.
        if (builder == null || TextUtils.isEmpty(builder.serverUrl)) {
            notifyFail(listener, "upload server url is empty");
            return;
        }
        // One entry per file, in input order, since each is added only after its upload succeeds.
        List<FPUploadFile> result = new ArrayList<>(fileInfos.size());
        try {
            int total = fileInfos.size();
            for (int i = 0; i < total; i++) {
                IFileInfo info = fileInfos.get(i);
                String fileType = fileTypeName(info.getName());
                String url;
                // try-with-resources closes the stream before the finally runs, so a temporary
                // copy is deleted right after its own upload, whether it succeeded or failed.
                try (InputStream in = info.getInputStream()) {
                    url = uploadOne(info.getName(), MediaFileUtil.getFileMineType(info.getName()), fileType, in, type);
                } finally {
                    if (info instanceof FileInfo && ((FileInfo) info).isNeedDelete()) {
                        ((FileInfo) info).getFile().delete();
                    }
                }
                result.add(new FPUploadFile(info.getName(), fileType, url));
                if (listener != null) {
                    // Progress is the share of files done: with 4 files the listener hears 0.25,
                    // 0.5, 0.75 and 1.0, each after that file's URL is known.
                    listener.process((i + 1) / (double) total);
                }
            }
        } catch (Exception e) {
            FunLog.e("[FunUploadApi|upload] fail", e);
            // The first failure ends the loop, and every flagged temporary file in the list is
            // deleted, including those the loop never reached.
            for (IFileInfo rest : fileInfos) {
                if (rest instanceof FileInfo && ((FileInfo) rest).isNeedDelete()) {
                    ((FileInfo) rest).getFile().delete();
                }
            }
            // Some exceptions carry no message, so their toString is sent instead.
            notifyFail(listener, e.getMessage() == null ? e.toString() : e.getMessage());
            return;
        }
        // Reached only when every file succeeded; an empty list completes at once with an empty
        // result and no progress call.
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    private String uploadOne(String name, String mimeType, String fileType, InputStream in, int type) throws IOException {
        // Taken per file, so each request carries its own timestamp and signature.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        // LinkedHashMap keeps this order as the order of the form parts; null Builder values
        // become empty parts in postMultipart.
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("app_id", builder.appId);
        fields.put("fp_id", builder.fpId);
        fields.put("user_id", builder.userId);
        fields.put("server_id", builder.serverId);
        fields.put("game_id", builder.gameId);
        fields.put("storage", builder.storage);
        fields.put("channel", builder.channel);
        fields.put("lang", builder.lang);
        fields.put("file_type", fileType);
        // Zero means the type part is left out entirely, not sent as "0".
        if (type != 0) {
            fields.put("type", String.valueOf(type));
        }
        fields.put("timestamp", timestamp);
        fields.put("signature", FunEncrypt.md5(builder.appId + ":" + builder.apiKey + ":" + timestamp));
        JSONObject body = postMultipart(builder.serverUrl, fields, "file", name, mimeType, in);
        // Checked before data, so an error answer throws with the server's code and msg in the
        // message.
        if (body.optInt("code", -1) != 0) {
            throw new IOException("code:" + body.optInt("code", -1) + " msg:" + body.optString("msg"));
        }
        JSONObject data = body.optJSONObject("data");
        // The null default makes a missing url null, and isEmpty treats null and "" alike.
        String url = data == null ? null : data.optString("url", null);
        if (TextUtils.isEmpty(url)) {
            throw new IOException("no url in response: " + body);
        }
        return url;
    }

    /**
     * Image is tested before video; a name that neither MediaFileUtil test recognises is labelled
     * "file".
     */
    static String fileTypeName(String name) {
        if (MediaFileUtil.isImageFileType(name)) {
            return "image";
        }
        if (MediaFileUtil.isVideoFileType(name)) {
            return "video";
        }
        return "file";
    }

    private static void notifyFail(FunUploadListener listener, String reason) {
        if (listener != null) {
            listener.onFail(reason);
        }
    }

    /**
     * Posts the fields (nulls sent as empty) and one file part, and returns the JSON answer. An
     * HTTP status other than 2xx throws.
     */
    public static JSONObject postMultipart(String url, Map<String, String> fields, String fileField,
                                           String fileName, String mimeType, InputStream file) throws IOException {
        // UUID hex with the hyphens removed gives a random 32-character suffix, so the boundary is
        // unlikely to occur in the file bytes.
        String boundary = "----FunUpload" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // Chunk length 0 lets HttpURLConnection choose its default chunk size, so the body
            // streams without a known length.
            conn.setChunkedStreamingMode(0);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            try (OutputStream out = conn.getOutputStream()) {
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    write(out, "--" + boundary + "\r\n");
                    write(out, "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n");
                    // Each text part is a boundary line, a disposition header, a blank line, the
                    // value and CRLF; a null value becomes empty.
                    write(out, (entry.getValue() == null ? "" : entry.getValue()) + "\r\n");
                }
                write(out, "--" + boundary + "\r\n");
                write(out, "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                        + (fileName == null ? "file" : fileName.replace("\"", "")) + "\"\r\n");
                write(out, "Content-Type: " + (mimeType == null || !mimeType.contains("/")
                        ? "application/octet-stream" : mimeType) + "\r\n\r\n");
                byte[] buffer = new byte[8192];
                int len;
                while ((len = file.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
                // Closing the stream at the end of this block completes the request body before
                // the response code is read.
                write(out, "\r\n--" + boundary + "--\r\n");
            }
            int code = conn.getResponseCode();
            // A status outside 200–299 throws before the body is read, so error pages never reach
            // JSON parsing.
            if (code < 200 || code >= 300) {
                throw new IOException("http code:" + code);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    bytes.write(buffer, 0, len);
                }
            } finally {
                FunIOUtil.close(in);
            }
            try {
                // The whole body is decoded as UTF-8; text that is not a JSON object becomes an
                // IOException that quotes it.
                return new JSONObject(bytes.toString("UTF-8"));
            } catch (Exception e) {
                throw new IOException("bad response: " + bytes.toString("UTF-8"));
            }
        } finally {
            // Runs on every path: success, HTTP error or parse failure.
            conn.disconnect();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(FunIOUtil.UTF8_CHARSET));
    }
}
