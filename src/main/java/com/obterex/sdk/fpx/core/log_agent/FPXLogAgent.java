/*
 * Facade over FunLogAgent for the core module's analytics. init builds the agent config and
 * initialises the agent on the UI thread, mirroring each reported batch to BITestManager. The
 * helper methods build fixed-shape JSON events for login, ordering and payment and send them
 * through traceEvent, which picks the track overload by tag. Game and user values are read from
 * FPXData at the moment each method runs.
 */
package com.obterex.sdk.fpx.core.log_agent;

import android.content.Context;

import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.bi.FPLogAgentConfig;
import com.obterex.sdk.bi.FunLogAgent;
import com.obterex.sdk.bi.bean.ReportEvent;
import com.obterex.sdk.fpx.core.FPXInternal;
import com.obterex.sdk.fpx.core.bitest.BITestManager;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.utils.FPXUtil;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class FPXLogAgent {

  private FPXLogAgent() {
  }

  /**
   * Backed by the holder class below, so the single instance is created on first use and only
   * once.
   */
  public static FPXLogAgent getInstance() {
    return FPXLogAgent.InstanceImpl.mInstance;
  }


  private boolean isInit = false;
  /**
   * Passed as the agent's maximum size in init.
   */
  private static final int MAX_SIZE = 10000;

  public void preInit(Context context) {
    FunLogAgent.getInstance().preInit(context);
  }

  /**
   * The config is built on the calling thread and handed to the UI thread. There the agent is
   * initialised, then the RUM frequency and the report callback are set, in that order.
   */
  public void init(String bagAppId, String bagAppKey, String bagUrl, String channelId,
      String subChannelId, String pkgChannel,
      String rumFrequency) {
    FunLog.i("[FPXLogAgent|init] appId:[{0}], appKey:[{1}], url:[{2}]",
        bagAppId, bagAppKey, bagUrl);
    FPLogAgentConfig config = new FPLogAgentConfig();
    config.setLogAgentAppId(bagAppId);
    config.setLogAgentAppKey(bagAppKey);
    config.setLogAgentUrl(bagUrl);

    config.setLogAgentMaxSize(MAX_SIZE);
    // The heartbeat interval is 60 * 1000 = 60000, the report time is 5 * 1000 = 5000, and the
    // report size is 50.
    config.setLogAgentHeartbeatInterval(60 * 1000);
    config.setLogAgentReportSize(50);
    config.setLogAgentReportTime(5 * 1000);

    config.setChannelId(channelId);
    config.setSubChannelId(subChannelId);

    config.setPkgChannel(pkgChannel);
    ThreadUtil.runOnUI(() -> {
      FunLogAgent.getInstance().initLogAgent(FPXInternal.getInstance().getContext(), config);
      FunLogAgent.getInstance().setRUMFrequency(StringUtil.toInt(rumFrequency));
      FunLogAgent.getInstance().setReportCallback(new FunLogAgent.onReportCallback() {
        @Override
        public void onCallback(List<ReportEvent> reportEvents) {
          // Every event in a reported batch is forwarded to BITestManager by name and data.
          for (ReportEvent reportEvent : reportEvents) {
            BITestManager.getInstance()
                .testToolTypeBI(reportEvent.getEventName(), reportEvent.getEventData());
          }
        }
      });

    });
  }

  public void setGameInfo(String areaId, String gameInfo) {
    FunLogAgent.getInstance().setAreaID(areaId);
    FunLogAgent.getInstance().setGameInfo(gameInfo);
  }

  /**
   * After the agent is told about the switch, user info is reset to an empty id and 0.
   */
  public void switchAccount() {
    FunLogAgent.getInstance().onSwitchAccount();
    FunLogAgent.getInstance().setUserInfo("", 0L);
  }

  public String getTrackingInfo() {
    return FunLogAgent.getInstance().getTrackingInfo();
  }

  /**
   * 登录开始
   */
  public void startLogin() {
    // Each event builder catches Throwable, so any failure while building or sending is logged and
    // never reaches the caller.
    try {
      JSONObject eventParam = new JSONObject();
      FunJson.put(eventParam, "type", "third_party_login_start");
      FunJson.put(eventParam, "datafrom", "sdk");
      FunJson.put(eventParam, "sys_version", "v1.0.1");
      FunJson.put(eventParam, "third_party", ConfigTools.INSTANCE.getFpxConfigByKey("channel_id"));
      // Sent with tag "fp_user_center" and event "core", which traceEvent passes straight to
      // track.
      getInstance().traceEvent("fp_user_center", "core", eventParam);
    } catch (Throwable e) {
      FunLog.e("FPXLogAgent.startLogin", e);
    }
  }

  /**
   * 登录结果
   */
  public void loginResult(boolean isOk, String errMsg) {
    try {
      JSONObject eventParam = new JSONObject();
      FunJson.put(eventParam, "type", "FPX_login_in");
      FunJson.put(eventParam, "datafrom", "sdk");
      FunJson.put(eventParam, "sys_version", "v1.0.1");
      // The ids are whatever FPXData holds at call time; success is encoded as 1 or 0.
      FunJson.put(eventParam, "login_account", FPXData.getInstance().getUserData().accountId);
      FunJson.put(eventParam, "channel_uid", FPXData.getInstance().getUserData().userId);
      FunJson.put(eventParam, "is_succeed", isOk ? 1 : 0);
      FunJson.put(eventParam, "reason", errMsg);
      getInstance().traceEvent("fp_user_center", "core", eventParam);
    } catch (Throwable e) {
      FunLog.e("FPXLogAgent.loginResult", e);
    }
  }

  /**
   * 下单点击
   */
  public void orderClick(String prodId, float marketPrice) {
    try {
      JSONObject eventParam = new JSONObject();
      FunJson.put(eventParam, "iap_product_id", prodId);
      // The price is truncated, not rounded: 6.99f becomes 6.
      FunJson.put(eventParam, "base_price", (int) marketPrice);
      getInstance().traceEvent("order_products", "core", eventParam);
    } catch (Throwable e) {
      FunLog.e("FPXLogAgent.orderClick", e);
    }
  }

  /**
   * 下单成功
   */
  public void orderResultSuccess(String orderId, String productId, String basePrice) {
    try {
      JSONObject eventParam = new JSONObject();
      FunJson.put(eventParam, "order_id", orderId);
      FunJson.put(eventParam, "iap_product_id", productId);
      // Here base_price stays the caller's string, unlike orderClick's truncated int.
      FunJson.put(eventParam, "base_price", basePrice);
      getInstance().traceEvent("order_products_success", "core", eventParam);
    } catch (Throwable e) {
      FunLog.e("FPXLogAgent.orderResultSuccess", e);
    }
  }

  /**
   * 下单失败
   */
  public void orderResultFail(String orderId, String productId, String basePrice, String errMsg) {
    try {
      JSONObject eventParam = new JSONObject();
      FunJson.put(eventParam, "order_id", orderId);
      FunJson.put(eventParam, "iap_product_id", productId);
      FunJson.put(eventParam, "base_price", basePrice);
      FunJson.put(eventParam, "reason", errMsg);
      getInstance().traceEvent("order_products_fail", "core", eventParam);
    } catch (Throwable e) {
      FunLog.e("FPXLogAgent.orderResultFail", e);
    }
  }

  /**
   * 支付结果
   */
  public void orderPayResult(int code, String errMsg) {
    try {
      JSONObject eventParam = new JSONObject();
      FunJson.put(eventParam, "pay_result_code", code);
      FunJson.put(eventParam, "reason", errMsg);
      getInstance().traceEvent("order_pay_result", "core", eventParam);
    } catch (Throwable e) {
      FunLog.e("FPXLogAgent.orderPayResult", e);
    }
  }

  public void antiAddictionKickOff() {
    FunLogAgent.getInstance().antiAddictionKickOff();
  }

  /**
   * Each field is parsed in its own try. A null or non-numeric value such as "abc" becomes 0 and
   * is logged without zeroing the others.
   */
  public void gameStart() {
    int rolelevel = 0;
    try {
      rolelevel = Integer.parseInt(FPXData.getInstance().getGameData().roleLevel);
    } catch (Throwable e) {
      FunLog.w(e.getMessage());
    }
    int viplevel = 0;
    try {
      viplevel = Integer.parseInt(FPXData.getInstance().getGameData().vipLevel);
    } catch (Throwable e) {
      FunLog.w(e.getMessage());
    }
    long createTime = 0;
    try {
      createTime = Long.parseLong(FPXData.getInstance().getGameData().createTimeTs);
    } catch (Throwable e) {
      FunLog.w(e.getMessage());
    }
    // Role id, aid and server id are passed as stored, without parsing.
    FunLogAgent.getInstance()
        .setPlayerInfo(FPXData.getInstance().getGameData().roleId, createTime, rolelevel,
            viplevel,
            FPXData.getInstance().getGameData().aid,
            FPXData.getInstance().getGameData().serverId);
  }

  @Deprecated
  public void traceEvent(String event, Map<String, Object> params) {
    // The deprecated map form converts through FPXUtil.mapToJson and delegates to the JSONObject
    // overload.
    this.traceEvent(event, FPXUtil.mapToJson(params));
  }

  /**
   * Plain events use "custom" as the second argument: traceEvent("level_up", p) ends in
   * track("level_up", "custom", p).
   */
  public void traceEvent(String event, JSONObject params) {
    traceEvent(event, "custom", params);
  }

  public void traceRum(String metric, String value, JSONObject params) {
    FunLogAgent.getInstance().trackRUM(metric, value, params);
  }

  @Deprecated
  public void traceRum(String metric, String value, Map<String, Object> params) {
    FunLogAgent.getInstance().trackRUM(metric, value, params);
  }

  public void traceXperf(String metric, JSONObject params) {
    FunLogAgent.getInstance().traceXperf(metric, params);
  }

  @Deprecated
  public void traceXperf(String metric, Map<String, Object> params) {
    FunLogAgent.getInstance().traceXperf(metric, params);
  }

  @Deprecated
  public void traceEvent(String tag, String event, Map<String, Object> params) {
    this.traceEvent(tag, event, FPXUtil.mapToJson(params));
  }

  /**
   * The first argument becomes track's first argument and the second becomes track's second,
   * except for the tags handled below.
   */
  public void traceEvent(String tag, String event, JSONObject params) {
    DLog.logger()
        .module("fpxCore")
        .clazz(this)
        .func("traceEvent", 3)
        .msgAppend("sdk-tracking: track log")
        .addArg("tag", event)
        .addArg("eventName", tag)
        .addArg("details", params)
        .logVerbose();
    // For "loading", "tutorial" and "tutorial_complete" the second argument is ignored:
    // traceEvent("loading", "custom", p) becomes track("loading", "core", p, null,
    // {"log_source":"app"}). Any other tag uses the three-argument track with both arguments as
    // given.
    switch (tag) {
      case "loading":
      case "tutorial":
      case "tutorial_complete":
        JSONObject json = new JSONObject();
        FunJson.put(json, "log_source", "app");
        FunLogAgent.getInstance().track(tag, "core", params, null, json);
        break;
      default:
        FunLogAgent.getInstance().track(tag, event, params);
    }
  }

  public void traceRisk(String key, JSONObject values) {
    FunLogAgent.getInstance().trackEagle(key, values, null);
  }

  @Deprecated
  public void traceRisk(String key, Map<String, Object> values) {
    // A null map passes null through; otherwise the map's entries go into a new JSONObject.
    JSONObject json = null;
    if (values != null) {
      json = new JSONObject(values);
    }
    FunLogAgent.getInstance().trackEagle(key, json, null);
  }

  /**
   * The instance is built when getInstance first touches this class, and JVM class initialisation
   * runs that only once.
   */
  private static class InstanceImpl {

    private static final FPXLogAgent mInstance = new FPXLogAgent();
  }
}
