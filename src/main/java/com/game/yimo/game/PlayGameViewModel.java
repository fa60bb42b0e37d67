/*
 * Holds the play screen's settings and live network stats as LiveData, and runs a camera capture
 * pipeline whose encoded output is streamed through WLCGConfig. Settings are read from
 * SharedPreferences in the constructor and written back by the setters. Bitrate changes also call
 * syncPrefBitRate. For the camera, onActivityCreate must supply the activity before initCamera
 * builds the CameraHelper. Its onCameraOpened publishes the video config and starts the encoder.
 * Each preview frame is then handed to a camera thread, rotated 180 degrees if the screen was
 * flipped, converted to the encoder's color layout and offered to WLEncoder. release() undoes all
 * of this when the camera closes or the ViewModel is cleared.
 */
package com.game.yimo.game;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.hardware.display.DisplayManager;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.camera.CameraConfig;
import com.game.yimo.camera.CameraHelper;
import com.game.yimo.camera.CameraUtils;
import com.game.yimo.camera.SimpleCameraListener;
import com.game.yimo.camera.SimpleDisplayListener;
import com.game.yimo.databinding.ObrevoActivityPlaygameBinding;
import com.game.yimo.entities.RemoteCameraMsg;
import com.game.yimo.entities.RemoteVideoDataConfig;
import com.game.yimo.game.enums.BitrateActiveEnum;
import com.game.yimo.module.DetectLatencyColor;
import com.game.yimo.module.SharedPreferencesUtil;
import com.obrevo.utils.WLCGGsonUtils;
import com.eldanex.encoder.WLEncoder;
import com.eldanex.encoder.base.EncoderCallback;
import com.eldanex.encoder.utils.YuvUtils;
import com.eldanex.encoder.video.VideoCodecEnum;
import com.eldanex.gamesdk.WLCGConfig;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.atomic.AtomicBoolean;

public class PlayGameViewModel extends AndroidViewModel {

    /**
     * Set only in loadCameraAndEncoder. The camera and display callbacks read the display rotation
     * from it, so they rely on that call having run first.
     */
    private WindowManager windowManager;

    /**
     * Holds a BitrateActiveEnum value, kept in step with the SETTING_BITRATE preference.
     */
    public MutableLiveData<Integer> mBitrateActive = new MutableLiveData<>();
    public MutableLiveData<Integer> mNetworkState = new MutableLiveData<>();
    public MutableLiveData<String> mLatency = new MutableLiveData<>();
    public MutableLiveData<String> mPacketLossRate = new MutableLiveData<>();
    public MutableLiveData<String> mBandWidth = new MutableLiveData<>();
    public MutableLiveData<String> mFPS = new MutableLiveData<>();
    public MutableLiveData<String> mUid = new MutableLiveData<>();
    public MutableLiveData<String> mNodeName = new MutableLiveData<>();
    public MutableLiveData<Boolean> mOptimalNode = new MutableLiveData<>();

    /**
     * initCamera needs this to init the CameraHelper. Without a prior onActivityCreate, initCamera
     * only loads the encoder and returns.
     */
    private Activity currentActivity;

    /**
     * Seeds every LiveData with setValue, so it must run on the main thread. The optimal-node flag
     * defaults to true when it has never been stored, and the four stats start at "0". The
     * lifecycle callback registered here is unregistered in onCleared.
     */
    public PlayGameViewModel(Application application) {
        super(application);
        Log.e("TAG", "onCreate: >>>>>>");
        Integer bitrateValue = SharedPreferencesUtil.getInt(getApplication(), "SETTING_BITRATE");
        mBitrateActive.setValue(bitrateValue);
        Integer networkStateValue = SharedPreferencesUtil.getInt(getApplication(), "SETTING_NETWORK_STATE");
        mNetworkState.setValue(networkStateValue);
        Boolean optimalNodeValue = SharedPreferencesUtil.getBoolean(getApplication(), "SETTING_OPTIMAL_NODE", true);
        Log.e("TAG", "optimalNodeValue: " + optimalNodeValue);
        mOptimalNode.setValue(optimalNodeValue);
        mUid.setValue(SharedPreferencesUtil.getString(getApplication(), "INFO_UID"));
        refreshNodeName();
        mLatency.setValue("0");
        mPacketLossRate.setValue("0");
        mBandWidth.setValue("0");
        mFPS.setValue("0");
        getApplication().registerActivityLifecycleCallbacks(lifeCallback);
    }

