/*
 * Checks WLStorageFactory's named stores under Robolectric: game parameters saved by
 * GameParamsService land in the store named STORE_NAME and in the SharedPreferences file of that
 * name, and HostAppInfo reads its values from the host-app-info store. The factory keeps stores
 * for the whole process, so a test that writes a value another test depends on removes it again.
 */
package com.obrevo.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obrevo.storage.entity.HostAppInfo;
import com.obrevo.utils.WLCGProcessUtils;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import serviceimpl.GameParamsService;

@RunWith(RobolectricTestRunner.class)
public class WLStorageFactoryTest {

    @Test
    public void gameParamsAreSavedToTheirStoreAndRemovable() {
        Application app = RuntimeEnvironment.getApplication();
        Map<String, Object> params = new HashMap<>();
        params.put("recordId", "r-1");
        params.put("connectType", 1);
        // A null value in the map, saved together with the others.
        params.put("nodeId", null);
        new GameParamsService().forContext(app).save(params);

        StorageProtol store = WLStorageFactory.getInstance().getStorageProtocol(app, GameParamsService.STORE_NAME);
        assertEquals("r-1", store.getString("recordId"));
        // Non-string values come back as their text, 1 as "1".
        assertEquals("1", store.getString("connectType"));
        // The same value is visible through plain SharedPreferences under the store name, which
        // shows the store is backed by that file.
        assertEquals("r-1", app.getSharedPreferences(GameParamsService.STORE_NAME, 0).getString("recordId", null));

        store.remove("recordId");
        // A removed key reads as null.
        assertNull(store.getString("recordId"));
    }

    @Test
    public void hostAppInfoDefaultLetsThisProcessInstall() {
        Application app = RuntimeEnvironment.getApplication();
        HostAppInfo info = WLStorageFactory.getInstance().getStorageHostAppInfo(app);

        // With nothing stored, the init type defaults to 0 and the main process name to this
        // process's name.
        assertEquals(0, info.getPluginInitType());
        assertEquals(WLCGProcessUtils.getCurrentProcessName(app), info.getAppMainProcessName());

        StorageProtol store = WLStorageFactory.getInstance().getStorageProtocol(app, WLStorageFactory.HOST_APP_INFO_STORE);
        store.putString(HostAppInfo.KEY_PLUGIN_INIT_TYPE, "1");
        // info was fetched before the write yet returns the new value, so it reads from the store
        // on each call rather than holding a copy.
        assertEquals(1, info.getPluginInitType());
        // The factory keeps its stores for the process: later tests must find the default again.
        store.remove(HostAppInfo.KEY_PLUGIN_INIT_TYPE);
    }
}
