/*
 * Calls PlatformApi's login verification, product list and order creation against StandInServer,
 * which decodes and checks each request. Each test starts a fresh server and sets the FunSdk
 * context. await turns PlatformApi's callback style into a blocking call: the callback stores the
 * result in an AtomicReference, and the loop runs the main looper until that reference is filled.
 * loginVerify is await applied to PlatformApi.loginVerify.
 */
package com.obterex.sdk.fpx.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.milavia.sdk.base.FunSdk;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.http.FunResult;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.server.ServerConstants;
import standin.server.StandInServer;

/**
 * PlatformApi against the stand-in server, at the addresses the shipped fpx_config.json names: the
 * FPX account server decodes the body (AES under the FPX key and IV, AUTH the HMAC under the app
 * secret) and checks the fp session it carries; the payment server lists products and takes orders.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlatformApiTest {
    /**
     * Kept so that tests can reach the server's account store, to create sessions and look up
     * tickets.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = StandInServer.start();
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void loginVerifyIsEncodedAsTheServerDecodesIt() throws Exception {
        // A phone-code login on the server creates the session; its fp_uid and session_key become
        // the AccountInfo that PlatformApi sends.
        JsonObject passport = server.accounts().codeLogin(ServerConstants.LOGIN_PHONE, "86-13800000009");
        AccountInfo account = new AccountInfo();
        account.userId = passport.get("fp_uid").getAsString();
        account.token = passport.get("session_key").getAsString();

        FunResult<FPXUserData> result = loginVerify(account);

        // The server's message is the assertion message, so a refused login shows why it failed.
        assertEquals(result.msg, ServerConstants.FPX_OK, result.code);
        assertEquals(account.userId, result.data.userId);
        assertFalse(result.data.accountId.isEmpty());
        assertFalse(result.data.sessionKey.isEmpty());
        assertTrue(result.data.isNew);
        // loginData is JSON whose ticket must map, on the server, back to the account id that was
        // returned.
        String ticket = new JSONObject(result.data.loginData).getString("ticket");
        assertEquals(result.data.accountId, server.accounts().accountForTicket(ticket));
    }

    @Test
    public void aRefusalKeepsTheServersCodeAndNoUser() throws Exception {
        // An empty AccountInfo carries no session, so the server refuses it.
        FunResult<FPXUserData> result = loginVerify(new AccountInfo());

        assertEquals(ServerConstants.FP_SESSION_INVALID, result.code);
        assertFalse(result.msg.isEmpty());
        // On refusal the result keeps the server's code and message but has no user data.
        assertNull(result.data);
    }

    @Test
    public void productsAndOrdersGoThroughTheStandInPaymentServer() throws Exception {
        // getProductList takes only the callback, so it fits await's Consumer directly.
        FunResult<List<FPXProductData>> products = await(PlatformApi::getProductList);
        assertEquals(products.msg, 1, products.code);
        assertEquals("yimo_time_10h", products.data.get(0).getProductId());

        FpxOrderInfo order = new FpxOrderInfo();
        order.setProductId("yimo_time_10h");
        // Only the product id is set on the order before it is sent.
        FunResult<FpxOrderInfo> created = await(callback -> PlatformApi.createOrder(order, callback));
        assertEquals(created.msg, 1, created.code);
        assertFalse(created.data.getOrderId().isEmpty());
    }

    private static <T> FunResult<T> await(java.util.function.Consumer<PlatformApi.ApiResultCallback<T>> call)
            throws InterruptedException {
        AtomicReference<FunResult<T>> result = new AtomicReference<>();
        // result::set serves as the ApiResultCallback, so the first answer fills the reference.
        call.accept(result::set);
        // At most 200 rounds of about 25 ms, roughly 5 seconds; if nothing arrives, the
        // assertNotNull below fails.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull("no answer from PlatformApi", result.get());
        return result.get();
    }

    private static FunResult<FPXUserData> loginVerify(AccountInfo account) throws InterruptedException {
        return await(callback -> PlatformApi.loginVerify(account, callback));
    }
}
