package lib.encoder.internal.video;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.util.Log;
import android.util.Range;

import com.eldanex.encoder.base.EncoderCallback;
import com.eldanex.encoder.video.VideoCodecEnum;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import codec.probe.FrameDetector;
import codec.probe.H264KeyFrameDetector;
import codec.probe.H265KeyFrameDetector;
import lib.encoder.internal.util.LogUtil;

/**
 * A video encoder on MediaCodec in buffer (ByteBuffer) mode. The constructor picks the device
 * encoder and its input colour format; WLEncoder fills in the size and rates, builds mediaFormat,
 * creates mediaCodec and starts the EncodeThread, which configures and runs the codec.
 */
public class MediaCodecVideoEncoder extends BaseVideoEncoder {

    private static final long DEQUEUE_TIMEOUT_US = 10_000L;
    private static final long ENCODE_THREAD_JOIN_TIMEOUT_MS = 500L;

    public volatile MediaCodec mediaCodec;
    public MediaFormat mediaFormat;
    public MediaCodecInfo codecInfo;
    public int colorFormat = -1;
    public int width;
    public int height;
    public int frameRate;
    public int bitrate;
    public int iFrameInterval;
    public final VideoCodecEnum videoCodec;
    public volatile EncoderCallback.VideoEncoderCallback callback;
    public volatile boolean isRunning;

    private final FrameDetector keyFrameDetector;
    private volatile EncodeThread encodeThread;

    public MediaCodecVideoEncoder(VideoCodecEnum videoCodec) {
        super(LogUtil.buildTag("VideoEncoder_" + videoCodec.name));
        this.videoCodec = videoCodec;
        keyFrameDetector = videoCodec == VideoCodecEnum.H265
                ? new H265KeyFrameDetector() : new H264KeyFrameDetector();
        selectCodec();
    }

