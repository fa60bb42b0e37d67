/*
 * Built through Builder, then init(activity) must run before startPreview, which otherwise reports
 * onCameraError because activity is null or cameraId is -1. The fields camera, surfaceView and
 * surfaceContainer hold the open session; closeCamera and detachSurface set them back to null, so
 * startPreview can run again after stop. The preview does not start inside startPreview itself: it
 * starts in surfaceCreated, which comes after attachSurface has added the view to the container. A
 * RuntimeException from opening or configuring the camera, and a failure when the preview starts,
 * reach the listener through onCameraError rather than the caller.
 */
package com.game.yimo.camera;

import android.app.Activity;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.List;

/**
 * Runs one android.hardware.Camera for the cloud camera. startPreview opens the camera facing the
 * chosen location at the size nearest the chosen quality, reports it through onCameraOpened and
 * previews into a SurfaceView added to the given container; every NV21 preview frame goes to
 * onPreview. stop closes the camera and reports onCameraClosed; release frees everything without
 * a callback.
 */
public class CameraHelper {

    private static final String TAG = "CameraHelper";

    private final CameraConfig.CAMERA_LOCATION cameraLocation;
    private final CameraConfig.CAMERA_QUALITY cameraQuality;
    private final SimpleCameraListener cameraListener;

    private Activity activity;
    private int cameraId = -1;
    private Camera camera;
    private Camera.Size previewSize;
    private SurfaceView surfaceView;
    private FrameLayout surfaceContainer;

    private CameraHelper(Builder builder) {
        cameraLocation = builder.cameraLocation;
        cameraQuality = builder.cameraQuality;
        // A missing listener becomes a SimpleCameraListener that does nothing, so no call on
        // cameraListener needs a null check.
        cameraListener = builder.cameraListener != null ? builder.cameraListener : new SimpleCameraListener();
    }

