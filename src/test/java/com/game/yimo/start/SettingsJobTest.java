package com.game.yimo.start;

import android.widget.CompoundButton;

import com.game.yimo.R;
import com.game.yimo.game.enums.BitrateActiveEnum;
import com.game.yimo.game.enums.NetWorkState;
import com.game.yimo.module.SharedPreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 12: the main screen's settings button opens the settings screen; quality, network overlay
 * and optimal node are stored, and the screen opened again shows them.
 */
public class SettingsJobTest extends AppStartTestBase {

    @Test
    public void settingsAreStored() throws Exception {
        AppStart app = new AppStart(null).start(LOGIN + ";tap:我知道了;tap:setting_icon;"
                + "tap:standard_definition;tap:network_detail;tap:switch_optimal_node;tap:exit_icon");
        assertEquals(BitrateActiveEnum.SD.getValue(),
                SharedPreferencesUtil.getInt(RuntimeEnvironment.getApplication(), "SETTING_BITRATE"));
        assertEquals(NetWorkState.DETAIL.getValue(),
                SharedPreferencesUtil.getInt(RuntimeEnvironment.getApplication(), "SETTING_NETWORK_STATE"));
        assertFalse(SharedPreferencesUtil.getBoolean(RuntimeEnvironment.getApplication(), "SETTING_OPTIMAL_NODE", true));
        // The closed settings screen is gone: the main screen shows again.
        assertFalse(app.texts().contains("画质"));
        assertTrue(app.texts().contains("开始游戏"));

        app.steps("tap:setting_icon");
        assertTrue(((CompoundButton) app.activity().findViewById(R.id.standard_definition)).isChecked());
        assertTrue(((CompoundButton) app.activity().findViewById(R.id.network_detail)).isChecked());
        assertFalse(((CompoundButton) app.activity().findViewById(R.id.switch_optimal_node)).isChecked());
    }
}
