/*
 * Reports account risk analytics: each method builds a map tagged with an event type and datafrom
 * "sdk", adds one value, and passes it to FPXLogAgent.traceEvent under "fp_user_center" and
 * "core". Failures are caught and logged with FunLog, so reporting never throws into the caller.
 */
package com.obterex.sdk.fpx.platform.bi;

import com.milavia.sdk.base.log.FunLog;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;

import java.util.HashMap;
import java.util.Map;

public class BIManager {

    public static BIManager instance;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static BIManager getInstance() {
        if (instance == null) {
            instance = new BIManager();
        }
        return instance;
    }

    /**
     * 命中中高风险账号记录
     *
     * @param riskType 风控类型
     */
    public void riskRecord(int riskType) {
        try {
            Map<String, Object> extension = new HashMap<>();
            extension.put("type", "account_risk_record");
            extension.put("datafrom", "sdk");
            extension.put("risk_type", riskType);
            FPXLogAgent.getInstance().traceEvent("fp_user_center", "core", extension);
        } catch (Throwable e) {
            FunLog.e("riskRecord", e);
        }
    }

    /**
     * 中风险账号最终是否完成风控校验
     *
     * @param isSucceed true 表示风控校验成功
     */
    public void riskVerification(boolean isSucceed) {
        try {
            Map<String, Object> extension = new HashMap<>();
            extension.put("type", "middle_risk_verification");
            extension.put("datafrom", "sdk");
            // The flag is sent as 1 or 0 rather than as a boolean.
            extension.put("is_succeed", isSucceed ? 1 : 0);
            FPXLogAgent.getInstance().traceEvent("fp_user_center", "core", extension);
        } catch (Throwable e) {
            FunLog.e("riskVerification", e);
        }
    }

}