    /**
     * Keeps the activity (its display gives the preview orientation) and picks the camera facing
     * the chosen location; without one, the first camera is used.
     */
    public void init(Activity activity) {
        this.activity = activity;
        int count = Camera.getNumberOfCameras();
        // -1 only when the device reports no camera at all; startPreview then reports an error
        // instead of opening.
        cameraId = count > 0 ? 0 : -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < count; id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == cameraLocation.facing) {
                cameraId = id;
                break;
            }
        }
    }

    public void startPreview(FrameLayout container) {
        // A second call while a camera is open is ignored rather than reopening; stop must come
        // first.
        if (camera != null) {
            Log.w(TAG, "startPreview: camera is already open");
            return;
        }
        if (activity == null || cameraId < 0) {
            cameraListener.onCameraError(new IllegalStateException("no camera to open, cameraId=" + cameraId));
            return;
        }
        try {
            camera = Camera.open(cameraId);
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            Camera.Parameters parameters = camera.getParameters();
            parameters.setPreviewFormat(ImageFormat.NV21);
            // choosePreviewSize gives null when the camera lists no sizes, and the camera then
            // keeps its default size.
            Camera.Size size = choosePreviewSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            camera.setParameters(parameters);
            // Read back from the camera rather than taken from size, so previewSize is the size
            // really in effect, even when size was null.
            previewSize = camera.getParameters().getPreviewSize();
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            // Example: display rotation 1 (90 degrees) with a back sensor at 90 gives (90 - 90 +
            // 360) % 360 = 0; rotation 0 with a front sensor at 270 gives (360 - 270) % 360 = 90.
            int displayOrientation = CameraUtils.getPreviewOrientation(rotation, info.orientation, info.facing);
            camera.setDisplayOrientation(displayOrientation);
            camera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera frameCamera) {
                    cameraListener.onPreview(data, frameCamera);
                }
            });
            // Fires before the preview surface exists, so frames reach onPreview only once
            // surfaceCreated has started the preview.
            cameraListener.onCameraOpened(camera, cameraId, displayOrientation,
                    info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            attachSurface(container);
        } catch (RuntimeException e) {
            // Releases whatever camera was opened so far and sets camera back to null, so the
            // already-open check does not block a later startPreview.
            closeCamera();
            cameraListener.onCameraError(e);
        }
    }

    /**
     * The exact size of the quality if supported, else the supported size nearest it in area.
     */
    private Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        // Example for SIZE_720P: the target is 1280*720 = 921600; 1280x768 (983040, off by 61440)
        // beats 960x720 (691200, off by 230400). Because the comparison is strict, a tie keeps the
        // size listed first.
        int targetArea = cameraQuality.width * cameraQuality.height;
        Camera.Size best = null;
        for (Camera.Size size : sizes) {
            if (size.width == cameraQuality.width && size.height == cameraQuality.height) {
                return size;
            }
            if (best == null || Math.abs(size.width * size.height - targetArea)
                    < Math.abs(best.width * best.height - targetArea)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * The preview only feeds the encoder, so its view is one pixel and does not cover the game.
     */
    private void attachSurface(FrameLayout container) {
        surfaceContainer = container;
        surfaceView = new SurfaceView(container.getContext());
        surfaceView.getHolder().addCallback(surfaceCallback);
        // surfaceCreated is called later, once the view has a surface, and that is where the
        // preview starts.
        container.addView(surfaceView, new FrameLayout.LayoutParams(1, 1));
    }

    /**
     * Kept in a field so that detachSurface can remove the same instance it added.
     */
    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // The surface can appear after stop or a failed open has already closed the camera.
            if (camera == null) {
                return;
            }
            try {
                camera.setPreviewDisplay(holder);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                cameraListener.onCameraError(e);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                // Only the preview stops here; the camera stays open until stop or release.
                camera.stopPreview();
            }
        }
    };

    /**
     * Closes the camera and removes the preview view; onCameraClosed follows if a camera was open.
     */
    public void stop() {
        // Taken before closeCamera sets camera to null.
        boolean wasOpen = camera != null;
        closeCamera();
        detachSurface();
        if (wasOpen) {
            cameraListener.onCameraClosed();
        }
    }

    public void release() {
        closeCamera();
        detachSurface();
        // Once the activity is dropped, init must run again before another startPreview.
        activity = null;
    }

    private void closeCamera() {
        // The field is cleared before the release, so the surface callbacks see null and do not
        // touch a released camera; the finally block releases the camera even if stopPreview
        // throws.
        Camera openCamera = camera;
        camera = null;
        if (openCamera != null) {
            try {
                // Removing the frame callback first means no frame reaches onPreview during
                // teardown.
                openCamera.setPreviewCallback(null);
                openCamera.stopPreview();
            } finally {
                openCamera.release();
            }
        }
    }

    private void detachSurface() {
        if (surfaceView != null) {
            // The callback is removed before the view, so removing the view calls nothing back
            // here.
            surfaceView.getHolder().removeCallback(surfaceCallback);
            if (surfaceContainer != null) {
                surfaceContainer.removeView(surfaceView);
            }
        }
        // Set to null in every case, so calling stop or release again does nothing more.
        surfaceView = null;
        surfaceContainer = null;
    }

    /**
     * The preview size the camera was set to, or null before the first open.
     */
    public Camera.Size getRealPreViewSize() {
        return previewSize;
    }

    public static class Builder {
        /**
         * Defaults are the back camera at 720p; a listener that is never set is replaced in the
         * constructor.
         */
        private CameraConfig.CAMERA_LOCATION cameraLocation = CameraConfig.CAMERA_LOCATION.BACK;
        private CameraConfig.CAMERA_QUALITY cameraQuality = CameraConfig.CAMERA_QUALITY.SIZE_720P;
        private SimpleCameraListener cameraListener;

        public Builder cameraLocation(CameraConfig.CAMERA_LOCATION cameraLocation) {
            this.cameraLocation = cameraLocation;
            return this;
        }

        public Builder cameraQuality(CameraConfig.CAMERA_QUALITY cameraQuality) {
            this.cameraQuality = cameraQuality;
            return this;
        }

        public Builder cameraListener(SimpleCameraListener cameraListener) {
            this.cameraListener = cameraListener;
            return this;
        }

        public CameraHelper build() {
            return new CameraHelper(this);
        }
    }
}
