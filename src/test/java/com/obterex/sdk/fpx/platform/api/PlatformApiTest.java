package com.obterex.sdk.fpx.platform.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milavia.sdk.base.FunSdk;
import com.obterex.sdk.fpx.core.data.FPXProductData;
import com.obterex.sdk.fpx.core.data.FPXUserData;
import com.obterex.sdk.fpx.core.http.FunResult;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;
import com.obterex.sdk.fpx.platform.info.account.AccountInfo;
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import standin.server.StandInServer;

/**
 * PlatformApi against a local server that decodes the way the FPX account server does: the body
 * is Base64 of AES-CBC under the FPX key and IV, AUTH the HMAC-SHA256 of the plain text under the
 * app secret; the answer goes back encrypted the same way. The payment calls go to the stand-in
 * server itself, at the address the shipped fpx_config.json names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class PlatformApiTest {
    private static final String KEY = "YOUR_FPX_API_KEY";
    private static final String IV = "1234567890abcdef";

    private HttpServer server;
    private final AtomicReference<JSONObject> received = new AtomicReference<>();
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        String secret = ConfigTools.INSTANCE.getFpxConfigByKeyToStr("app_secret");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/fpx-account", exchange -> {
            byte[] out;
            int status = 200;
            try {
                String plain = new String(cipher(Cipher.DECRYPT_MODE).doFinal(
                        Base64.getDecoder().decode(readAll(exchange.getRequestBody()).trim())), StandardCharsets.UTF_8);
                if (!hmac(secret, plain).equals(exchange.getRequestHeaders().getFirst("AUTH"))) {
                    throw new IllegalStateException("AUTH does not match");
                }
                JSONObject request = new JSONObject(plain);
                request.put("path", exchange.getRequestURI().getPath());
                received.set(request);
                out = Base64.getEncoder().encode(cipher(Cipher.ENCRYPT_MODE)
                        .doFinal(answer.getBytes(StandardCharsets.UTF_8)));
            } catch (Exception e) {
                status = 400;
                out = "{\"code\":-2,\"msg\":\"bad request\"}".getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        JSONObject servers = new JSONObject().put("account", new JSONObject()
                .put("domain", "http://127.0.0.1:" + server.getAddress().getPort() + "/fpx-account"));
        ConfigTools.INSTANCE.gameConfigJsonUpdate(new JSONObject().put("servers", servers));
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void loginVerifyIsEncodedAsTheServerDecodesIt() throws Exception {
        answer = new JSONObject().put("code", 1).put("msg", "ok").put("data", new JSONObject()
                .put("account_id", "900001").put("channel_uid", "42").put("ticket", "t-1")
                .put("session_key", "s-1").put("is_new", true)).toString();
        AccountInfo account = new AccountInfo();
        account.userId = "42";
        account.token = "fp-session";

        FunResult<FPXUserData> result = loginVerify(account);

        JSONObject request = received.get();
        assertNotNull("the server could not decode the request", request);
        assertEquals("/fpx-account/api/login_verify", request.getString("path"));
        assertEquals("42", request.getString("channel_uid"));
        assertEquals("fp-session", request.getString("token"));
        assertEquals("yimo.cn.standin", request.getString("app_id"));
        assertEquals(1, result.code);
        assertEquals("900001", result.data.accountId);
        assertEquals("s-1", result.data.sessionKey);
        assertTrue(result.data.isNew);
        assertEquals("t-1", new JSONObject(result.data.loginData).getString("ticket"));
    }

    @Test
    public void aRefusalKeepsTheServersCodeAndNoUser() throws Exception {
        answer = new JSONObject().put("code", 110018).put("msg", "blocked").toString();

        FunResult<FPXUserData> result = loginVerify(new AccountInfo());

        assertEquals(110018, result.code);
        assertEquals("blocked", result.msg);
        assertNull(result.data);
    }

    @Test
    public void productsAndOrdersGoThroughTheStandInPaymentServer() throws Exception {
        StandInServer.start();
        try {
            FunResult<List<FPXProductData>> products = await(PlatformApi::getProductList);
            assertEquals(products.msg, 1, products.code);
            assertEquals("yimo_time_10h", products.data.get(0).getProductId());

            FpxOrderInfo order = new FpxOrderInfo();
            order.setProductId("yimo_time_10h");
            FunResult<FpxOrderInfo> created = await(callback -> PlatformApi.createOrder(order, callback));
            assertEquals(created.msg, 1, created.code);
            assertFalse(created.data.getOrderId().isEmpty());
        } finally {
            StandInServer.stop();
        }
    }

    private static <T> FunResult<T> await(java.util.function.Consumer<PlatformApi.ApiResultCallback<T>> call)
            throws InterruptedException {
        AtomicReference<FunResult<T>> result = new AtomicReference<>();
        call.accept(result::set);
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

    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                new IvParameterSpec(IV.getBytes(StandardCharsets.UTF_8)));
        return cipher;
    }

    private static String hmac(String secret, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return Base64.getEncoder().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
