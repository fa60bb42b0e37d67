/*
 * Maps core event names to priority flags and answers, for each event, whether it belongs to the
 * P0, P1 or P2 group; events not in the map get fixed defaults.
 */
package com.obterex.sdk.bi.component;

import java.util.HashMap;
import java.util.Map;

public class BaseFieldManager {
    // Per-event bit flags: bit 0 = P0, bit 1 = P1, bit 2 = P2
    public static final Map<String, Integer> FILE_CONF_MAP;

    static {
        FILE_CONF_MAP = new HashMap<>();
        // 5 is binary 101, so isP0 and isP2 are true and isP1 is false; 3 means P0 and P1, 7 means
        // all three, and 1 means P0 only.
        FILE_CONF_MAP.put("launch_start", 5);
        FILE_CONF_MAP.put("sm_fp_start", 5);
        FILE_CONF_MAP.put("first_open", 5);
        FILE_CONF_MAP.put("session_start", 7);
        FILE_CONF_MAP.put("session_end", 3);
        FILE_CONF_MAP.put("launch_end", 3);
        FILE_CONF_MAP.put("heart_beat", 7);
        FILE_CONF_MAP.put("anti_addiction_kick_off", 3);
        FILE_CONF_MAP.put("user_certification", 3);
        FILE_CONF_MAP.put("focus_in", 3);
        FILE_CONF_MAP.put("focus_out", 3);
        FILE_CONF_MAP.put("loading", 1);
        FILE_CONF_MAP.put("tutorial", 3);
        FILE_CONF_MAP.put("tutorial_complete", 3);
        FILE_CONF_MAP.put("new_user", 7);
    }

    public static boolean isP0(String eventName) {
        Integer conf = FILE_CONF_MAP.get(eventName);
        // An event missing from the map counts as P0 and P1 but, per isP2, never as P2; a custom
        // event name therefore gives true, true, false.
        return conf == null ? true : ((conf & 1) == 1);
    }

    public static boolean isP1(String eventName) {
        Integer conf = FILE_CONF_MAP.get(eventName);
        return conf == null ? true : ((conf >> 1 & 1) == 1);
    }

    public static boolean isP2(String eventName) {
        Integer conf = FILE_CONF_MAP.get(eventName);
        return conf == null ? false : ((conf >> 2 & 1) == 1);
    }

}
