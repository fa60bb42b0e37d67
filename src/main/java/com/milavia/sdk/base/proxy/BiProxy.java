package com.milavia.sdk.base.proxy;

import com.milavia.sdk.base.log.FunLog;

import org.json.JSONObject;

import java.util.Map;

/**
 * Lets modules report BI events without depending on the BI module, which installs the agent.
 * Without an agent the events are only logged.
 */
public final class BiProxy {

    private static volatile ILogAgent sLogAgent = new ILogAgent() {
    };

    private BiProxy() {
    }

    public static void setLogAgent(ILogAgent logAgent) {
        if (logAgent != null) {
            sLogAgent = logAgent;
        }
    }

    public static void track2(String tag, String eventName, JSONObject data) {
        sLogAgent.track2(tag, eventName, data);
    }

    public static void eagle(String eventName, JSONObject data) {
        sLogAgent.eagle(eventName, data);
    }

    /** Logs each event; the BI module's agent also sends it. **/
    public static abstract class ILogAgent {
        public void track(String tag, String eventName, Map<String, Object> data) {
            FunLog.d("[BiProxy|track] {0} {1} {2}", tag, eventName, data);
        }

        public void track2(String tag, String eventName, JSONObject data) {
            FunLog.d("[BiProxy|track2] {0} {1} {2}", tag, eventName, data);
        }

        public void eagle(String eventName, JSONObject data) {
            FunLog.d("[BiProxy|eagle] {0} {1}", eventName, data);
        }
    }
}
