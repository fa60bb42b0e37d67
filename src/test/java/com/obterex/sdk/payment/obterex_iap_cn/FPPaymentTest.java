/*
 * Runs the China in-app payment flow from start to result under Robolectric, against a local
 * StandInServer that is started once for the class. Each test initialises FPPayment with a
 * recommended pay type, starts a purchase and confirms the pay view. It then waits, pumping the
 * main looper, for results that arrive in three lists: tracking events named
 * "app_payment_callback", log-agent records of order queries, and the app callback's outcome
 * strings. The server's recorded orders are read back to check the channel and status the SDK
 * sent. The lists are instance fields, so the fresh test instance JUnit builds for each test
 * starts them empty.
 */
package com.obterex.sdk.payment.obterex_iap_cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.Callback;
import com.milavia.sdk.base.proxy.BiProxy;
import com.milavia.sdk.base.utils.FunViewManager;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.milavia.sdk.widget.FPSmallDialog;
import com.obterex.sdk.payment.obterex_iap_cn.api.FPPaymentApi;
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPGameInfo;
import com.obterex.sdk.payment.obterex_iap_cn.bean.FPPurchaseInfo;
import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum;
import com.obterex.sdk.payment.obterex_iap_cn.view.FPCnPayView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.ServerConstants;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FPPaymentTest {

    /**
     * Full class name of the QR pay view, used as its view key with FunViewManager, in the same
     * way payAndConfirm looks up the pay view by FPCnPayView's class name.
     */
    private static final String QR_VIEW = "com.obterex.sdk.payment.obterex_iap_cn.view.QRPayView";

    /**
     * Static, so a single server serves every test in the class; it is set before any test runs
     * and stopped after the last one.
     */
    private static StandInServer server;
    /**
     * Params of each "app_payment_callback" tracking event, added by the tracker set in setUp; an
     * empty list means the SDK tracked no pay result.
     */
    private final List<Map<String, ?>> payResults = new ArrayList<>();
    /**
     * Log records of requests to the order-query path. The log agent may add to this list from
     * another thread, so every read and write locks on the list.
     */
    private final List<JSONObject> queries = new ArrayList<>();
    /**
     * Outcomes seen by the app's pay callback: "paid" on success, or "code:msg" on failure.
     */
    private final List<String> appResults = new ArrayList<>();

    @BeforeClass
    public static void startServer() {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        FunSdk.setActivity(activity);
        // The agent keeps only "fp_payment" events whose url ends with ORDER_QUERY; the QR test
        // uses this to count poll requests.
        BiProxy.setLogAgent(new BiProxy.ILogAgent() {
            @Override
            public void eagle(String eventName, JSONObject data) {
                synchronized (queries) {
                    if ("fp_payment".equals(eventName) && data.optString("url").endsWith(FPPaymentApi.ORDER_QUERY)) {
                        queries.add(data);
                    }
                }
            }
        });
        FPPayment.INSTANCE.attachTracking((eventName, params) -> {
            if ("app_payment_callback".equals(eventName)) {
                payResults.add(params);
            }
        });
    }

    @After
    public void tearDown() {
        // Clears the agent so it does not keep adding to this test instance's list after the test
        // ends.
        BiProxy.setLogAgent(null);
    }

    /** Initialises the payment SDK as PlatformObteRexIapCn does, against the stand-in server. */
    private void initPayment(PayTypeEnum recommended) {
        // The recommended type's code is the pay type the pay view pre-selects, which
        // payAndConfirm then confirms.
        FPGameInfo gameInfo = new FPGameInfo("zh-cn",
                server.httpsBaseUrl() + ServerConstants.PATH_FP_PAYMENT, ServerConstants.TEST_APP_ID, recommended.getCode());
        gameInfo.setApiKey(ServerConstants.TEST_PAY_API_KEY);
        gameInfo.setApiIv(ServerConstants.TEST_PAY_API_IV);
        gameInfo.setApiSecret(ServerConstants.TEST_PAY_API_SECRET);
        // All four types are offered, so whichever type a test recommends is in the list.
        gameInfo.setPayTypeList("wechat,alipay,wechat_qr,alipay_qr");
        JSONObject wechat = new JSONObject();
        try {
            wechat.put("wechat_app_id", "wx0123456789abcdef");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Only WeChat gets a per-type config, holding its app id.
        gameInfo.setPayTypeConfig(PayTypeEnum.WECHAT, wechat);
        FPPayment.INSTANCE.initWithConfig(gameInfo);
    }

    /** Starts a pay as the app does and confirms the pre-selected pay type in the pay view. */
    private FPCnPayView payAndConfirm(String outTradeNo) throws InterruptedException {
        // outTradeNo is unique per call (callers append System.nanoTime()), so orders from
        // different tests stay apart on the shared server.
        FPPurchaseInfo purchase = new FPPurchaseInfo("10小时时长卡", "yimo_time_10h", "CNY", 3000, outTradeNo, "sign", "1001");
        FPPayment.INSTANCE.pay(purchase, new Callback<FPPurchaseInfo>() {
            @Override
            public void callback(FPPurchaseInfo info) {
                appResults.add("paid");
            }

            @Override
            public void onFail(int code, String msg) {
                appResults.add(code + ":" + msg);
            }
        });
        // Runs the main-thread work the pay call posted, so the pay view exists before it is
        // looked up.
        idleMain();
        FPCnPayView payView = FunViewManager.getView(FPCnPayView.GROUP_ID, FPCnPayView.class.getName());
        assertNotNull("the pay view shows", payView);
        // FPClickUtils drops a confirm within 1.5 s of the one before (an earlier test's).
        Thread.sleep(1600);
        payView.clickPositive(payView);
        return payView;
    }

    private static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks the condition about every 20 ms of wall time for up to 15 s, and fails with the given
     * description on timeout.
     */
    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(20);
            // Moves the main looper's clock on too, so delayed posts (the QR poll) run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /**
     * Newest order the server recorded; with no orders, size() - 1 is -1 and get throws.
     */
    private JsonObject lastOrder() {
        List<JsonObject> orders = server.payment().orders();
        return orders.get(orders.size() - 1);
    }

    @Test
    public void alipayPayEndsUnpaidAndLeavingThePayViewReportsTheFailure() throws Exception {
        initPayment(PayTypeEnum.ALI);
        FPCnPayView payView = payAndConfirm("ali-" + System.nanoTime());

        // Nothing is paid, so the tracking event reports failure (is_success "0", result_reason
        // -1), while the app callback stays silent until the user leaves.
        await("the pay result", () -> !payResults.isEmpty());
        Map<String, ?> result = payResults.get(0);
        assertEquals("0", result.get("is_success"));
        assertEquals(PayTypeEnum.ALI.getBiType(), result.get("payment_processor"));
        assertEquals(-1, result.get("result_reason"));
        JsonObject order = lastOrder();
        assertEquals("alipay", order.get("channel").getAsString());
        assertEquals(ServerConstants.PAY_STATUS_PENDING, order.get("status").getAsString());
        // The tracked transaction_id is the order id the server assigned.
        assertEquals(order.get("order_id").getAsString(), result.get("transaction_id"));
        assertTrue("nothing paid is reported", appResults.isEmpty());

        // Leaving goes through a confirm dialog keyed "fp-dialog"; clicking negative on it ends
        // the pay, and only then does the app get -1 "pay cancel".
        payView.onClose();
        idleMain();
        FPSmallDialog<?> confirm = FunViewManager.getView(FPCnPayView.GROUP_ID, "fp-dialog");
        assertNotNull("leaving asks first", confirm);
        confirm.clickNegative(confirm);
        idleMain();
        assertEquals(List.of("-1:pay cancel"), appResults);
        // The pay view's whole group is removed once the pay ends.
        assertFalse(FunViewManager.containsGroup(FPCnPayView.GROUP_ID));
    }

    @Test
    public void wechatPayReportsWeChatMissing() throws Exception {
        initPayment(PayTypeEnum.WECHAT);
        // Records the count first so the wait targets this test's new order, not one made by an
        // earlier test on the shared server.
        int orders = server.payment().orders().size();
        payAndConfirm("wx-" + System.nanoTime());

        await("the WeChat order", () -> server.payment().orders().size() > orders);
        // Waits for any toast, then checks its exact text.
        await("the missing-WeChat notice", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("请安装微信！", ShadowToast.getTextOfLatestToast());
        assertEquals("wxpay", lastOrder().get("channel").getAsString());
        // With WeChat missing, neither a tracked pay result nor an app callback follows.
        assertTrue(payResults.isEmpty());
        assertTrue(appResults.isEmpty());
    }

    @Test
    public void qrPayPollsTheServerAndNeverSeesPaid() throws Exception {
        initPayment(PayTypeEnum.WECHAT_QR);
        payAndConfirm("qr-" + System.nanoTime());

        await("the QR view", () -> FunViewManager.contains(FPCnPayView.GROUP_ID, QR_VIEW));
        // Two queries show that the poll repeats, not just that it ran once.
        await("two order queries", () -> {
            synchronized (queries) {
                return queries.size() >= 2;
            }
        });
        synchronized (queries) {
            // Both queries reach the server for this order and are answered (code 0): not paid.
            for (JSONObject query : queries) {
                assertEquals(lastOrder().get("order_id").getAsString(), query.optString("transaction_id"));
                assertEquals("success", query.optString("status"));
            }
        }
        // The server order is still pending, so the poll never saw it paid.
        assertEquals(ServerConstants.PAY_STATUS_PENDING, lastOrder().get("status").getAsString());
        assertTrue(payResults.isEmpty());
        assertTrue(appResults.isEmpty());

        // Closing the QR view (its close button) stops the polling.
        FunViewGroup<?> qrView = FunViewManager.getView(FPCnPayView.GROUP_ID, QR_VIEW);
        qrView.closeCurrentView();
        idleMain();
        assertFalse(FunViewManager.contains(FPCnPayView.GROUP_ID, QR_VIEW));
        // Number of queries at the moment the QR view closed.
        int polled;
        synchronized (queries) {
            polled = queries.size();
        }
        // Moves the looper clock on 12 s and gives real time for any in-flight request to be
        // logged; the query count must not grow after the close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        Thread.sleep(500);
        idleMain();
        synchronized (queries) {
            assertEquals(polled, queries.size());
        }
    }
}
