/*
 * Holds the verification status and settings parsed from a server JSON response. parseJson fills
 * the top-level status fields first, then the reporting settings from the nested "conf" object,
 * then the display strings from "conf.tip_map". Missing int status fields become -1, a missing
 * "remain" becomes 3 and a missing report interval becomes 60. The getters and setters read and
 * write the same fields, so callers can adjust values after parsing. A failed parse leaves the
 * fields already assigned before the failure overwritten.
 */
package com.obterex.sdk.auth.userverify.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class UserVerifyConfig {

    private int authStatus;
    private int isAdult;
    private int isWhite;
    private String tipMsg;
    private int isPlay;

    /**
     * These fields are written only when "conf" is present. They keep their construction defaults
     * (0 or null) or values from an earlier parse until then.
     */
    private long reportInterval;
    private String reportHost;
    private int pendingOpenSwitch;
    private String tipsAuthPolicy;
    private String tipsPendingNoGame;
    private String tipsUderageTip;
    private String tipsTimeoutUnderage;
    private String tipsLoginUnderage;
    private String tipsSubmitTip;
    private String tipsSubmitcountOver;
    private int remain;

    /**
     * Reads leniently with opt* defaults and throws only when "conf" or "conf.tip_map" is missing
     * or not an object. For example, {"auth_status":1} sets authStatus=1, isAdult=-1, isWhite=-1,
     * isPlay=-1 and remain=3, then throws with the whole input in the message.
     */
    public void parseJson(JSONObject data) throws JSONException {
        authStatus = data.optInt("auth_status", -1);
        isAdult = data.optInt("is_adult", -1);
        isWhite = data.optInt("is_white", -1);
        // optString without a fallback yields "" for a missing key. So after a parse the string
        // fields are never null, though they start as null before any parse.
        tipMsg = data.optString("tip_msg");
        isPlay = data.optInt("is_play", -1);
        // remain falls back to 3 rather than -1 when the key is absent.
        remain = data.optInt("remain", 3);


        JSONObject conf = data.optJSONObject("conf");
        if (conf != null) {
            // The fallback of 60 applies only when "conf" exists but lacks "report_interval". If
            // "conf" is missing, the method throws before reaching this line.
            reportInterval = conf.optLong("report_interval", 60);
            reportHost = conf.optString("report_host", "");
            pendingOpenSwitch = conf.optInt("pending_open_switch", -1);

            // All seven tip strings come from this one nested object. Its absence is treated as
            // malformed data even though the reporting settings above were already stored.
            JSONObject tipMap = conf.optJSONObject("tip_map");
            if (tipMap != null) {
                tipsAuthPolicy = tipMap.optString("auth_policy");
                tipsPendingNoGame = tipMap.optString("pending_nogame");
                tipsUderageTip = tipMap.optString("underage_tip");
                tipsLoginUnderage = tipMap.optString("login_underage_tip");
                tipsSubmitTip=tipMap.optString("submit_tip");
                tipsTimeoutUnderage=tipMap.optString("timeout_underage_tip");
                tipsSubmitcountOver=tipMap.optString("submitcount_over_tip");
            } else {
                // The message embeds the whole "conf" object, which helps tell which nesting level
                // was missing.
                throw new JSONException("data error:" + conf.toString());
            }

        } else {
            throw new JSONException("data error:" + data.toString());
        }
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public String getTipsSubmitcountOver() {
        return tipsSubmitcountOver;
    }

    public void setTipsSubmitcountOver(String tipsSubmitcountOver) {
        this.tipsSubmitcountOver = tipsSubmitcountOver;
    }

    public String getTipsTimeoutUnderage() {
        return tipsTimeoutUnderage;
    }

    public void setTipsTimeoutUnderage(String tipsTimeoutUnderage) {
        this.tipsTimeoutUnderage = tipsTimeoutUnderage;
    }

    public String getTipsLoginUnderage() {
        return tipsLoginUnderage;
    }

    public void setTipsLoginUnderage(String tipsLoginUnderage) {
        this.tipsLoginUnderage = tipsLoginUnderage;
    }

    public String getTipsSubmitTip() {
        return tipsSubmitTip;
    }

    public void setTipsSubmitTip(String tipsSubmitTip) {
        this.tipsSubmitTip = tipsSubmitTip;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public int getIsAdult() {
        return isAdult;
    }

    public void setIsAdult(int isAdult) {
        this.isAdult = isAdult;
    }

    public int getIsWhite() {
        return isWhite;
    }

    public void setIsWhite(int isWhite) {
        this.isWhite = isWhite;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }

    public int getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(int isPlay) {
        this.isPlay = isPlay;
    }

    public long getReportInterval() {
        return reportInterval;
    }

    public void setReportInterval(long reportInterval) {
        this.reportInterval = reportInterval;
    }

    public String getReportHost() {
        return reportHost;
    }

    public void setReportHost(String reportHost) {
        this.reportHost = reportHost;
    }

    public int getPendingOpenSwitch() {
        return pendingOpenSwitch;
    }

    public void setPendingOpenSwitch(int pendingOpenSwitch) {
        this.pendingOpenSwitch = pendingOpenSwitch;
    }

    public String getTipsAuthPolicy() {
        return tipsAuthPolicy;
    }

    public void setTipsAuthPolicy(String tipsAuthPolicy) {
        this.tipsAuthPolicy = tipsAuthPolicy;
    }

    public String getTipsPendingNoGame() {
        return tipsPendingNoGame;
    }

    public void setTipsPendingNoGame(String tipsPendingNoGame) {
        this.tipsPendingNoGame = tipsPendingNoGame;
    }

    public String getTipsUderageTip() {
        return tipsUderageTip;
    }

    public void setTipsUderageTip(String tipsUderageTip) {
        this.tipsUderageTip = tipsUderageTip;
    }
}
