/*
 * Tests the camera helper under Robolectric with two fake cameras registered in ShadowCamera. It
 * builds a helper for location 1 at 720p, starts a preview into a container, then drives the fake
 * surface holder by hand and checks that the listener hears the open, a preview frame and the
 * close. Listener callbacks write into the test's fields, which the asserts read. The steps run in
 * order init, startPreview, surfaceCreated, preview callback, stop, and the previewing check comes
 * only after the surface is created by hand.
 */
package com.game.yimo.camera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CameraHelperTest {

    private Camera openedCamera;
    /**
     * Stays -1 unless onCameraOpened runs, so a missed callback fails the id check.
     */
    private int openedId = -1;
    private boolean openedMirror;
    private byte[] previewFrame;
    private boolean closed;

    /**
     * Registers camera info with the shadow so the helper can find cameras by facing; here id 0 is
     * back at 90 degrees and id 1 front at 270.
     */
    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void opensRequestedCameraAndDeliversPreviewFrames() {
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);

        CameraHelper helper = new CameraHelper.Builder()
                .cameraLocation(CameraConfig.CAMERA_LOCATION.valueOf(1))
                .cameraQuality(CameraConfig.CAMERA_QUALITY.SIZE_720P)
                .cameraListener(new SimpleCameraListener() {
                    @Override
                    public void onCameraOpened(Camera camera, int cameraId, int displayOrientation, boolean isMirror) {
                        openedCamera = camera;
                        openedId = cameraId;
                        openedMirror = isMirror;
                    }

                    @Override
                    public void onPreview(byte[] data, Camera camera) {
                        previewFrame = data;
                    }

                    @Override
                    public void onCameraClosed() {
                        closed = true;
                    }
                })
                .build();
        helper.init(activity);
        helper.startPreview(container);

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(1, openedId);
        // The front camera is reported as mirrored.
        assertTrue(openedMirror);
        assertEquals(1, container.getChildCount());

        SurfaceView surfaceView = (SurfaceView) container.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surfaceView).getFakeSurfaceHolder();
        // The fake holder does not create the surface on its own, so each registered callback is
        // called here to let the helper start the preview.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(openedCamera).isPreviewing());

        byte[] frame = {1, 2, 3};
        // Raw bytes pushed through the shadow preview callback must reach onPreview unchanged.
        shadowOf(openedCamera).invokePreviewCallback(frame);
        assertArrayEquals(frame, previewFrame);

        // Stop must fire onCameraClosed, release the camera and remove the surface view from the
        // container.
        helper.stop();
        assertTrue(closed);
        assertTrue(shadowOf(openedCamera).isReleased());
        assertEquals(0, container.getChildCount());
    }
}
