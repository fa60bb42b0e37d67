/*
 * Turns lists of file paths or content URIs into upload inputs and hands them to a FunUploadApi.
 * All filtering, compression and the final api call run inside the task given to ThreadUtil.exec.
 * Images may be shrunk by ImageFactory first. Entries that cannot be resolved or have the wrong
 * type are dropped. If nothing is left, the listener, when not null, gets onFail and the api is
 * not called. uploadUriList reads the context and the builder's maxSize from the FunUploadSDK
 * singleton. For content URIs it attaches a stream supplier that opens, and compresses if needed,
 * only when a reader asks for the data.
 */
package com.obterex.sdk.upload.imp;

import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunIOUtil;
import com.milavia.sdk.base.utils.MediaFileUtil;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.walle.FileInfo;
import com.milavia.sdk.base.walle.IFileInfo;
import com.milavia.sdk.base.walle.UriFileInfo;
import com.obterex.sdk.upload.FunUploadListener;
import com.obterex.sdk.upload.FunUploadSDK;
import com.obterex.sdk.upload.api.FunUploadApi;
import com.obterex.sdk.upload.utils.ImageFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FunUploadSDKImpl {

    //上传记录
    public void upload(FunUploadApi api, List<String> filePathList, FunUploadListener listener) {
        ThreadUtil.exec(() -> {
            List<File> fileList = new ArrayList<>();
            for (String filePath : filePathList) {
                //只允许上传图片跟视频
                if (MediaFileUtil.isImageFileType(filePath)) {
                    // Every image path is compressed regardless of size, and the File is built
                    // from the path compressImage returns, which need not be the input path.
                    filePath = ImageFactory.compressImage(filePath);
                    fileList.add(new File(filePath));
                } else if (MediaFileUtil.isVideoFileType(filePath)) {
                    // Videos are passed through unchanged, and any other type is only logged and
                    // left out of the upload.
                    fileList.add(new File(filePath));
                } else {
                    FunLog.e("[FunUploadSDKImpl | upload] filePath:" + filePath + " file type error type:" + MediaFileUtil.getFileMineType(filePath));
                }
            }
            if (fileList.isEmpty()){
                if (listener != null) {
                    listener.onFail("error:Not found upload file(请导入正确格式的文件类型)");
                }
                return;
            }
            // The listener is forwarded as is, so a null listener reaches the api.
            api.upload(fileList, listener);
        });
    }

    @Deprecated
    public void uploadUri(FunUploadApi api, List<Uri> uris, FunUploadListener listener) {
        ThreadUtil.exec(() -> {
            //转换成File
            List<File> fileList = new ArrayList<>();
            for (Uri uri : uris) {
                String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA};
                String filePath;
                // Looks up the DATA column to get a filesystem path for the uri; any exception
                // while querying or reading the cursor skips this uri.
                try (Cursor cursor = FunUploadSDK.getInstance().getContext().getContentResolver().query(uri, proj, null, null, null)) {
                    cursor.moveToFirst();
                    int column_index = cursor.getColumnIndex(proj[0]);
                    filePath = cursor.getString(column_index);
                } catch (Exception e) {
                    continue;
                }
                if (MediaFileUtil.isImageFileType(filePath)) {
                    filePath = ImageFactory.compressImage(filePath);
                    fileList.add(new File(filePath));
                } else if (MediaFileUtil.isVideoFileType(filePath)) {
                    fileList.add(new File(filePath));
                } else {
                    FunLog.e("[FunUploadSDKImpl | upload] filePath:" + filePath + " file type error type:" + MediaFileUtil.getFileMineType(filePath));
                }
            }
            if (fileList.isEmpty()) {
                if (listener != null) {
                    listener.onFail("error:Not found upload file(请导入正确格式的文件类型)");
                }
                return;
            }
            api.upload(fileList, listener);
        });
    }

    public void uploadUriList(FunUploadApi api, List<String> uriList, FunUploadListener listener){
        uploadUriList(api, uriList, listener, 0);
    }

    public void uploadUriList(FunUploadApi api, List<String> uriList, FunUploadListener listener, int type) {
        // This check runs on the calling thread, so "list is empty" is reported before any
        // background work starts.
        if (uriList == null || uriList.isEmpty()) {
            if (listener != null) {
                listener.onFail("list is empty");
            }
            return;
        }
        ThreadUtil.exec(() -> {
            List<IFileInfo> fileInfos = new ArrayList<>(uriList.size());
            // The builder is captured once per call, but the supplier below reads builder.maxSize
            // each time a stream is opened.
            FunUploadSDK.Builder builder = FunUploadSDK.getInstance().getBuilder();
            // Invoked only for UriFileInfo entries, which the cast relies on, and only when the
            // upload code asks for the stream.
            IFileInfo.IFileInfoInputStream iFileInfoInputStream = fileInfo -> {
                long maxSize = builder.maxSize;

                AssetFileDescriptor assetFileDescriptor = FunUploadSDK.getInstance().getContext().getContentResolver().openAssetFileDescriptor(((UriFileInfo) fileInfo).getUri(), "r");
                // With maxSize 1000000, a 3000000-byte image is decoded through ImageFactory and
                // re-encoded in memory. A smaller image, any non-image, or maxSize 0 or less
                // returns the descriptor's own stream.
                if (maxSize > 0 && MediaFileUtil.isImageFileType(fileInfo.getFileType()) && assetFileDescriptor.getParcelFileDescriptor()
                        .getStatSize() > maxSize) {
                    ByteArrayOutputStream outputStream = null;
                    try {
                        Bitmap bitmap = ImageFactory.compressImage(assetFileDescriptor);
                        outputStream = new ByteArrayOutputStream();
                        // Re-encodes as JPEG at quality 100 and holds the whole result in memory;
                        // toByteArray copies the bytes, so closing the output stream afterwards
                        // leaves the returned stream usable.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                        return new ByteArrayInputStream(outputStream.toByteArray());
                    } finally {
                        FunIOUtil.close(outputStream);
                    }
                } else {
                    return assetFileDescriptor.createInputStream();
                }
            };
            for (String uri : uriList) {
                // TextUtils.isEmpty covers both null and "", so such entries are skipped without
                // error.
                if (TextUtils.isEmpty(uri)) {
                    continue;
                }
                if (uri.startsWith("content://")) {
                    //转换成File
                    String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATA};
                    Uri uriObj = Uri.parse(uri);
                    try (Cursor cursor = FunUploadSDK.getInstance().getContext().getContentResolver().query(uriObj, proj, null, null, null)) {
                        cursor.moveToFirst();
                        int column_index = cursor.getColumnIndex(proj[0]);
                        String filePath = cursor.getString(column_index);
                        // The file name and type come from the DATA path, while the bytes are
                        // later read from the uri itself.
                        UriFileInfo uriFileInfo = new UriFileInfo(uriObj, new File(filePath).getName(), MediaFileUtil
                                .getFileType(filePath));
                        uriFileInfo.setStream(iFileInfoInputStream);
                        fileInfos.add(uriFileInfo);
                    } catch (Exception e) {
                    }


                } else {
                    //自动压缩的问题
                    File file = new File(uri);
                    // Paths that do not exist are skipped silently.
                    if (file.exists()) {
                        FileInfo fileInfo;
                        // Any file larger than a positive maxSize is handed to compressImage,
                        // whatever its type; smaller files, or a maxSize of 0 or less, keep the
                        // original.
                        if (builder.maxSize > 0 && file.length() > builder.maxSize) {
                            String compressImageOld = file.getAbsolutePath();
                            String compressImage = ImageFactory.compressImage(compressImageOld);
                            fileInfo = new FileInfo(new File(compressImage));
                            // A different returned path means a new file was written, so only that
                            // copy is marked for deletion and the caller's original is kept.
                            if (!compressImageOld.equals(compressImage)) {
                                //新文件删除，旧文件不进行删除动作
                                fileInfo.setNeedDelete(true);
                            }
                        } else {
                            fileInfo = new FileInfo(file);
                        }
                        fileInfos.add(fileInfo);
                    }
                }
            }
            if (fileInfos.isEmpty()) {
                if (listener != null) {
                    listener.onFail("error:Not found upload file(请导入正确格式的文件类型)");
                }
                return;
            }
            // Type 0, the default from the three-argument overload, uses the api's two-argument
            // method; any other value is forwarded.
            if (type == 0){
                api.uploadByFileInfo(fileInfos, listener);
            }else {
                api.uploadByFileInfo(fileInfos, listener, type);
            }
        });
    }
}
