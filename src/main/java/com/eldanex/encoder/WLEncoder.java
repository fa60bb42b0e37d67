/*
 * Drives one shared video encoder from lib.encoder for camera frames. The constructor and
 * setVideoCodec obtain a MediaCodecVideoEncoder from VideoEncoderFactory. startVideoEncoder writes
 * size, rate and bitrate into it, builds a MediaFormat, creates the MediaCodec by name and starts
 * an EncodeThread. offerVideoYuvData appends raw YUV frames to the encoder's yuvQueue. Bitrate
 * changes and key-frame requests go to the live codec through MediaCodec.setParameters.
 * isVideoEncodeStarted blocks codec changes after a start until stopVideoEncoder or
 * destroyVideoEncoder clears it.
 */
package com.eldanex.encoder;

import lib.encoder.internal.util.LogUtil;
import lib.encoder.internal.video.BaseVideoEncoder;
import lib.encoder.internal.video.MediaCodecVideoEncoder;
import lib.encoder.internal.video.VideoEncoderFactory;

import android.app.Application;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.util.Log;

import com.eldanex.encoder.base.EncoderCallback;
import com.eldanex.encoder.video.VideoCodecEnum;

import java.util.concurrent.ConcurrentLinkedQueue;

public class WLEncoder {


    public static final String TAG = LogUtil.buildTag("WL_CameraEncoder");

    public static final VideoCodecEnum DEFAULT_VIDEO_CODEC = VideoCodecEnum.H264;

    /**
     * Becomes null after destroyVideoEncoder; startVideoEncoder then recreates it from
     * mVideoCodec.
     */
    public BaseVideoEncoder mVideoEncoder;
    public Application mApplication;
    public VideoCodecEnum mVideoCodec = DEFAULT_VIDEO_CODEC;

    public boolean isAudioEncodeStarted = false;
    public boolean isVideoEncodeStarted = false;

    /**
     * The JVM initializes SingletonHolder once, on the first getInstance call, so every
     * getInstance caller shares that one object even though the constructor is also public.
     */
    public static final WLEncoder getInstance() {
        return SingletonHolder.instance;
    }

    private static final class SingletonHolder {
        public static final WLEncoder instance = new WLEncoder();
    }


    /**
     * The field initializer has already set mVideoCodec to H264 when this runs, so the first
     * encoder is always an H264 one.
     */
    public WLEncoder() {
        mVideoEncoder = VideoEncoderFactory.getInstance().createVideoEncoder(mVideoCodec);
        Log.d(TAG, "versionCode=" + getVersionCode() + " versionName=" + getVersionName());
    }

    public int getVersionCode() {
        return 100;
    }

    public String getVersionName() {
        return "WL_Encoder_V20230608" + "_" + "1.0.0";
    }


    public void init(Application application) {
        this.mApplication = application;
    }

    /**
     * Throws IllegalArgumentException until init has stored an Application.
     */
    public Application getApplication() {
        if (mApplication == null) {
            throw new IllegalArgumentException("mApplication is null,need init first!!!!");
        }
        return mApplication;
    }


    /// =======  VideoEncoder Function =======


    private boolean checkVideoEncoder(String apiName) {
        if (mVideoEncoder == null) {
            Log.w(TAG, "call " + apiName + " when VideoEncoder is null");
            return false;
        }
        return true;
    }

    /**
     * Takes effect only once startVideoEncoder has created mediaCodec; before that it only logs an
     * error. "video-bitrate" is MediaCodec's runtime bitrate parameter key.
     */
    public void setVideoEncoderBitrate(int bitrate) {
        if (checkVideoEncoder("setVideoEncoderBitrate")) {
            MediaCodecVideoEncoder encoder = (MediaCodecVideoEncoder) mVideoEncoder;
            if (encoder.mediaCodec != null) {
                Bundle bundle = new Bundle();
                bundle.putInt("video-bitrate", bitrate);
                encoder.mediaCodec.setParameters(bundle);
                return;
            }
            Log.e(encoder.tag, "MediaCodec is null!!!");
        }
    }


