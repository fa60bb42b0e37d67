/*
 * Checks that ObrevoActivityPlaygameBinding tracks PlayGameViewModel LiveData only while its
 * lifecycle owner is started. A Robolectric FragmentActivity supplies both the view model and the
 * owner. LiveData values change while the activity is started, stopped and then restarted. The
 * main looper is idled after each step so that posted rebinds run before the text and visibility
 * checks.
 */
package com.game.yimo.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.game.yimo.R;
import com.game.yimo.game.PlayGameViewModel;
import com.game.yimo.game.enums.NetWorkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The game screen's generated binding follows its view model's LiveData while its owner is started. */
@RunWith(RobolectricTestRunner.class)
public class ObrevoActivityPlaygameBindingTest {

    @Test
    public void rebindsWhenItsLiveDataChangesWhileTheOwnerIsStarted() {
        ActivityController<FragmentActivity> controller =
                Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentActivity activity = controller.get();
        PlayGameViewModel viewModel = new ViewModelProvider(activity).get(PlayGameViewModel.class);
        ObrevoActivityPlaygameBinding binding =
                ObrevoActivityPlaygameBinding.inflate(activity.getLayoutInflater());
        // The generated field networkDelay must be the same view that id network_delay finds in
        // the inflated root.
        assertSame(binding.getRoot().findViewById(R.id.network_delay), binding.networkDelay);
        binding.setViewmodel(viewModel);
        // Without a lifecycle owner the binding would not observe the LiveData fields, and
        // setValue would not update the views.
        binding.setLifecycleOwner(activity);

        viewModel.mLatency.setValue("35");
        shadowOf(Looper.getMainLooper()).idle();
        String label = activity.getString(R.string.common_latency);
        // The shown text is the latency label, then ": ", then the value, then "ms". "35"
        // therefore displays as "label: 35ms".
        assertEquals(label + ": 35ms", binding.networkDelay.getText().toString());

        // Once stopped, the owner is below STARTED and LiveData observers are inactive. The 40 and
        // the HIDE state do not reach the views yet.
        controller.pause().stop();
        viewModel.mLatency.setValue("40");
        viewModel.mNetworkState.setValue(NetWorkState.HIDE.getValue());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label + ": 35ms", binding.networkDelay.getText().toString());

        // Restarting makes LiveData redeliver its latest values. The text becomes 40ms and the
        // HIDE state sets network_state to GONE.
        controller.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label + ": 40ms", binding.networkDelay.getText().toString());
        assertEquals(View.GONE, binding.networkState.getVisibility());
    }
}