    /**
     * 判断是否是当前activity
     */
    private boolean isModelActivity(Activity activity) {
        // Matches by simple class name, ignoring case, so any FragmentActivity named
        // PlayGameActivity qualifies whatever its package.
        return activity instanceof FragmentActivity
                && activity.getClass().getSimpleName().equalsIgnoreCase("PlayGameActivity");
    }

    public void onActivityCreate(Activity activity) {
        currentActivity = activity;
    }

    /**
     * Uses postValue, so it may be called off the main thread. A missing stored name becomes an
     * empty string.
     */
    public void refreshNodeName() {
        String nodeName = SharedPreferencesUtil.getString(getApplication(), "INFO_NODE_NAME");
        mNodeName.postValue(nodeName != null ? nodeName : "");
    }

    /**
     * Only stops the preview via stopRecord. Releasing the encoder and buffers is left to
     * onCameraClosed or onCleared.
     */
    public void onActivityStop() {
        stopRecord();
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // A camera that was initialised but never closed is torn down here, so the encoder and
        // the display listener do not outlive this ViewModel.
        if (null != cameraHelper || null != mDisplayListener) {
            release();
        }
        // Queued frame jobs are dropped before the thread's looper quits, so no pending frame runs
        // after teardown.
        if (null != cameraHandler) {
            cameraHandler.removeCallbacksAndMessages(null);
            cameraHandler = null;
        }
        if (null != cameraThread) {
            cameraThread.quit();
        }
        getApplication().unregisterActivityLifecycleCallbacks(lifeCallback);
        currentActivity = null;
        windowManager = null;
    }

    /**
     * Each quality setter follows the same order: persist the enum value, post it, then call
     * syncPrefBitRate, which therefore runs after the preference is saved.
     */
    public void set_bluRay() {
        Integer value = BitrateActiveEnum.BLU_RAY.getValue();
        SharedPreferencesUtil.putInt(getApplication(), "SETTING_BITRATE", value);
        mBitrateActive.postValue(value);
        MyApplication.Instance.syncPrefBitRate();
    }

    public void set_ultraclear() {
        Integer value = BitrateActiveEnum.UHD.getValue();
        SharedPreferencesUtil.putInt(getApplication(), "SETTING_BITRATE", value);
        mBitrateActive.postValue(value);
        MyApplication.Instance.syncPrefBitRate();
    }

    public void set_highDefinition() {
        Integer value = BitrateActiveEnum.HD.getValue();
        SharedPreferencesUtil.putInt(getApplication(), "SETTING_BITRATE", value);
        mBitrateActive.postValue(value);
        MyApplication.Instance.syncPrefBitRate();
    }

    public void set_standardDefinition() {
        Integer value = BitrateActiveEnum.SD.getValue();
        SharedPreferencesUtil.putInt(getApplication(), "SETTING_BITRATE", value);
        mBitrateActive.postValue(value);
        MyApplication.Instance.syncPrefBitRate();
    }

    /**
     * The value is posted before it is persisted. Because postValue is asynchronous, observers see
     * the new state on a later main-thread pass.
     */
    public void setNetworkState(Integer state) {
        mNetworkState.postValue(state);
        SharedPreferencesUtil.putInt(getApplication(), "SETTING_NETWORK_STATE", state);
    }

    /**
     * Sync LiveData with current SharedPreferences values.
     */
    public void syncSettingsFromPrefs() {
        // Uses setValue, so call it on the main thread. A LiveData is only updated when the stored
        // value differs from its current one, so observers of unchanged settings are not woken.
        Integer freshNetworkState = SharedPreferencesUtil.getInt(getApplication(), "SETTING_NETWORK_STATE");
        if (!freshNetworkState.equals(mNetworkState.getValue())) {
            mNetworkState.setValue(freshNetworkState);
        }
        Integer freshBitrate = SharedPreferencesUtil.getInt(getApplication(), "SETTING_BITRATE");
        if (!freshBitrate.equals(mBitrateActive.getValue())) {
            mBitrateActive.setValue(freshBitrate);
        }
    }