    /**
     * Returns -1 both when no encoder exists and when the encoder found no colour format. The two
     * log checks warn but never change the returned value.
     */
    public int getVideoCodecColorFormat() {
        if (mVideoEncoder != null) {
            MediaCodecVideoEncoder encoder = (MediaCodecVideoEncoder) mVideoEncoder;
            if (encoder.colorFormat == -1) {
                Log.e(encoder.tag, "\u6ca1\u6709\u5408\u9002\u7684ColorFormat\uff01\uff01\uff01");
            }
            if (encoder.mediaFormat == null) {
                Log.w(encoder.tag,
                        "mColorFormat\u8fd8\u6ca1\u6709\u914d\u7f6e\u5230MediaFormat\u4e2d\u53bb\uff01\uff01\uff01");
            }
            return encoder.colorFormat;
        }
        Log.w(TAG, "VideoEncoder is null will return -1");
        return -1;
    }



    /**
     * videoEncoderCallback must be non-null, because onVideoCodecSelect is called on it before any
     * null check.
     */
    public void startVideoEncoder(int width, int height, int frameRate, int bitrate, int iFrameInterval, EncoderCallback.VideoEncoderCallback videoEncoderCallback) {
        Log.e("presenter", "startVideoEncoder: 111" );
        if (mVideoEncoder == null) {
            Log.w(TAG, "startVideoEncoder: create VideoEncoder " + mVideoCodec.toString());
            mVideoEncoder = VideoEncoderFactory.getInstance().createVideoEncoder(mVideoCodec);
        }
        // 配置编码参数
        MediaCodecVideoEncoder encoder = (MediaCodecVideoEncoder) mVideoEncoder;
        encoder.width = width;
        encoder.height = height;
        encoder.frameRate = frameRate;
        encoder.bitrate = bitrate;
        encoder.iFrameInterval = iFrameInterval;
        Log.v(encoder.tag, "VideoEncoder,width:" + encoder.width + " height:" + encoder.height
                + " framerate:" + frameRate + " bitrate:" + bitrate);
        // Only warns and keeps the size: 1280x720 passes because both are multiples of 16, while
        // 1920x1080 warns because 1080 % 16 is 8.
        if (encoder.width % 16 != 0 || encoder.height % 16 != 0) {
            Log.w(encoder.tag, "[" + encoder.videoCodec.mimeType
                    + "]\u7f16\u7801\u5668\u7684\u53c2\u6570width/height\u53c2\u6570\u4e0d\u7b26\u540816x16,\u53ef\u80fd\u4f1a\u51fa\u73b0\u82b1\u5c4f\u7b49\u95ee\u9898\uff01\uff01\uff01,width:"
                    + encoder.width + " height:" + encoder.height);
        }
        encoder.callback = videoEncoderCallback;
        encoder.callback.onVideoCodecSelect(encoder.getSelectedCodec());

        // 创建编码器
        if (encoder.hasError) {
            Log.w(encoder.tag, "createEncoder:" + encoder.errorMessage);
            EncoderCallback.VideoEncoderCallback callback = encoder.callback;
            if (callback != null) {
                callback.createEncoderFail(encoder.errorMessage);
            }
        } else {
            Log.d(encoder.tag, "mColorFormat:" + encoder.colorFormat);
            // Built only when absent, so a format left from an earlier start on this encoder
            // object is reused as it is.
            if (encoder.mediaFormat == null) {
                encoder.mediaFormat = MediaFormat.createVideoFormat(encoder.videoCodec.mimeType, encoder.width,
                        encoder.height);
                encoder.mediaFormat.setInteger("bitrate", encoder.bitrate);
                encoder.mediaFormat.setInteger("frame-rate", encoder.frameRate);
                encoder.mediaFormat.setInteger("color-format", encoder.colorFormat);
                encoder.mediaFormat.setInteger("i-frame-interval", encoder.iFrameInterval);
                // Constant bitrate mode, so the encoder aims at the bitrate passed in rather than
                // varying it.
                encoder.mediaFormat.setInteger("bitrate-mode", MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR);
                encoder.configureFormat(encoder.codecInfo, encoder.mediaFormat);
            } else {
                Log.d(encoder.tag, "mVideoFormat is already create!!!");
            }
            // If creation by name fails, hasError and errorMessage are set; the thread start below
            // is then skipped and offerVideoYuvData drops every later frame.
            try {
                encoder.mediaCodec = MediaCodec.createByCodecName(encoder.codecInfo.getName());
                Log.d(encoder.tag, "\u7f16\u7801\u5668\u521b\u5efa\u5b8c\u6210:" + encoder.codecInfo.getName());
            } catch (Exception ex) {
                encoder.hasError = true;
                encoder.errorMessage = "[" + encoder.videoCodec.mimeType
                        + "]\u521b\u5efa\u89e3\u7801\u5668\u5931\u8d25:" + LogUtil.getStackTraceString(ex);
                Log.e(encoder.tag, encoder.errorMessage);
                EncoderCallback.VideoEncoderCallback callback = encoder.callback;
                if (callback != null) {
                    callback.createEncoderFail(encoder.errorMessage);
                }
            }
        }

        // 启动编码线程
        if (encoder.hasError) {
            Log.e(encoder.tag, "startEncoder:" + encoder.errorMessage);
        } else if (encoder.isRunning) {
            Log.w(encoder.tag, "VideoEncoder isRunning");
        } else {
            encoder.isRunning = true;
            Log.i(encoder.tag, "startEncoder");
            encoder.new EncodeThread(null).start();
        }
        // Set on every path, failure included, so setVideoCodec stays refused until stop or
        // destroy clears it.
        isVideoEncodeStarted = true;
    }


