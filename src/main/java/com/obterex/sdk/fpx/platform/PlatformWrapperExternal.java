/*
 * Game-facing entry points of the platform module, each taking a loosely typed parameter map and
 * fanning it out through PlatformDistribution to the account template, the pay template or both,
 * with results returned to the game through PlatformCallback. Most methods only forward, skipping
 * a template that is null and, where both are called, skipping pay when it is the same object as
 * account. pay does the heavy lifting: it strips known keys from the map, resolves the product
 * through ProductManager, records trace events via FpxPayEagle and FPXLogAgent, then builds and
 * submits the order on the UI thread. login is throttled by a static timestamp shared by all
 * callers, and the single instance is reached through getInstance.
 */
package com.obterex.sdk.fpx.platform;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.fpx.core.data.FPXData;
import com.obterex.sdk.fpx.core.data.FPXGameData;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.eagle.FpxPayEagle;
import com.obterex.sdk.fpx.core.log_agent.FPXLogAgent;
import com.obterex.sdk.fpx.core.msg_notify.FPXEventHandler;
import com.obterex.sdk.fpx.core.wrapper.BaseWrapperManager;
import com.obterex.sdk.fpx.platform.bi.FPXTraceRisk;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.obterex.sdk.fpx.platform.pay.IFPXPay;
import com.obterex.sdk.fpx.platform.product.ProductManager;
import com.obterex.sdk.fpx.platform.util.FuntapUtil;
import com.obterex.sdk.fpx.platform.view.PlatformIsDebugTipsView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PlatformWrapperExternal {
    /**
     * The instance lives in the nested holder class, so it is created the first time getInstance
     * touches InstanceImpl, and class initialisation guarantees it is built once.
     */
    public static PlatformWrapperExternal getInstance() {
        return InstanceImpl.mInstance;
    }

    private static class InstanceImpl {
        private static final PlatformWrapperExternal mInstance = new PlatformWrapperExternal();
    }

    private PlatformWrapperExternal() {
    }


    public void hideSandboxTips(Map<String, Object> params) {
        PlatformIsDebugTipsView.hideView();
    }

    /**
     * Applies the language in two places: the base language utility is re-initialised with the
     * current activity when a lang value is present, then only the account template receives the
     * full map; the pay template is not told.
     */
    public void setLang(Map<String, Object> params) {
        Object langObj = params.get("lang");
        if (langObj != null) {
            FunLanguageUtils.init(FunSdk.getActivity(), langObj.toString());
        }

        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {

            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.setLang(params);
                }
            }
        }, false);
    }

    /**
     * A call rejected by the throttle returns after a log line, without any login callback to the
     * game.
     */
    public void login(Map<String, Object> params) {
        if (isFastClick()) {
            FunLog.e("[PlatformWrapperExternal] fast click");
            return;
        }

        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.login(params);
                    // Login tracing starts only after the account template has been asked to log
                    // in; with no account template nothing is traced.
                    FPXLogAgent.getInstance().startLogin();
                    FPXTraceRisk.getInstance().loginStart();
                }
            }
        }, e -> {
            // This lambda, given e in place of the boolean other calls pass, reports code 10101
            // both to the risk trace and to the game's login callback, so the caller still gets an
            // answer.
            FPXTraceRisk.getInstance().loginCallback("error", 10101, "方法执行ERROR");
            PlatformCallback.getInstance().loginCallback(10101, "方法执行ERROR", null);
        });
    }

    public void qrcodeLogin(Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.qrcodeLogin(params);
                }
            }
        }, false);
    }

    /**
     * Static, so the 2000 ms window is shared across every login call in the process.
     */
    private static long lastClickTime = 0L; // 防连点

    /**
     * Only an accepted call updates lastClickTime. Example: accepted at 10000 ms, a call at 11500
     * is rejected (1500 < 2000) and leaves the stamp at 10000, so a call at 12100 passes.
     */
    private boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < 2000) {
            return true;
        }

        lastClickTime = now;
        return false;
    }

    /**
     * Hands the pay template's product list, through its callback, to PlatformCallback; with no
     * pay template no callback is made at all.
     */
    public void getProductsInfo(Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (pay != null) {
                    pay.getProductList(list -> {
                        PlatformCallback.getInstance().getProductListCallback(list);
                    });
                }
            }
        }, false);
    }

    public void refreshProductList(Map<String, Object> params) {
        // Starts a new trace id before emitting the refresh event; pay does the same before its
        // own events.
        FpxPayEagle.createTraceId();
        FpxPayEagle.payProductRefresh();
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (pay != null) {
                    pay.refreshProductList(list -> {
                        PlatformCallback.getInstance().refreshProductListCallback(list);
                    });
                }
            }
        }, false);
    }

    /**
     * Emits an order_status BI event before any order exists, hence the empty order_id and status
     * "0"; base_price and price both come from the product price. Any Throwable is logged and
     * swallowed so tracing cannot abort the pay flow.
     */
    private void biStartCreateOrder(FPXProductData fpxProduct, String productName, String reason) {
        try {
            Map<String, Object> info = new HashMap<>();
            info.put("order_id", "");
            info.put("iap_product_name", productName);
            info.put("base_price", fpxProduct.getPrice());
            info.put("currency", fpxProduct.getCurrency());
            info.put("price", fpxProduct.getPrice());
            info.put("status", "0");
            info.put("reason", reason);
            info.put("payment_processor", PlatformDistribution.getInstance().getPayTemplate().payChannel());
            FPXLogAgent.getInstance().traceEvent("order_status", "core", info);
        } catch (Throwable e) {
            FunLog.e("traceEventBI err", e);
        }
    }

    /**
     * Consumes params destructively: productId, price, productName and productDesc here, payExtra
     * and callbackUrl later, and whatever keys remain become the order's extra_config JSON.
     * Non-String values come back as null from removeKey, though they are still removed.
     */
    public void pay(final Map<String, Object> params) {
        FunLog.d("PlatformWrapperExternal::pay > {1}", params);
        final String productId = removeKey(params, "productId");
        final String amount = removeKey(params, "price");
        final String productName = removeKey(params, "productName");
        final String productDesc = removeKey(params, "productDesc");


        // storeProductId stays null for an unknown product so the start trace can still be
        // recorded before the failure is reported.
        FPXProductData fpxProduct = ProductManager.getInstance().getFPXProduct(productId);
        String storeProductId = fpxProduct == null ? null : fpxProduct.getStoreProductId();

        FpxPayEagle.createTraceId();
        String payNetworkType = PlatformDistribution.getInstance().getPayTemplate().payChannel();
        FpxPayEagle.PayInfo payInfo = new FpxPayEagle.PayInfo(payNetworkType, storeProductId, amount);
        payInfo.setFpxProductId(productId);

        FpxPayEagle.payStart(payInfo);

        // Unknown product: the trace records a failed order and end with 10302, the game gets
        // payCallback 10302, and no order is attempted.
        if (fpxProduct == null) {
            FpxPayEagle.payOrder(payInfo, false, 0, 10302, "not found productId", null);
            FpxPayEagle.payEnd(payInfo, false, 10302, "not found productId, cannot order");

            String msg = "pay fail, productId not found: " + productId;
            PlatformCallback.getInstance().payCallback(10302, msg, null);
            return;
        }

        biStartCreateOrder(fpxProduct, productName, "ok");

        // The caller's price wins unless empty. Example: price passed as the String "4.99" gives
        // "4.99"; price omitted or passed as a number (removeKey returns null) falls back to the
        // product's own amount.
        final String finalAmount = TextUtils.isEmpty(amount) ? fpxProduct.getAmount() : amount;

        // Order creation is posted to the UI thread; everything after this point is asynchronous
        // to the caller.
        ThreadUtil.runOnUI(new ThreadUtil.CatchRunnable() {
            @Override
            public void catchRun() {
                PlatformTemplate pay = PlatformDistribution.getInstance().getPayTemplate();
                // payExtra is removed inside the task, still before the emptiness check below, so
                // it never reaches extra_config.
                String extraData = removeKey(params, "payExtra");
                if (pay != null) {
                    FPXLogAgent.getInstance().orderClick(productId, toFloat(finalAmount));
                    // IFPXPay templates get a full FpxOrderInfo built from the product and the
                    // user and game data held in FPXData; other templates fall back to the
                    // five-argument pay call with the amount as a float.
                    if (pay instanceof IFPXPay) {
                        // 新创建订单
                        FpxOrderInfo orderInfo = new FpxOrderInfo();
                        orderInfo.setFpxProduct(fpxProduct);
                        orderInfo.setAmount(finalAmount);
                        orderInfo.setProductId(productId);
                        orderInfo.setStoreProductId(fpxProduct.getStoreProductId());
                        orderInfo.setProductName(productName);
                        orderInfo.setProductDesc(productDesc);
                        orderInfo.setCurrency(fpxProduct.defCurrency());
                        orderInfo.setAccountId(FPXData.getInstance().getUserData().accountId);
                        orderInfo.setGameRoleId(FPXData.getInstance().getGameData().roleId);
                        orderInfo.setGameServerId(FPXData.getInstance().getGameData().serverId);
                        orderInfo.setFpid(FPXData.getInstance().getGameData().fpId);
                        orderInfo.setExtraData(extraData);
                        orderInfo.setCallbackUrl(removeKey(params, "callbackUrl"));
                        // The check runs after callbackUrl and payExtra were removed, so
                        // extra_config holds only keys the caller added beyond the known ones;
                        // with none, extra_config is left unset.
                        if (!params.isEmpty()) {
                            orderInfo.setExtra_config(new JSONObject(params));
                        }
                        pay.createOrder(orderInfo);
                    } else {
                        // 老的订单创建
                        pay.pay(toFloat(finalAmount), productId, productName, productDesc, extraData);
                    }
                }
            }

            @Override
            public void onException(Exception e) {
                super.onException(e);
                String msg = "方法执行ERROR: " + e.getMessage();
                FpxPayEagle.payOrder(payInfo, false, 0, 10300, msg, null);
                FpxPayEagle.payEnd(payInfo, false, 10300, msg);
                PlatformCallback.getInstance().payCallback(10300, "方法执行ERROR", null);
                FunLog.e("PlatformWrapperExternal::pay > onException, call pay interface fail", e);
                biStartCreateOrder(fpxProduct, productName, "call pay interface fail");
            }
        });
    }

    /**
     * Returns 0 for null, empty or unparsable input such as "abc", after a warning log, so callers
     * always get a number.
     */
    private float toFloat(String amount) {
        try {
            return Float.parseFloat(amount);
        } catch (Throwable e) {
            FunLog.w("PlatformWrapperExternal::toFloat > error, {1}", amount, e);
        }
        return 0;
    }

    /**
     * Removes the key even when its value is not a String; only String values are returned,
     * anything else yields null. A null map yields null.
     */
    private String removeKey(Map<String, Object> params, String key) {
        if (null == params) {
            return null;
        }

        Object obj = params.remove(key);
        if (obj instanceof String) {
            return obj.toString();
        }

        return null;
    }

    /**
     * Builds FPXGameData from params with per-key defaults ("NULL", "0", "unknown", "") and a
     * fixed fpId of "-1", storing it in FPXData only when params is non-null; the
     * platform_enter_game event and game-start log are emitted either way.
     */
    public void enterGame(final Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                FPXGameData gameData = new FPXGameData();
                if (null != params) {
                    gameData.roleId = params.containsKey("roleId") ? String.valueOf(params.get("roleId")) : "NULL";
                    gameData.roleName = params.containsKey("roleName") ? String.valueOf(params.get("roleName")) : "NULL";
                    gameData.roleLevel = params.containsKey("level") ? String.valueOf(params.get("level")) : "0";
                    gameData.serverId = params.containsKey("serverId") ? String.valueOf(params.get("serverId")) : "0";
                    gameData.vipLevel = params.containsKey("vipLevel") ? String.valueOf(params.get("vipLevel")) : "NULL";
                    gameData.serverName = params.containsKey("serverName") ? String.valueOf(params.get("serverName")) : "NULL";
                    gameData.createTimeTs = params.containsKey("roleCreateTime") ? String.valueOf(params.get("roleCreateTime")) : "0";
                    gameData.sessionId = params.containsKey("gameSesvipLevelsionId") ? String.valueOf(params.get("gameSesvipLevelsionId")) : "unknown";
                    gameData.aid = params.containsKey("aid") ? String.valueOf(params.get("aid")) : "";
                    gameData.fpId = "-1";
                    FPXData.getInstance().updateGameData(gameData);
                }

                FPXEventHandler.buildEvent()
                        .setTag("platform_enter_game")
                        .post();

                FPXLogAgent.getInstance().gameStart();

                if (account != null) {
                    account.enterGame(gameData);
                }

                // The identity check keeps a single template that serves both roles from receiving
                // enterGame twice.
                if (pay != null && pay != account) {
                    pay.enterGame(gameData);
                }
            }
        }, false);

    }

    public void exit(final Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.exit();
                }

                if (pay != null && pay != account) {
                    pay.exit();
                }
            }
        }, false);
    }

    /**
     * Only the account template is notified; the pay template has no logout step here.
     */
    public void logout(Map<String, Object> params) {
        PlatformDistribution.getInstance().distribute(new PlatformDistribution.DistributeCall() {
            @Override
            public void call(PlatformTemplate account, PlatformTemplate pay) {
                if (account != null) {
                    account.logout();
                }
            }
        }, false);
    }

    /**
     * Only a Boolean isDebug changes logging; a null map, a missing key or a value such as the
     * String "true" leaves it unchanged.
     */
    public void setLogEnable(Map<String, Object> params) {
        if (params == null) {
            return;
        }
        if (params.get("isDebug") == null) {
            return;
        }
        if ((params.get("isDebug") instanceof Boolean)) {
            FunLog.setLogEnable((Boolean) params.get("isDebug"));
        }
    }

    public void funtapCheckUser(Map<String, Object> map) {
        FunLog.d("PlatformWrapperExternal::funtapCheckUser > params: {1}", map);
        // The result is forwarded under module "platform" and this method's name, with code 1 on
        // success and -1006 otherwise; ret.data is cast to JSONObject.
        FuntapUtil.INSTANCE.checkUser(map, ret -> {
            FunLog.d("PlatformWrapperExternal::funtapCheckUser > checkUser ret: {1}", ret);
            BaseWrapperManager.getInstance().wrapperCallback("platform", "funtapCheckUser", ret.success ? 1 : -1006, ret.msg, (JSONObject) ret.data);
        });
    }

    public void openFuntap(Map<String, Object> map) {
        // The open call is posted to the UI thread and this method returns immediately.
        ThreadUtil.runOnUI(() -> FuntapUtil.INSTANCE.openFuntap(map));
    }

}