    public void setOptimalNode(Boolean state) {
        mOptimalNode.postValue(state);
        SharedPreferencesUtil.putBoolean(getApplication(), "SETTING_OPTIMAL_NODE", state);
    }

    /**
     * The latency must be a plain decimal integer, or Integer.parseInt throws
     * NumberFormatException. The text color is set directly on the binding, so call this on the
     * main thread.
     */
    public void setLatency(Context context, ObrevoActivityPlaygameBinding binding, String latency) {
        mLatency.postValue(latency);
        Integer latencyValue = Integer.parseInt(latency);
        binding.networkDelay.setTextColor(DetectLatencyColor.execute(context, latencyValue));
    }

    public void setPacketLossRate(String rate) {
        mPacketLossRate.postValue(rate);
    }

    public void setFPS(String rate) {
        mFPS.postValue(rate);
    }

    public void setBandWith(String rate) {
        mBandWidth.postValue(rate);
    }

    /**
     * Both are singletons fetched in loadCameraAndEncoder and are null before it runs.
     */
    private WLEncoder mWLEncoder;
    private YuvUtils mYuvUtils;
    private HandlerThread cameraThread;
    private Handler cameraHandler;
    /**
     * The null check on mWLEncoder means the camera thread, handler and window manager are created
     * once per ViewModel. Later calls from initCamera reuse them.
     */
    public void loadCameraAndEncoder() {
        if (null == mWLEncoder) {
            mWLEncoder = WLEncoder.getInstance();
            mYuvUtils = YuvUtils.getInstance();
            cameraThread = new HandlerThread("camera_capture");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
            windowManager = (WindowManager) getApplication().getSystemService(Context.WINDOW_SERVICE);
        }
    }

    /**
     * Non-null from initCamera until release(). While it exists, initCamera will not build a
     * second helper.
     */
    private CameraHelper cameraHelper;
    /**
     * Defaults to 720P on the first initCamera. It supplies the encoder's bitrate and I-frame
     * interval.
     */
    private CameraConfig.CAMERA_QUALITY currentCameraQuality;
    private int mCameraDisplayOrientation;
    private int screenRotation;
    private int mCodecWidth;
    private int mCodecHeight;
    /**
     * Both buffers hold one 4:2:0 YUV frame of width*height*3/2 bytes; for example, 1280x720 gives
     * 1,382,400 bytes. They are allocated in startEncoder and nulled in release().
     */
    private byte[] encoderEatData = null;
    private byte[] rotateData = null;
    /**
     * One-element out-parameters that NV21ClockWiseRotate180 fills with the rotated size. Their
     * values are not read here.
     */
    private int[] outWidth = new int[1];
    private int[] outHeight = new int[1];
    private boolean isNv21Format;
    private boolean isRotate;
    /**
     * The display listener flips this on each half turn in landscape. While it is true, every
     * frame is rotated 180 degrees before encoding. release() resets it to false.
     */
    private AtomicBoolean screenTurnDowned = new AtomicBoolean(false);
    private String TAG = "camera_tag";
    private SimpleDisplayListener mDisplayListener;