    /**
     * Releases the codec, drops the callback and frame queue, and nulls the encoder so the next
     * start builds a fresh one.
     */
    public void destroyVideoEncoder() {
        if (checkVideoEncoder("destroyVideoEncoder")) {
            MediaCodecVideoEncoder encoder = (MediaCodecVideoEncoder) mVideoEncoder;
            encoder.releaseEncoder();
            encoder.callback = null;
            encoder.yuvQueue = null;
            Log.i(encoder.tag, "destroyEncoder");
            mVideoEncoder = null;
            isVideoEncodeStarted = false;
        }
    }


    /**
     * Only clears the running and started flags; the MediaCodec and MediaFormat stay allocated
     * until destroyVideoEncoder.
     */
    public void stopVideoEncoder() {
        Log.e(TAG, "stopVideoEncoder:");
        if (checkVideoEncoder("stopVideoEncoder")) {
            MediaCodecVideoEncoder encoder = (MediaCodecVideoEncoder) mVideoEncoder;
            encoder.isRunning = false;
            Log.i(encoder.tag, "stopEncoder");
            isVideoEncodeStarted = false;
        }
    }
    /**
     * 请求编码器输出关键帧
     */
    public void requestKeyFrame() {
        if (mVideoEncoder != null) {
            MediaCodecVideoEncoder encoder = (MediaCodecVideoEncoder) mVideoEncoder;
            if (encoder.mediaCodec != null) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putInt("request-sync", 0);
                    encoder.mediaCodec.setParameters(bundle);
                } catch (IllegalStateException e) {
                    Log.e(encoder.tag, "requestKeyFrame failed", e);
                }
            }
        }
    }
    /**
     * Reads the field once into a local, so a concurrent destroy that nulls mVideoEncoder cannot
     * cause a null dereference halfway through. The array itself is queued, not copied, so the
     * caller must not overwrite it after offering it.
     */
    public void offerVideoYuvData(byte[] input) {
        BaseVideoEncoder encoder = mVideoEncoder;
        if (encoder != null) {
            if (encoder.hasError) {
                Log.e(encoder.tag, "offerPacket:" + encoder.errorMessage);
                return;
            }
            // destroyVideoEncoder nulls the queue, so it is recreated here on the next offered
            // frame; the queue has no size limit.
            if (encoder.yuvQueue == null) {
                encoder.yuvQueue = new ConcurrentLinkedQueue<>();
            }
            ConcurrentLinkedQueue<byte[]> queue = encoder.yuvQueue;
            if (queue != null) {
                queue.offer(input);
            }
        }
    }

    /**
     * A null codec is ignored, and a change is refused while started. Otherwise the old encoder is
     * released and a new one is created at once for the chosen codec.
     */
    public void setVideoCodec(VideoCodecEnum videoCodecEnum) {
        if (videoCodecEnum == null) {
            Log.w(TAG,"videoCodec is null");
            return;
        }

        if (isVideoEncodeStarted) {
            Log.e(TAG,"setVideoCodec fail:VideoEncoder is started");
            return;
        }

        mVideoCodec = videoCodecEnum;
        if (mVideoEncoder != null) {
            ((MediaCodecVideoEncoder) mVideoEncoder).releaseEncoder();
        }
        mVideoEncoder = null;
        Log.d(TAG, "setVideoCodec: create VideoEncoder:" + videoCodecEnum.toString());
        mVideoEncoder = VideoEncoderFactory.getInstance().createVideoEncoder(mVideoCodec);
    }

    public VideoCodecEnum getVideoCodec() {
        return mVideoCodec;
    }

}
