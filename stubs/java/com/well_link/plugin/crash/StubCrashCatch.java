// Stand-in for the crash-reporting plugin's crash catcher, which cannot be had: it reports nothing,
// it keeps what the host hands it so a test or the start command can read it.
package com.well_link.plugin.crash;

import com.eldanex.bridge.crashsdk.ICrashCatch;
import com.obrevo.utils.prototol.GameSchemeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubCrashCatch implements ICrashCatch {
    /**
     * The last value the host set under each setter's name (e.g. "tenantId", "recordId").
     */
    public final Map<String, Object> values = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    /**
     * Lifecycle calls in order: "init", "onGameStart", "onGamePause", "onGameResume", "onGameExit".
     */
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void setTenantId(String tenantId) {
        values.put("tenantId", tenantId);
    }

    @Override
    public void setContainerSdkVerName(String verName) {
        values.put("containerSdkVerName", verName);
    }

    @Override
    public void setContainerSdkVerCode(String verCode) {
        values.put("containerSdkVerCode", verCode);
    }

    @Override
    public void setReportUrlDomain(String domain) {
        values.put("reportUrlDomain", domain);
    }

    @Override
    public void init(String initParam) {
        values.put("initParam", initParam);
        events.add("init");
    }

    @Override
    public void setStartGameTime(long startGameTime) {
        values.put("startGameTime", startGameTime);
    }

    @Override
    public void setRecordId(String recordId) {
        values.put("recordId", recordId);
    }

    @Override
    public void setUserId(String userId) {
        values.put("userId", userId);
    }

    @Override
    public void onGameStart(GameSchemeEnum gameScheme) {
        events.add("onGameStart");
    }

    @Override
    public void onGamePause() {
        events.add("onGamePause");
    }

    @Override
    public void onGameResume() {
        events.add("onGameResume");
    }

    @Override
    public void onGameExit(boolean exitStream) {
        events.add("onGameExit");
    }

    @Override
    public String getWLCrashVersion() {
        return String.valueOf(StubCrashPluginApp.VERSION_CODE);
    }
}
