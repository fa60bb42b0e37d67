/*
 * Keeps one process-wide registry of ad plugin objects, created by reflection from the "sdk_list"
 * entries of the advert config, and passes lifecycle callbacks, tracking events, internal messages
 * and reward-video requests on to them. attachBaseContext must run first, because it fills the
 * registry that every other method iterates. preInit and init then start the plugins, with the
 * attribution plugin handled on its own when preloading is on. Most forwarding methods are gated
 * by allowAdStrategy, which can switch reporting off after a stored number of days. When the
 * strategy library is present, purchase events it delivers are reported as ad_payment through
 * trackInternal, while track drops caller-sent ad_payment events as long as isLaunchAdStrategy is
 * 1.
 */
package com.obterex.sdk.fpx.advert;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.DLog;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunChannelReader;
import com.milavia.sdk.base.utils.FunDevice;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunMapUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.fp.ads.strategy.FPAdsStrategy;
import com.obterex.fp.ads.strategy.bean.AdsEvent;
import com.obterex.fp.ads.strategy.bean.InitConfig;
import com.obterex.fp.ads.strategy.bean.StrategyRules;
import com.obterex.sdk.fpx.advert.utils.FPCheckClass;
import com.obterex.sdk.fpx.core.base.OnWrapperListener;
import com.obterex.sdk.fpx.core.utils.ClassUtils;
import com.obterex.sdk.fpx.core.utils.FunSdkUtils;
import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.obterex.sdk.fpx.core.utils.StringUtil;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.core.wrapper.interfaces.FuncImpler;
import com.obterex.sdk.fpx.core.wrapper.permission.PermissionInfo;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertWrapperInternal {

  private static final AdvertWrapperInternal sInstance = new AdvertWrapperInternal();

  /**
   * Three states: -1 means the strategy was not started, 1 means it was started or the rules say
   * payments use it, and 0 means the rules say they do not. Only 1 makes track drop ad_payment.
   */
  private int isLaunchAdStrategy = -1;

  /**
   * Keyed by plugin class name, so a second attachBaseContext reuses the same instance.
   * ConcurrentHashMap iteration order is unspecified, so plugins are not called in config order.
   */
  private final Map<String, AdvertTemplate> advertTemplateList = new ConcurrentHashMap<>();
  /**
   * Holds the last accepted call time in milliseconds for each API name, read and written only by
   * fastCallCheck.
   */
  private final Map<String, Long> mLastCallTs = new HashMap<>();

  /**
   * Cached result of allowAdStrategy. It starts true and is set false only together with the
   * stored "allow_ad_strategy_report" flag, or when that flag is already false.
   */
  private boolean isAllowReport = true;


  public static AdvertWrapperInternal getInstance() {
    return sInstance;
  }

  void attachBaseContext(Application application, Context context, String config) {
    attachBaseContext(context, JsonUtils.parseObject(config));
  }

  void attachBaseContext(Context context, JSONObject advertConfig) {
    if (advertConfig == null) {
      FunLog.e("advert module init failed, not found config");
      return;
    }
    
    // Each array element describes one plugin. An absent or empty array leaves the registry empty,
    // so later forwarding calls do nothing and trackInternal logs that no instance exists.
    JSONArray sdkList = advertConfig.optJSONArray("sdk_list");
    if (sdkList == null || sdkList.length() <= 0) {
      FunLog.e("advert module init failed, not found sdk list");
      return;
    }
    
    for (int i = 0; i < sdkList.length(); i++) {
      JSONObject sdkConfig = sdkList.optJSONObject(i);
      if (sdkConfig == null) {
        // 跳过无效或空的配置项
        continue;
      }
      String className = sdkConfig.optString("plugin_class_name");
      // Reusing the cached instance lets repeated attach calls feed new config to the same object
      // instead of creating duplicates.
      AdvertTemplate advertTemplate = advertTemplateList.get(className);
      if (advertTemplate == null) {
        if (!ClassUtils.checkClass(className, AdvertTemplate.class)) {
          continue;
        }
        advertTemplate = ClassUtils.getInstance(className, AdvertTemplate.class);
        advertTemplateList.put(className,advertTemplate);
      }
      if (advertTemplate != null) {
        // 不接受 JSONObject 配置的实现，改用字符串配置
        if (!advertTemplate.attachBaseContext(context, sdkConfig)) {
          advertTemplate.attachBaseContext(context, sdkConfig.toString());
        }
      }
    }
  }

  void appOnCreate(Context context) {
    if (!allowAdStrategy()) {
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onCreate(context);
    }
  }

  /**
   * 生成一个事件参数映射规则对象
   * @param track_obj 映射规则的json
   * @return EventMapRuler 返回规则对象
   */
  public EventMapRuler getEventMapRuler(JSONObject track_obj) {
    return new EventMapRuler(track_obj);
  }

  // 所有埋点打点的统一入口
  public void track(Map<String, Object> params) {
    // A null params map, or one without event_id, is logged at verbose level and dropped.
    Object eventIdObj = params == null ? null : params.get("event_id");
    if (eventIdObj == null) {
      DLog.logger().module("fpxAds").clazz(this).func("track", 1)
              .msgAppend("sdk-tracking: advert, not found event_id, not report")
              .addArg("params", params)
              .logVerbose();
      return;
    }
    // event_id is converted to a string so non-String ids still match. ad_payment is skipped only
    // while isLaunchAdStrategy is 1, because the strategy callback then reports purchases itself.
    String eventId = StringUtil.toString(eventIdObj);
    // 使用广告策略时，ad_payment 由策略回调汇报
    if ("ad_payment".equals(eventId) && isLaunchAdStrategy==1) {
      DLog.logger().module("fpxAds").clazz(this).func("track", 1)
              .msgAppend("sdk-tracking: advert, is ad_payment and use ads strategy, not report")
              .addArg("params", params)
              .logVerbose();
      return;
    }
    trackInternal(eventId, params);
  }

  /**
   * Shared by track and the strategy purchase callback. The callback calls it directly, so its
   * ad_payment events bypass the filter in track.
   */
  private void trackInternal(String eventId, Map<String, Object> params) {
    if (advertTemplateList.isEmpty()) {
      DLog.logger().module("fpxAds").clazz(this).func("trackInternal", 2)
              .msgAppend("sdk-tracking: advert, instance does not exist")
              .addArg("params", params)
              .logVerbose();
      return;
    }
    if (!allowAdStrategy()) {
      DLog.logger().module("fpxAds").clazz(this).func("trackInternal", 2)
              .msgAppend("sdk-tracking: advert, ads strategy not allowed")
              .addArg("params", params)
              .logWarn();
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.track(eventId, params);
    }
  }



  /**
   * Not gated by allowAdStrategy, so internal messages reach every registered plugin even after
   * reporting is switched off.
   */
  public void innerCommunication(String communicationType, Map<String, Object> params) {
    // 内部模块通信，FunSDK中内部模块发送给广告模块
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.innerCommunication(communicationType, params);
    }
  }

  // 先初始化除归因实现以外的所有广告实现
  public void preInit() {
    // The attribution plugin is taken out of the map, realInit starts the rest, and then it is put
    // back so init can start it alone. If no attribution plugin is registered, preInit starts
    // nothing.
    FunLog.i("advertImpl preInit");
    if(advertTemplateList.get(FPCheckClass.attributionClassPath)!=null) {
      AdvertTemplate attributionTemplate = advertTemplateList.get(FPCheckClass.attributionClassPath);
      advertTemplateList.remove(FPCheckClass.attributionClassPath);
      realInit(new HashMap<String, String>(), null);
      advertTemplateList.put(FPCheckClass.attributionClassPath,attributionTemplate);
    }
  }

  // 初始化
  void init(Map<String, String> config, OnWrapperListener listener) {
    // 处理ad策略接口
    if(FPCheckClass.isStrategyExist()&&!FunLanguageUtils.isAPPGlobal()) {
      // This branch runs only when the strategy library class is present and
      // FunLanguageUtils.isAPPGlobal returns false.
      FunLog.i("ad_strategy start");
      // Set before the server rules arrive, so ad_payment events sent through track are dropped
      // from here on. The only exceptions are the rules callback setting 0 or the empty-URL branch
      // resetting it.
      isLaunchAdStrategy = 1;
      String requestUrl = ConfigTools.INSTANCE.getHttpDomainUrl("ad_strategy");
      if (TextUtils.isEmpty(requestUrl)) {
        FunLog.e("ad_strategy url is null");
        // An empty URL skips the strategy, resets isLaunchAdStrategy, and templates still initialize.
        isLaunchAdStrategy = -1;
      } else {
      InitConfig initConfig = new InitConfig();
      String appID = ConfigTools.INSTANCE.getFpxConfigByKey("app_id").toString();
      initConfig.setAppId(appID);
      initConfig.setBaseUrl(requestUrl);
      String adPackageLabel = FunDevice.getAdPackageLabel();
      // The package id is "<sub_channel_id>.<ad package label>", or an empty string when the
      // device has no ad package label.
      String platformId = TextUtils.isEmpty(adPackageLabel) ? "" : ConfigTools.INSTANCE.getFpxConfigByKey("sub_channel_id")+"." + adPackageLabel;
      initConfig.setPackageId(platformId);
      String subChannelCode = getSubChannelCode();
      initConfig.setSubChannelCode(subChannelCode);
      initAdStrategy(initConfig, FunSdk.getAppContext());
      }
    }
    // With preloading, only the attribution plugin is started here, which pairs with preInit
    // starting the others. If no attribution plugin is registered, all plugins are started
    // instead.
    if(FunSdkUtils.hasPreload()){
      AdvertTemplate attributionTemplate = advertTemplateList.get(FPCheckClass.attributionClassPath);
      if(attributionTemplate!=null){
        attributionTemplate.init();
      }else {
        realInit(new HashMap<String, String>(), null);
      }
    }else {
      realInit(config, listener);
    }
  }

  /**
   * Calls init on every registered plugin unless allowAdStrategy returns false.
   */
  private void realInit(Map<String, String> config, OnWrapperListener listener) {
    if(!allowAdStrategy()) {
      return;
    }
    FunLog.i("advertImpl init");
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.init();
    }
  }

  /**
   * The lifecycle forwarders from here to onDestroy share one pattern: return early when
   * allowAdStrategy is false, otherwise pass the call to every registered plugin.
   */
  void onStart() {
    if (!allowAdStrategy()) {
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onStart();
    }
  }


  void onResume() {
    if (!allowAdStrategy()) {
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onResume();
    }
  }

  void onPause() {
    if (!allowAdStrategy()) {
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onPause();
    }
  }

  void onStop() {
      if (!allowAdStrategy()) {
        return;
      }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onStop();
    }
  }

  void onRestart() {
    if (!allowAdStrategy()) return;
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onRestart();
    }
  }

  void onNewIntent(Intent intent) {
      if (!allowAdStrategy()) {
        return;
      }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onNewIntent(intent);
    }
  }

  void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (!allowAdStrategy()) {
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onActivityResult(requestCode, resultCode, data);
    }
  }

  void onConfigurationChanged(Configuration newConfig) {
      if (!allowAdStrategy()) {
        return;
      }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onConfigurationChanged(newConfig);
    }
  }

  void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (!allowAdStrategy()) {
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  void onDestroy() {
    if (!allowAdStrategy()) {
      return;
    }
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      advertTemplate.onDestroy();
    }
  }

  /**
   * Concatenates every plugin's permission list and skips plugins that return null. It is not
   * gated by allowAdStrategy, and duplicates across plugins are kept.
   */
  List<PermissionInfo> providerPermission() {
    List<PermissionInfo> permissionInfos = new ArrayList<>();
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      List<PermissionInfo> infos = advertTemplate.providerPermission();
      if (infos == null) {
        continue;
      }
      permissionInfos.addAll(infos);
    }
    return permissionInfos;
  }

  /**
   * Registers one callback object with the strategy library. Rules set isLaunchAdStrategy and the
   * stored callback-day window, and purchase events become ad_payment reports.
   */
  private void initAdStrategy(InitConfig config, final Context context){
    FPAdsStrategy.init(config,
            new FPAdsStrategy.AdsEventCallback() {
              //监听 策略接口
              @Override
              public void onStrategyRules(int i, String s, StrategyRules strategyRules) {
                // Only code 0 with non-null rules changes state. Any other result is logged and
                // leaves isLaunchAdStrategy as init set it.
                if (i == 0 && strategyRules != null) {
                  //是否开启广告策略
                  isLaunchAdStrategy = strategyRules.isPayUseStrategy()?1:0;
                  // Stored for allowAdStrategy, which reads "ad_strategy_callback_days" to decide
                  // how long after the recorded start day reporting stays on. A value of 0 means
                  // no limit.
                  int day = strategyRules.getCallbackDays();
                  FunSPref.putInt(context, "ad_strategy_callback_days", day);
                  FunLog.d("FPAdsStrategy==> onStrategyRules code = "+i +" msg = "+s + " isLaunchAdStrategy = "+isLaunchAdStrategy+ " day = "+day);

                } else {
                  FunLog.d("FPAdsStrategy==> onStrategyRules code = "+i +" msg = "+s );
                }
              }

              //监听 内购事件
              @Override
              public void onEvent(List<AdsEvent> list) {
                // Non-purchase events are ignored. A purchase without a param map or without a
                // price is not reported at all.
                FunLog.d("FPAdsStrategy==> onEvent = "+list.toString());
                for (AdsEvent adsEvent:list) {
                  if(adsEvent.isPurchase() ) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("productName", adsEvent.getParamMap() != null ? adsEvent.getParamMap().get("iap_product_name") : "");
                    params.put("productId", adsEvent.getParamMap() != null ? adsEvent.getParamMap().get("iap_product_id") : "");
                    params.put("currency", adsEvent.getParamMap() != null ? adsEvent.getParamMap().get("currency") : "");
                    if (adsEvent.getParamMap() != null && adsEvent.getParamMap().get("price") != null) {
                      // The price arrives in hundredths and is divided with integer arithmetic, so
                      // "1999" becomes 19. A non-numeric price makes Integer.parseInt throw out of
                      // the callback.
                      params.put("price", Integer.parseInt(adsEvent.getParamMap().get("price").toString()) / 100);
                      // 内购成功后作为 ad_payment 事件汇报
                      AdvertWrapperInternal.this.trackInternal("ad_payment",params);
                    }
                  }
                }

              }
            });

  }

  /**
   * Picks the first non-empty value of the sub channel code and the TT channel code, falls back to
   * "00000000", and prefixes the result with config values.
   */
  private String getSubChannelCode() {

    String rawSubCode = FunChannelReader.getSubChannelCode();
    String adPackageLabel = FunDevice.getAdPackageLabel();
    if (TextUtils.isEmpty(rawSubCode)) {
      rawSubCode = FunChannelReader.getTTChannelCode();
    }
    if (TextUtils.isEmpty(rawSubCode)) {
      //如果没有子渠道号，默认为 "00000000"
      rawSubCode = "00000000";
    }
    // Example: no ad package label, package_id P and raw code 00000000 give "P.00000000". With
    // label L and sub_channel_id S, the result is "S.L.00000000".
    if (TextUtils.isEmpty(adPackageLabel)) {
      return ConfigTools.INSTANCE.getFpxConfigByKey("package_id") + "." + rawSubCode;
    } else {
      return ConfigTools.INSTANCE.getFpxConfigByKey("sub_channel_id") + "." + adPackageLabel + "." + rawSubCode;
    }
  }

  /**
   * Decides whether plugins may receive lifecycle and tracking calls. With no app context it
   * allows the call and caches true.
   */
  private boolean allowAdStrategy() {
    Context context = FunSdk.getAppContext();
    if (context==null) {
      isAllowReport = true;
      return true;
    }
    // While the cached flag is true, the stored preferences are not read.
    if (isAllowReport) {
      return true;
    }
    // A stored false stays in place, because it is written only below and nothing here sets it
    // back to true.
    boolean isAllowReportSPref = FunSPref.getBool(context, "allow_ad_strategy_report",true);
    if(!isAllowReportSPref){
      isAllowReport = false;
      return false;
    }
    // ad_strategy_time holds the start day in seconds. A value of 0 means none was recorded yet,
    // so the current day is stored and reporting is allowed.
    long time = FunSPref.getLong(context, "ad_strategy_time",0);
    FunLog.i("allowAdStrategy time = "+time);
    if(time==0){
      // Shifts Unix seconds by eight hours and rounds down to a multiple of 86400. For example,
      // now = 100000 gives 128800; subtracting 128800 % 86400 = 42400 stores 86400.
      long currentTimeStamp = (System.currentTimeMillis()/1000) + (8*3600);
      currentTimeStamp = currentTimeStamp - (currentTimeStamp)%(24*3600);
      FunSPref.putLong(context, "ad_strategy_time",currentTimeStamp);
      isAllowReport = true;
      return true;
    }
    // With no stored window (0 days), reporting stays on with no time limit.
    int day = FunSPref.getInt(context, "ad_strategy_callback_days",0);
    FunLog.i("allowAdStrategy day = "+day);
    if(day==0){
      isAllowReport = true;
      return true;
    }
    long currentTimeStamp = System.currentTimeMillis()/1000;
    // Compares the current unshifted seconds with the stored day start. With time = 86400 and day
    // = 3, reporting stays on while now is at most 345600.
    if (currentTimeStamp - time <= day*24*3600L) {
      isAllowReport = true;
      return true;
    }
    // Past the window the false flag is persisted, so later calls and later app runs stay off.
    FunSPref.putBool(context, "allow_ad_strategy_report",false);
    isAllowReport = false;
    return false;
  }

  /**
   * @param params 配置参数
   */
  public void setAdConfig(Map<String, Object> params) {
    String adName = FunMapUtil.getString(params, "adName", null);
    String method = FunMapUtil.getString(params, "method", null);
    if (TextUtils.isEmpty(adName)) {
      FunLog.i("setAdConfig adName is empty");
      return;
    }
    if (TextUtils.isEmpty(method)) {
      FunLog.i("setAdConfig method is empty");
      return;
    }
    // The first plugin whose getAdvertName starts with adName, lowercased in the English locale,
    // receives the call through ClassUtils.invoke with the "advert" key, the method name and the
    // full params map. Later matches are not tried.
    for (AdvertTemplate advertTemplate : advertTemplateList.values()) {
      if (advertTemplate.getAdvertName().startsWith(adName.toLowerCase(Locale.ENGLISH))) {
        ClassUtils.invoke(advertTemplate, "advert", method, params);
        return;
      };
    }
    FunLog.i("setAdConfig can‘t find method");
  }

  public void createInviteLink(Map<String, Object> map) {
    // Only the first plugin whose getAdsPlatform equals the parsed platform creates the link. With
    // no match, nothing happens and no callback is sent.
    AdsPlatform platform = AdsPlatform.valueOfIgnoreCase(FunMapUtil.getString(map, "platform"));
    for (AdvertTemplate template: advertTemplateList.values()) {
      if (template.getAdsPlatform() == platform) {
        template.createInviteLink(map);
        break;
      }
    }
  }

  /**
   * Returns the map's live values view, so plugins registered later also appear through it.
   */
  public Collection<? extends FuncImpler> allFuncImpler() {
    return advertTemplateList.values();
  }
  

  /*
  载入激励视频广告
  apiName: loadRewardVideoAd
  param: platform、adId（广告单元ID）
   */
  public void loadRewardVideoAd(Map<String, Object> params) {
    FunLog.d("{1} >> AdvertWrapperInternal::loadRewardVideoAd > params: {2}", "fpxAds", params);
    String apiName = "loadRewardVideoAd";
    // The rate check runs before platform validation. A call later rejected for its platform still
    // updates the timestamp and blocks a retry within 1500 ms.
    if (fastCallCheck(apiName)) {
      return;
    }
    String platform = FunMapUtil.getString(params, "platform");
    // A named platform must have isAdRevenue set and a registered plugin; otherwise a failure
    // callback with code 0 is sent.
    if (!TextUtils.isEmpty(platform)) {
      AdsPlatform adsPlatform = AdsPlatform.valueOfIgnoreCase(platform);
      if (adsPlatform.isAdRevenue) {
        AdvertTemplate template = findTemplate(adsPlatform);
        if (template == null) {
          backFail(apiName, "not found platform impl: " + platform);
          return;
        }
        template.loadRewardVideoAd(params);

      } else {
        backFail(apiName, "not found ad platform: " + platform);
      }
    } else {// 如果没传，直接遍历全部平台
      // Without a platform, every plugin is asked to load, and no failure callback is sent when
      // the map is empty.
      for (AdvertTemplate template : advertTemplateList.values()) {
        template.loadRewardVideoAd(params);
      }
    }
  }
  
  
  /*
  播放激励视频广告
   apiName: showRewardVideoAd
   param: platform、adId（广告单元ID）
   */
  public void showRewardVideoAd(Map<String, Object> params) {
    FunLog.d("{1} >> AdvertWrapperInternal::showRewardVideoAd > params: {2}", "fpxAds", params);
    String apiName = "showRewardVideoAd";
    if (fastCallCheck(apiName)) {
      return;
    }
    // Unlike loading, showing has no all-plugins fallback, and the platform string always goes
    // through AdsPlatform.valueOfIgnoreCase.
    String platform = FunMapUtil.getString(params, "platform");
    AdsPlatform adsPlatform = AdsPlatform.valueOfIgnoreCase(platform);
    if (adsPlatform.isAdRevenue) {
      AdvertTemplate template = findTemplate(adsPlatform);
      if (template == null) {
        backFail(apiName, "not found platform impl: " + platform);
        return;
      }
      template.showRewardVideoAd(params);

    } else {
      backFail(apiName, "not found ad platform: " + platform);
    }
  }
  
  private void backFail(String apiName, String errMsg) {
    BaseWrapperManager.getInstance().wrapperCallback(
        "advert", apiName, 0, errMsg, null);
  }
  
  /**
   * Returns the first plugin for the platform in map iteration order, or null.
   */
  private AdvertTemplate findTemplate(AdsPlatform adsPlatform) {
    for (AdvertTemplate template : advertTemplateList.values()) {
      if (template.getAdsPlatform() == adsPlatform) {
        return template;
      }
    }
    return null;
  }
  
  // 同一接口 1500ms 内重复调用视为过快
  private boolean fastCallCheck(String apiName) {
    // The window is tracked per API name, and a first call compares against 0, so it passes.
    long timestamp = System.currentTimeMillis();
    Long lastTs = mLastCallTs.get(apiName);
    if (lastTs == null) {
      lastTs = 0L;
    }
    // Example: calls at 10000 ms and 11200 ms differ by 1200, so the second gets -1005 "call too
    // fast". Rejected calls do not move the stored time, so a call at 11600 passes.
    if (timestamp - lastTs < 1500) {
      FunLog.w("{1} >> AdvertWrapperInternal::fastCallCheck > fail, call too fast: {2}",
          "fpxAds", apiName);
      BaseWrapperManager.getInstance().wrapperCallback(
          "advert", apiName, -1005, "call too fast", null);
      return true;
    }
    mLastCallTs.put(apiName, timestamp);
    return false;
  }

}
