// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves. There is no
// Alipay here, so every payment ends unpaid: payV2 answers "6001", the user cancelled.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask(stand-in)";

    public PayTask(Activity activity) {
    }

    /**
     * Never pays: the result carries resultStatus "6001" (cancelled), memo "cancel" and an empty
     * result, whatever the order string.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Log.w(TAG, "payV2: Alipay is not available, payment not made");
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "cancel");
        result.put("result", "");
        return result;
    }
}