    /**
     * Takes the first encoder for the codec's MIME type that accepts YUV420 planar (I420) or
     * semi-planar (NV12) input, the two layouts the camera frames are repacked into.
     */
    private void selectCodec() {
        MediaCodecInfo[] infos = new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos();
        for (MediaCodecInfo info : infos) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (!type.equalsIgnoreCase(videoCodec.mimeType)) {
                    continue;
                }
                for (int format : info.getCapabilitiesForType(type).colorFormats) {
                    if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                            || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar) {
                        codecInfo = info;
                        colorFormat = format;
                        Log.d(tag, "selected encoder " + info.getName() + " colorFormat:" + format);
                        return;
                    }
                }
            }
        }
        hasError = true;
        errorMessage = "[" + videoCodec.mimeType + "]no encoder with YUV420 planar or semi-planar input";
        Log.e(tag, errorMessage);
    }

    public VideoCodecEnum getSelectedCodec() {
        return videoCodec;
    }

    /**
     * Fits the format to what the chosen encoder can do: the bitrate is clamped to its range, and
     * variable bitrate is used where constant bitrate is not supported.
     */
    public void configureFormat(MediaCodecInfo info, MediaFormat format) {
        MediaCodecInfo.CodecCapabilities capabilities = info.getCapabilitiesForType(videoCodec.mimeType);
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        if (videoCapabilities != null) {
            Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
            format.setInteger(MediaFormat.KEY_BIT_RATE, bitrateRange.clamp(format.getInteger(MediaFormat.KEY_BIT_RATE)));
        }
        MediaCodecInfo.EncoderCapabilities encoderCapabilities = capabilities.getEncoderCapabilities();
        if (encoderCapabilities != null && !encoderCapabilities.isBitrateModeSupported(
                MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_CBR)) {
            format.setInteger(MediaFormat.KEY_BITRATE_MODE, MediaCodecInfo.EncoderCapabilities.BITRATE_MODE_VBR);
        }
    }

    /**
     * Stops the encode thread, which releases its codec, and waits briefly for it. A codec that
     * no thread ever ran is released here.
     */
    public void releaseEncoder() {
        isRunning = false;
        EncodeThread thread = encodeThread;
        if (thread != null && thread != Thread.currentThread()) {
            try {
                thread.join(ENCODE_THREAD_JOIN_TIMEOUT_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        MediaCodec codec = mediaCodec;
        if (thread == null && codec != null) {
            codec.release();
        }
        mediaCodec = null;
        mediaFormat = null;
    }

    /**
     * Configures and starts mediaCodec, then while isRunning feeds queued frames and hands every
     * encoded chunk to the callback. On exit the codec is stopped and released.
     */
    public class EncodeThread extends Thread {

        /**
         * The argument is not used; callers pass null.
         */
        public EncodeThread(Object unused) {
            super("VideoEncodeThread");
            encodeThread = this;
        }

        @Override
        public void run() {
            MediaCodec codec = mediaCodec;
            boolean started = false;
            try {
                codec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                codec.start();
                started = true;
                MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
                while (isRunning) {
                    ConcurrentLinkedQueue<byte[]> queue = yuvQueue;
                    byte[] frame = queue == null ? null : queue.poll();
                    if (frame != null) {
                        queueFrame(codec, frame);
                    }
                    drainOutput(codec, bufferInfo, frame == null ? DEQUEUE_TIMEOUT_US : 0);
                }
            } catch (Exception e) {
                hasError = true;
                errorMessage = "[" + videoCodec.mimeType + "]encode failed:" + LogUtil.getStackTraceString(e);
                Log.e(tag, errorMessage);
                EncoderCallback.VideoEncoderCallback cb = callback;
                if (!started && cb != null) {
                    cb.createEncoderFail(errorMessage);
                }
            } finally {
                try {
                    if (started) {
                        codec.stop();
                    }
                } catch (Exception e) {
                    Log.w(tag, "stop codec failed", e);
                }
                codec.release();
                if (mediaCodec == codec) {
                    mediaCodec = null;
                }
                if (encodeThread == this) {
                    encodeThread = null;
                }
                Log.i(tag, "encode thread exit");
            }
        }

        /**
         * A frame that finds no free input buffer within the timeout is dropped.
         */
        private void queueFrame(MediaCodec codec, byte[] frame) {
            int index = codec.dequeueInputBuffer(DEQUEUE_TIMEOUT_US);
            if (index < 0) {
                Log.w(tag, "no input buffer, frame dropped");
                return;
            }
            ByteBuffer inputBuffer = codec.getInputBuffer(index);
            inputBuffer.clear();
            int length = Math.min(frame.length, inputBuffer.remaining());
            inputBuffer.put(frame, 0, length);
            codec.queueInputBuffer(index, 0, length, System.nanoTime() / 1000, 0);
        }

        /**
         * Codecs that leave BUFFER_FLAG_KEY_FRAME unset get the key-frame flag from the bitstream.
         */
        private void drainOutput(MediaCodec codec, MediaCodec.BufferInfo bufferInfo, long firstTimeoutUs) {
            long timeoutUs = firstTimeoutUs;
            while (true) {
                int index = codec.dequeueOutputBuffer(bufferInfo, timeoutUs);
                timeoutUs = 0;
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    return;
                }
                if (index < 0) {
                    continue;
                }
                ByteBuffer outputBuffer = codec.getOutputBuffer(index);
                if (outputBuffer != null && bufferInfo.size > 0) {
                    byte[] data = new byte[bufferInfo.size];
                    outputBuffer.position(bufferInfo.offset);
                    outputBuffer.limit(bufferInfo.offset + bufferInfo.size);
                    outputBuffer.get(data);
                    boolean isKeyFrame = (bufferInfo.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0
                            || keyFrameDetector.detect(data);
                    EncoderCallback.VideoEncoderCallback cb = callback;
                    if (cb != null) {
                        cb.onEncoderByteOutput(data, isKeyFrame);
                    }
                }
                codec.releaseOutputBuffer(index, false);
            }
        }
    }
}
