/*
 * Process-wide singleton around the optional BiTest library. init checks that the class exists,
 * initializes it, and turns FunLog debug logging on only when BiTest reports a test app. The
 * isInit flag gates both reporting methods, which forward BI and ad events to BiTest and catch and
 * log any Throwable instead of passing it to the caller.
 */
package com.obterex.sdk.fpx.core.bitest;

import android.content.Context;
import android.util.Log;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.bi.test.BiTest;

import java.util.Map;

import org.json.JSONObject;

public class BITestManager {
    /**
     * Stays false until init gets through BiTest initialization; on any failure the catch resets
     * it, so both report methods do nothing.
     */
    private boolean isInit = false;
    private boolean isLogEnable = false;

    private BITestManager() {
    }

    /**
     * Holder idiom: the first call loads InstanceImpl, and class initialization builds the
     * instance thread-safely.
     */
    public static BITestManager getInstance() {
        return InstanceImpl.mInstance;
    }

    public void init(Context context) {
        try {
            // Throws when the library is absent from the classpath, so no BiTest call below runs.
            Class.forName("com.obterex.sdk.bi.test.BiTest");
            BiTest.getInstance().init(context);
            isInit = true;
            // The test app check decides debug logging: found turns FunLog debug on, not found
            // turns it off.
            if (BiTest.getInstance().checkHasTestApp()) {
                FunLog.setDebugConfig(true);
                Log.d("F+Sdk", "检测到TEST APP，开启LOG");
                isLogEnable = true;
            } else {
                FunLog.setDebugConfig(false);
                Log.d("F+Sdk", "未检测到TEST APP，关闭LOG");
                isLogEnable = false;
            }
        } catch (Throwable e) {
            FunLog.e("BITestManager.init", e);
            isInit = false;
        }
    }

    public boolean isLogEnable() {
        return isLogEnable;
    }

    public void testToolTypeBI(String logName, String result) {
        if (isInit) {
            try {
                BiTest.getInstance().testToolType("bi", "fpx_logagent", logName, result);
            } catch (Throwable e) {
                FunLog.e("BITestManager.testToolTypeBI", e);
            }
        }
    }

    public void testToolTypeAD(String adType, Map<String, Object> trackerParams) {
        if (isInit) {
            try {
                JSONObject params = new JSONObject();
                // Copies each tracker entry into a JSONObject; a null map throws here, and the
                // catch logs it.
                for (String key : trackerParams.keySet()) {
                    params.put(key, trackerParams.get(key));

                }
                BiTest.getInstance().testToolType("ad", "fpx_logagent", adType, params);
            } catch (Throwable e) {
                FunLog.e("BITestManager.testToolTypeAD", e);
            }
        }
    }

    private static class InstanceImpl {
        private static final BITestManager mInstance = new BITestManager();
    }
}
