package com.game.yimo.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.WLCGConfig;
import com.game.yimo.entities.RemoteCameraMsg;
import com.well_link.plugin.game.StubWLCGGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * The cloud camera: an NV21 preview frame is repacked by YuvUtils for the encoder WLEncoder chose,
 * encoded, and the encoded bytes go to the game through WLCGConfig.sendCameraEncodeStream.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameViewModelCameraTest {

    private volatile int lumaBytes;

    /** An NV12 AVC encoder whose output is the frame's first luma byte and first chroma pair. */
    private void registerAvcEncoder(int frameBytes) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName("test.avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        ShadowMediaCodec.addEncoder("test.avc.encoder", new ShadowMediaCodec.CodecConfig(frameBytes, 16,
                (ByteBuffer in, ByteBuffer out) -> {
                    byte luma = in.get(0);
                    byte first = in.get(lumaBytes);
                    byte second = in.get(lumaBytes + 1);
                    in.position(in.limit());
                    out.put(new byte[]{0, 0, 0, 1, 0x65, luma, first, second});
                }));
    }

    @Test
    public void previewFramesAreRepackedEncodedAndSentToTheGame() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(0, info);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WLCGConfig.init("https://127.0.0.1/", activity.getApplication(), "tenant", "token", result -> { });
        for (int i = 0; i < 300 && !CloudGameService.getInstance().isPluginReady(null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        StubWLCGGame game = StubWLCGGame.current();
        PlayGameViewModel viewModel = new ViewModelProvider(activity).get(PlayGameViewModel.class);
        viewModel.onActivityCreate(activity);
        FrameLayout container = new FrameLayout(activity);

        registerAvcEncoder(1920 * 1080 * 3 / 2);
        // The remote side asks for the front camera (info code 6623).
        viewModel.initCamera(new RemoteCameraMsg(0, true));
        viewModel.startVideoRecord(container);
        shadowOf(Looper.getMainLooper()).idle();
        Camera camera = openedCamera(viewModel);
        Camera.Size size = camera.getParameters().getPreviewSize();
        lumaBytes = size.width * size.height;

        JSONObject config = new JSONObject((String) game.callsNamed("setCameraEncodeConfig").get(0).args.get(0));
        assertEquals(size.width, config.getInt("width"));
        assertEquals(MediaFormat.MIMETYPE_VIDEO_AVC, config.getString("nalType"));

        SurfaceView surface = (SurfaceView) container.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // NV21 keeps V before U; the NV12 the encoder takes has U first.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        nv21[0] = 7;
        nv21[size.width * size.height] = 2;      // V
        nv21[size.width * size.height + 1] = 1;  // U
        // a frame of another preview size, as one queued before the camera reopened, is dropped
        shadowOf(camera).invokePreviewCallback(new byte[16]);
        shadowOf(camera).invokePreviewCallback(nv21);

        List<StubWLCGGame.Call> sent = game.callsNamed("sendCameraEncodeStream");
        for (int i = 0; i < 300 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            sent = game.callsNamed("sendCameraEncodeStream");
        }
        viewModel.stopRecord();
        assertFalse(sent.isEmpty());
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 7, 1, 2}, (byte[]) sent.get(0).args.get(0));
    }

    /** The device camera the view model's helper opened, to play the part of its preview. */
    private static Camera openedCamera(PlayGameViewModel viewModel) throws Exception {
        Field helperField = PlayGameViewModel.class.getDeclaredField("cameraHelper");
        helperField.setAccessible(true);
        Object helper = helperField.get(viewModel);
        Field cameraField = helper.getClass().getDeclaredField("camera");
        cameraField.setAccessible(true);
        return (Camera) cameraField.get(helper);
    }
}
