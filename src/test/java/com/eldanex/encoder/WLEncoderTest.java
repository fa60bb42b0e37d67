/*
 * Drives WLEncoder against an AVC encoder faked with Robolectric's ShadowMediaCodecList and
 * ShadowMediaCodec. The callback records the selected codec, every failure diagnosis, and each
 * output together with its key-frame flag. A latch of two lets the test wait for outputs that
 * arrive asynchronously. One test feeds a key frame and a delta frame and checks the bytes and
 * flags. The other checks that startVideoEncoder reports createEncoderFail when no registered
 * encoder serves the request.
 */
package com.eldanex.encoder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.eldanex.encoder.base.EncoderCallback;
import com.eldanex.encoder.video.VideoCodecEnum;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WLEncoderTest {

    private static final String CODEC_NAME = "test.avc.encoder";

    /**
     * outputs and keyFlags are filled in the same call, so index i of each belongs to the same
     * encoded frame.
     */
    private final List<byte[]> outputs = new ArrayList<>();
    private final List<Boolean> keyFlags = new ArrayList<>();
    private final List<String> failures = new ArrayList<>();
    /**
     * Reading the lists after the latch's await sees what the callback added before each
     * countDown.
     */
    private final CountDownLatch twoOutputs = new CountDownLatch(2);
    private VideoCodecEnum selected;
    private WLEncoder encoder;

    private final EncoderCallback.VideoEncoderCallback callback = new EncoderCallback.VideoEncoderCallback() {
        @Override
        public void onVideoCodecSelect(VideoCodecEnum videoCodecEnum) {
            selected = videoCodecEnum;
        }

        @Override
        public void createEncoderFail(String diagnosis) {
            failures.add(diagnosis);
        }

        @Override
        public synchronized void onEncoderByteOutput(byte[] srcData, boolean isVideoKeyFrame) {
            outputs.add(srcData);
            keyFlags.add(isVideoKeyFrame);
            twoOutputs.countDown();
        }
    };

    @After
    public void tearDown() {
        // encoder is assigned only inside the tests, so it stays null for any test that never
        // creates one.
        if (encoder != null) {
            encoder.destroyVideoEncoder();
        }
    }

    /**
     * Registers an AVC encoder taking NV12 that writes an Annex-B NAL per frame: an IDR slice
     * when the frame's first byte is 1, else a non-IDR slice, followed by the frame's second byte.
     * It never sets BUFFER_FLAG_KEY_FRAME, so the key flag must come from the bitstream.
     */
    private static void registerAvcEncoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_VIDEO_AVC);
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(CODEC_NAME)
                .setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format)
                        .setIsEncoder(true)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar})
                        .build())
                .build());
        // The 384-byte input buffer fits one 16x16 NV12 frame: 256 luma bytes plus 128 interleaved
        // chroma bytes. The 6-byte NAL fits in the 64-byte output buffer.
        ShadowMediaCodec.addEncoder(CODEC_NAME, new ShadowMediaCodec.CodecConfig(384, 64, (in, out) -> {
            byte first = in.get();
            byte second = in.get();
            // Moving to the limit consumes the whole input frame, not just the two bytes read.
            in.position(in.limit());
            // In H.264 the low five bits of the NAL header give the unit type: 0x65 & 0x1F = 5
            // (IDR slice) and 0x41 & 0x1F = 1 (non-IDR slice).
            out.put(new byte[]{0, 0, 0, 1, (byte) (first == 1 ? 0x65 : 0x41), second});
        }));
    }

    @Test
    public void fedFramesComeOutEncodedWithKeyFrameFlag() throws Exception {
        registerAvcEncoder();
        encoder = new WLEncoder();
        encoder.startVideoEncoder(16, 16, 30, 1_000_000, 1, callback);
        // The codec selection must already be reported when startVideoEncoder returns, because it
        // is checked without waiting.
        assertEquals(VideoCodecEnum.H264, selected);
        // NV12 is the only color format the fake advertises, so it is the one the encoder must
        // choose.
        assertEquals(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar, encoder.getVideoCodecColorFormat());

        // 16 * 16 * 3 / 2 = 384 bytes, exactly the fake codec's input buffer size.
        byte[] keyFrame = new byte[16 * 16 * 3 / 2];
        keyFrame[0] = 1;
        keyFrame[1] = 11;
        byte[] deltaFrame = new byte[16 * 16 * 3 / 2];
        deltaFrame[1] = 22;
        encoder.offerVideoYuvData(keyFrame);
        encoder.offerVideoYuvData(deltaFrame);

        // The await is capped at five seconds so a stalled encoder fails the test instead of
        // hanging it.
        assertTrue(twoOutputs.await(5, TimeUnit.SECONDS));
        assertTrue(failures.isEmpty());
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x65, 11}, outputs.get(0));
        assertArrayEquals(new byte[]{0, 0, 0, 1, 0x41, 22}, outputs.get(1));
        // The fake never sets a key-frame flag, so true then false can come only from the NAL
        // types 5 and 1.
        assertEquals(Arrays.asList(true, false), keyFlags);
    }

    @Test
    public void reportsCreateEncoderFailWithoutMatchingEncoder() {
        encoder = new WLEncoder();
        // Nothing is registered before this call in this test, so creation fails and exactly one
        // diagnosis is recorded.
        encoder.startVideoEncoder(16, 16, 30, 1_000_000, 1, callback);
        assertEquals(1, failures.size());
        assertNotNull(failures.get(0));

        // An AVC encoder does not serve an H.265 request.
        registerAvcEncoder();
        // The encoder is destroyed before the codec is switched and started again.
        encoder.destroyVideoEncoder();
        encoder.setVideoCodec(VideoCodecEnum.H265);
        encoder.startVideoEncoder(16, 16, 30, 1_000_000, 1, callback);
        // The H.265 selection is reported even though no encoder serves it, and nothing is ever
        // output.
        assertEquals(VideoCodecEnum.H265, selected);
        assertEquals(2, failures.size());
        assertTrue(outputs.isEmpty());
    }
}
