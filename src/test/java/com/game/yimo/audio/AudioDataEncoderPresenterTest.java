/*
 * Tests the cloud microphone end to end under Robolectric: it initialises WLCGConfig, waits for
 * the plugin, feeds the shadow recorder a ramp of sample values and starts the presenter. It then
 * checks that the first PCM chunk handed to the stub game matches what the recorder produced, and
 * that the audio channel was switched on and later off. The recorder source is static shadow
 * state, so clearSource runs after each test.
 */
package com.game.yimo.audio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioFormat;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.eldanex.gamesdk.CloudGameService;
import com.eldanex.gamesdk.WLCGConfig;
import com.well_link.plugin.game.StubWLCGGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.List;

/** The cloud microphone: PCM read from the recorder goes to the game through WLCGConfig. */
@RunWith(RobolectricTestRunner.class)
public class AudioDataEncoderPresenterTest {

    @After
    public void clearSource() {
        // Clearing the static source keeps this test's ramp from leaking into later tests.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void microphonePcmReachesTheGameInChunksUntilStopped() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WLCGConfig.init("https://127.0.0.1/", activity.getApplication(), "tenant", "token", result -> { });
        // Waits up to 300 rounds of 10 ms for the plugin, idling the main looper each round so
        // work that init posts there can run.
        for (int i = 0; i < 300 && !CloudGameService.getInstance().isPluginReady(null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        StubWLCGGame game = StubWLCGGame.current();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
                for (int i = 0; i < size; i++) {
                    // Each sample holds its own index in the buffer, so a read from offset 0
                    // yields 0, 1, 2 and so on, which makes the expected chunk easy to build.
                    data[offset + i] = (short) (offset + i);
                }
                return size;
            }
        });
        AudioDataEncoderPresenter presenter = new AudioDataEncoderPresenter(new AudioDataEncoderView() {
            @Override
            public FragmentActivity getCurrentActivity() {
                return activity;
            }

            @Override
            public void showLoading(int resId) {
            }

            @Override
            public void dismissLoading(int resId) {
            }
        });

        presenter.startAudioTest(16000, 2, AudioFormat.ENCODING_PCM_16BIT);
        List<StubWLCGGame.Call> sent = game.callsNamed("sendAudioPCMDataToGame");
        // The first send may come after startAudioTest returns, so this polls up to 200 times at
        // 10 ms until one appears.
        for (int i = 0; i < 200 && sent.isEmpty(); i++) {
            Thread.sleep(10);
            sent = game.callsNamed("sendAudioPCMDataToGame");
        }
        // Stopping before the asserts is what lets isRecording be false and the last channel
        // switch be off.
        presenter.stopAudioTest();

        assertFalse(presenter.isRecording());
        // Channel 2 sends 2 * 512 shorts per chunk, as the recorder read them.
        short[] chunk = (short[]) sent.get(0).args.get(0);
        short[] expected = new short[1024];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (short) i;
        }
        // The chunk must be exactly 0 to 1023 in order, showing the samples reach the game as
        // read.
        assertArrayEquals(expected, chunk);
        List<StubWLCGGame.Call> switches = game.callsNamed("switchAudioChannel");
        assertEquals(true, switches.get(0).args.get(0));
        assertEquals(false, switches.get(switches.size() - 1).args.get(0));
        // At least one switch on and one off, with the first true and the last false.
        assertTrue(switches.size() >= 2);
    }
}