    /**
     * Does nothing beyond loadCameraAndEncoder when the message or the activity is null, or when a
     * helper already exists. The message's camera id must name a CAMERA_LOCATION constant,
     * otherwise valueOf throws IllegalArgumentException.
     */
    public void initCamera(RemoteCameraMsg remoteCameraMsg) {
        Log.e(TAG, "initCamera: remoteCameraMsg = " + remoteCameraMsg);
        loadCameraAndEncoder();
        if (remoteCameraMsg != null && currentActivity != null) {
            if (currentCameraQuality == null) {
                currentCameraQuality = CameraConfig.CAMERA_QUALITY.SIZE_720P;
            }
            if (null == cameraHelper) {
                cameraHelper = new CameraHelper.Builder()
                        .cameraLocation(CameraConfig.CAMERA_LOCATION.valueOf(remoteCameraMsg.getCameraId()))
                        .cameraQuality(currentCameraQuality)
                        .cameraListener(new SimpleCameraListener(){

                            @Override
                            public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                                super.onCameraOpened(camera, cameraId, displayOrientation, isMirror);
                                Camera.Parameters cameraParameters = camera.getParameters();
                                int previewFrameRate = cameraParameters.getPreviewFrameRate();
                                Camera.Size previewSize = cameraParameters.getPreviewSize();
                                // Records the rotation at open time as the baseline the display
                                // listener compares against.
                                screenRotation = windowManager.getDefaultDisplay().getRotation();
                                int screenOrientation = getApplication().getResources().getConfiguration().orientation;
                                Log.e(TAG, "onCameraOpened: cameraId = " + cameraId +
                                        " displayOrientation =" + displayOrientation + "screenRotation = " + screenRotation
                                        + "screen orientation = " + screenOrientation + " isMirror = " + isMirror + " previewSize = " + previewSize.width + "x" + previewSize.height);
                                int cameraOrientation = 0;
                                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                                Camera.getCameraInfo(cameraId, cameraInfo);
                                cameraOrientation = cameraInfo.orientation;
                                RemoteVideoDataConfig videoDataConfig = new RemoteVideoDataConfig();
                                // The angle combines display rotation, sensor orientation and lens
                                // facing through CameraUtils and is reduced modulo 360, so it lies
                                // in 0..359.
                                videoDataConfig.setAngle(CameraUtils.getPreviewOrientation(windowManager.getDefaultDisplay().getRotation(), cameraOrientation, cameraInfo.facing) % 360);
                                videoDataConfig.setWidth(previewSize.width);
                                videoDataConfig.setHeight(previewSize.height);
                                videoDataConfig.setCameraId(cameraId);
                                // HEVC is chosen only when CameraUtils reports H.265 is usable and
                                // CameraConfig.isH246First is false. startEncoder applies the same
                                // test, so the advertised type matches the codec actually started.
                                videoDataConfig.setNalType((CameraUtils.isCanUseH265Codec() && !CameraConfig.isH246First) ? MediaFormat.MIMETYPE_VIDEO_HEVC : MediaFormat.MIMETYPE_VIDEO_AVC);
                                videoDataConfig.setUseSystemAudio(false);
                                Log.e(TAG, "onCameraOpened: videoDataConfig = " + videoDataConfig);
                                // The config is published before startEncoder, so the receiver
                                // learns size, angle and codec before the first encoded bytes are
                                // sent.
                                WLCGConfig.setCameraEncodeConfig(WLCGGsonUtils.toJSONString(videoDataConfig));
                                startEncoder(previewSize.width, previewSize.height, previewFrameRate, currentCameraQuality.iFrameInterval);
                            }

                            @Override
                            public void onCameraClosed() {
                                super.onCameraClosed();
                                // Closing the camera tears down the encoder, buffers and display
                                // listener too.
                                release();
                            }

                            @Override
                            public void onCameraError(Exception e) {
                                super.onCameraError(e);
                                Log.e(TAG, "onCameraError", e);
                                // Only logs and shows a toast. Nothing is released here.
                                Toast.makeText(getApplication(), R.string.camera_open_error_message, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onPreview(byte[] data, Camera camera) {
                                // Conversion and encoding are not done on this callback thread;
                                // encodePreviewData queues them on cameraHandler.
                                encodePreviewData(data);
                            }
                        })
                        .build();
                cameraHelper.init(currentActivity);
                registerDisplayListener();
            }
        }
    }
    private FrameLayout surfaceContainer;

    /**
     * The listener is registered with a null handler, so its callbacks arrive on the looper of the
     * thread that called registerDisplayListener.
     */
    private void registerDisplayListener() {
        mDisplayListener = new SimpleDisplayListener(){
            @Override
            public void onDisplayChanged(int displayId) {
                super.onDisplayChanged(displayId);
                try {
                    final int newRotation = windowManager.getDefaultDisplay().getRotation();
                    final int orientation = getApplication().getResources().getConfiguration().orientation;
                    // A rotation difference of 2 is a half turn, for example ROTATION_90 (1) to
                    // ROTATION_270 (3). A quarter turn or a portrait orientation leaves the flag
                    // alone. Updating screenRotation makes the next half turn flip the flag back.
                    if (Math.abs(newRotation - screenRotation) == 2 && orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        screenRotation = newRotation;
                        screenTurnDowned.set(!screenTurnDowned.get());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        DisplayManager displayManager = (DisplayManager) getApplication().getSystemService(Context.DISPLAY_SERVICE);
        displayManager.registerDisplayListener(mDisplayListener, null);
    }

    /**
     * The flag blocks a second start. It is set even when no helper exists yet; in that case no
     * preview starts and later calls do nothing until stopRecord clears it.
     */
    public void startVideoRecord(FrameLayout surfaceContainer) {
        if (!isRecording) {
            this.surfaceContainer = surfaceContainer;
            isRecording = true;
            if (cameraHelper != null) {
                cameraHelper.startPreview(surfaceContainer);
            }
        }
    }

    /**
     * Clears the flag before stopping, and does nothing when not recording.
     */
    public void stopRecord() {
        if (isRecording) {
            isRecording = false;
            if (cameraHelper != null) {
                cameraHelper.stop();
            }
        }
    }

    private boolean isRecording;

    public boolean isRecording() {
        return isRecording;
    }


    /**
     * Each frame is posted to the camera thread, so YUV conversion and encoding run off the
     * preview callback thread, one frame at a time in arrival order.
     */
    private void encodePreviewData(byte[] data) {
        cameraHandler.post(new Runnable() {
            @Override
            public void run() {
                // Frames that arrive before startEncoder allocates the buffers, or after release()
                // clears them, are dropped. The lock keeps startEncoder and release() from
                // swapping the buffers while a frame is processed.
                synchronized (PlayGameViewModel.this) {
                if (rotateData == null || encoderEatData == null
                        || data.length < mCodecWidth * mCodecHeight * 3 / 2) {
                    return;
                }
                //获取WLEncoder线程需要data并且编码
                if (screenTurnDowned != null && screenTurnDowned.get()) {
                    Log.e(TAG, "onPreview: data: 屏幕反转了");
                    mYuvUtils.NV21ClockWiseRotate180(data, mCodecWidth, mCodecHeight, rotateData, outWidth, outHeight);
                    makeEncoderEatData(rotateData);
                } else {
                    makeEncoderEatData(data);
                }
                mWLEncoder.offerVideoYuvData(encoderEatData);
                }
            }
        });
    }

    /**
     * Converts the NV21 preview data into the layout the encoder reports: I420 for YUV420Planar,
     * NV12 for YUV420SemiPlanar. For any other color format nothing is written, and encoderEatData
     * keeps its previous contents.
     */
    private void makeEncoderEatData(byte[] data) {
        int encoderColorFormat = mWLEncoder.getVideoCodecColorFormat();
        switch (encoderColorFormat) {
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar: {
                //用户如果相机预览数据格式NV21
                mYuvUtils.NV21ToI420(data, encoderEatData, mCodecWidth, mCodecHeight);
                break;
            }
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar: {
                //用户如果相机预览数据格式NV21
                mYuvUtils.NV21ToNV12(data, encoderEatData, mCodecWidth, mCodecHeight);
                break;
            }
        }
    }

    /**
     * Synchronized with release() and with frame processing. Records the preview size as the codec
     * size and allocates fresh buffers. Any previous video encoder is destroyed before the new one
     * starts with the quality's bitrate and the given frame rate and GOP.
     */
    private synchronized void startEncoder(int previewWidth, int previewHeight, int videoFrameRate, int videoGop) {
        if (mYuvUtils != null) {
            mYuvUtils.startYuvEngine();
        }
        // This must match the NAL type advertised in onCameraOpened.
        if (CameraUtils.isCanUseH265Codec() && !CameraConfig.isH246First) {
            mWLEncoder.setVideoCodec(VideoCodecEnum.H265);
        } else {
            mWLEncoder.setVideoCodec(VideoCodecEnum.H264);
        }
        mCodecWidth = previewWidth;
        mCodecHeight = previewHeight;
        int videoBitRate = currentCameraQuality.videoBitRate;
        Log.e(TAG, "startEncoder: videoFrameRate = " + videoFrameRate + " videoBitRate = " + videoBitRate);
        encoderEatData  = new byte[mCodecWidth *  mCodecHeight * 3 / 2];
        rotateData = new byte[mCodecWidth *  mCodecHeight * 3 / 2];
        mWLEncoder.destroyVideoEncoder();
        mWLEncoder.startVideoEncoder(mCodecWidth, mCodecHeight, videoFrameRate, videoBitRate, videoGop, new EncoderCallback.VideoEncoderCallback() {
            @Override
            public void onVideoCodecSelect(VideoCodecEnum videoCodecEnum) {
                Log.d(TAG , "选择的编码器:" + videoCodecEnum.toString());
            }

            @Override
            public void createEncoderFail(String diagnosis) {
                Log.e(TAG, "createEncoderFail: " + diagnosis);
                // Only logs and shows a toast. The buffers stay allocated, so frames keep being
                // converted and offered.
                Toast.makeText(getApplication(), R.string.camera_encoder_error_message, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onEncoderByteOutput(byte[] srcData, boolean isVideoKeyFrame) {
                // Every encoded chunk, key frame or not, is sent straight to the remote camera
                // stream.
                WLCGConfig.sendCameraEncodeStream(srcData);
            }

        });
    }

    /**
     * Opened lazily by the first saveDataToFile call and closed in release().
     */
    private BufferedOutputStream mEncodeBos;
    /**
     * Writes into the app's external "video" files directory. The file is named from the current
     * time, with the codec's name as its extension, and an existing file of the same name is
     * replaced.
     */
    private void saveDataToFile(byte[] data) {
        if (null == mEncodeBos) {
            File file = getApplication().getExternalFilesDir("video");
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            File encodeFile = new File(file, simpleDateFormat.format(System.currentTimeMillis()) + "." + mWLEncoder.getVideoCodec().name);
            try {
                if (encodeFile.exists()) {
                    encodeFile.delete();
                }
                encodeFile.createNewFile();
                mEncodeBos = new BufferedOutputStream(new FileOutputStream(encodeFile));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            mEncodeBos.write(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Synchronized so it cannot clear the buffers in the middle of a frame. After the buffers are
     * nulled, frames still queued on the camera thread return early. The display listener is
     * removed last.
     */
    private synchronized void release() {
        if (cameraHelper != null) {
            cameraHelper.release();
        }
        surfaceContainer = null;
        cameraHelper = null;
        screenTurnDowned.set(false);
        if (mYuvUtils != null) {
            mYuvUtils.stopYuvEngine();
        }

        if (mWLEncoder != null) {
            mWLEncoder.stopVideoEncoder();
            mWLEncoder.destroyVideoEncoder();
        }

        if (mEncodeBos != null) {
            try {
                // The nested finally blocks close the stream even if flush fails, and clear the
                // field even if close fails.
                mEncodeBos.flush();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    mEncodeBos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    mEncodeBos = null;
                }
            }
        }

        encoderEatData = null;
        rotateData = null;

        DisplayManager displayManager = (DisplayManager) getApplication().getSystemService(Context.DISPLAY_SERVICE);
        if (mDisplayListener != null) {
            displayManager.unregisterDisplayListener(mDisplayListener);
        }
        mDisplayListener = null;
    }

    /**
     * Returns null when no camera helper exists, either before initCamera or after release().
     */
    public Camera.Size getRealPreViewSize() {
        if (cameraHelper != null) {
            return cameraHelper.getRealPreViewSize();
        }
        return null;
    }


    /**
     * Registered for every activity in the app, but each callback only logs, and only for
     * PlayGameActivity.
     */
    private Application.ActivityLifecycleCallbacks lifeCallback = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            if (isModelActivity(activity)) {
                Log.e(TAG, "onActivityCreated: ");
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (isModelActivity(activity)) {
                Log.e(TAG, "onActivityStopped: ");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (isModelActivity(activity)) {
                Log.e(TAG, "onActivityDestroyed: ");
            }
        }
    };

}
