package com.obterex.sdk.auth.userverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunResUtil;
import com.obterex.sdk.auth.userverify.imp.UserVerifyHelper;
import com.obterex.sdk.fpx.core.utils.FunEncrypt;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class ObterexUserVerifyTest {

    private static final String KEY = "0123456789abcdef";
    private static final String IV = "fedcba9876543210";
    private static final String NAME = "张三";
    private static final String ID = "11010519491231002X";

    private HttpServer server;
    private Activity activity;
    private final Map<String, JSONObject> requests = new HashMap<>();
    private volatile JSONObject idAuthAnswer;
    private final AtomicInteger success = new AtomicInteger(-1);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String path = exchange.getRequestURI().getPath();
            String answer;
            try {
                synchronized (requests) {
                    requests.put(path, new JSONObject(FunEncrypt.aesCBCDecrypt(KEY, IV.getBytes(), body.toString("UTF-8"))));
                }
                answer = FunEncrypt.aesCBCEncrypt(KEY, IV.getBytes(), answerFor(path).toString());
            } catch (Exception e) {
                answer = e.toString();
            }
            byte[] out = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        });
        server.start();
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.setActivity(activity);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JSONObject answerFor(String path) throws Exception {
        if (path.endsWith("/pre_id_auth")) {
            return new JSONObject().put("code", 0).put("data", new JSONObject().put("is_adult", 1));
        }
        if (path.endsWith("/id_auth")) {
            return idAuthAnswer;
        }
        // auth_info: not verified yet
        return new JSONObject().put("code", 0).put("data", status(2));
    }

    private static JSONObject status(int authStatus) throws Exception {
        JSONObject tips = new JSONObject().put("auth_policy", "policy").put("submit_tip", "请实名").put("pending_nogame", "")
                .put("underage_tip", "").put("login_underage_tip", "").put("timeout_underage_tip", "").put("submitcount_over_tip", "");
        return new JSONObject().put("auth_status", authStatus).put("is_adult", authStatus == 0 ? 1 : -1).put("is_play", 1)
                .put("conf", new JSONObject().put("report_interval", 60).put("tip_map", tips));
    }

    /** Runs the main looper until the condition holds (the server answers on worker threads). */
    private void pumpUntil(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private List<View> views() {
        List<View> all = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), all);
        return all;
    }

    private TextView text(String text) {
        for (View v : views()) {
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** Starts real-name verification as PlatformObteRexCn does after login, fills the form and confirms it. */
    private void submitForm() {
        Map<String, String> params = new HashMap<>();
        params.put("server_url", "http://127.0.0.1:" + server.getAddress().getPort());
        params.put("app_id", "app1");
        params.put("account_uid", "acc1");
        params.put("channel_uid", "ch1");
        params.put("api_key", KEY);
        params.put("api_tv", IV);
        params.put("app_secret", "secret");
        ObterexUserVerify.getInstance().init(activity, params, new UserVerifyHelper.OnUserVerifyListener() {
            @Override
            public void onAuthInfoSuccess(int status) {
                success.set(status);
            }

            @Override
            public void onAuthInfoFail(int status) {
            }

            @Override
            public void onKickOut(String msg) {
            }

            @Override
            public void onSwitchAccount() {
            }
        });
        pumpUntil(() -> views().stream().anyMatch(v -> v instanceof EditText));
        List<EditText> inputs = new ArrayList<>();
        for (View v : views()) {
            if (v instanceof EditText) {
                inputs.add((EditText) v);
            }
        }
        assertEquals(2, inputs.size());
        inputs.get(0).setText(NAME);
        inputs.get(1).setText(ID);
        text(FunResUtil.getString("fp_user_verify__confirm")).performClick();
        pumpUntil(() -> text(FunResUtil.getString("fp_user_verify__confirm_submit")) != null);
        // the confirm view shows what was entered
        assertNotNull(text(NAME));
        assertNotNull(text(ID));
        text(FunResUtil.getString("fp_user_verify__confirm_submit")).performClick();
        pumpUntil(() -> requests.containsKey("/api/id_auth") && (success.get() != -1 || text(idAuthAnswer.optString("msg", "-")) != null));
    }

    @Test
    public void verificationSubmitsNameAndIdAndClosesOnSuccess() throws Exception {
        idAuthAnswer = new JSONObject().put("code", 0).put("data", status(0));

        submitForm();

        JSONObject sent = requests.get("/api/id_auth");
        assertEquals(NAME, sent.getString("name"));
        assertEquals(ID, sent.getString("idcard"));
        assertEquals("acc1", sent.getString("account_uid"));
        assertEquals(1, success.get());
        assertNull(text(FunResUtil.getString("fp_user_verify__confirm_submit")));
    }

    @Test
    public void refusedVerificationShowsTheServersMessage() throws Exception {
        idAuthAnswer = new JSONObject().put("code", 160034).put("msg", "身份证号与姓名不匹配");

        submitForm();

        assertNotNull(text("身份证号与姓名不匹配"));
        assertEquals(-1, success.get());
    }
}
