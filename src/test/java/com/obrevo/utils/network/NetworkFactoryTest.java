/*
 * Feeds network state changes to the NetworkFactory singleton through NetChangeListener and checks
 * that the factory keeps the latest state and calls each registered callback once per actual
 * change, not again for a repeated state.
 */
package com.obrevo.utils.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obrevo.solid.entity._enum.NetworkTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cgryz.NetChangeListener;

@RunWith(RobolectricTestRunner.class)
public class NetworkFactoryTest {

    @Test
    public void stateChangeIsKeptAndToldOnceToEachCallback() {
        NetworkFactory factory = NetworkFactory.getInstance();
        // Seeds the shared singleton as connected, so the first NOT_CONNECTED below is a change.
        factory.mActivityNetworkType = NetworkTypeEnum.CONNECTED;
        List<NetworkTypeEnum> told = new ArrayList<>();
        NetworkChangeCallback callback = told::add;
        factory.addNetworkChangeCallback(callback);
        NetChangeListener listener = new NetChangeListener(factory);
        try {
            listener.onNetStateChanged(NetworkTypeEnum.NOT_CONNECTED);
            // The same state again brings no second call.
            listener.onNetStateChanged(NetworkTypeEnum.NOT_CONNECTED);

            assertFalse(factory.isNetworkConnected());
            assertEquals(1, told.size());

            // Back to connected is a change, so the callback count goes to 2.
            listener.onNetStateChanged(NetworkTypeEnum.CONNECTED);
            assertTrue(factory.isNetworkConnected());
            assertEquals(2, told.size());
        } finally {
            // Removes the callback from the singleton so later tests do not feed this list.
            factory.removeNetworkChangeCallback(callback);
        }
    }
}
