/*
 * Drives the real-name verification form of ObterexUserVerify against StandInServer under
 * Robolectric, and reads the outcome from the view tree and the listener. setUp starts the server
 * and gives FunSdk the application context and a resumed activity, so the form has a window to
 * appear in. submitForm calls init with the auth domain and keys taken from ConfigTools and
 * FunRequestHelper, waits for the two text inputs, fills them and clicks confirm. The success
 * field is shared between the listener and the tests: -1 means no onAuthInfoSuccess callback has
 * arrived yet.
 */
package com.obterex.sdk.auth.userverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.obterex.sdk.auth.userverify.utils.SPUtil;
import com.obterex.sdk.fpx.core.http.helper.FunRequestHelper;
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import standin.server.StandInServer;

/** Real-name verification against the stand-in server, at the address the shipped fpx_config.json names. */
@RunWith(RobolectricTestRunner.class)
public class ObterexUserVerifyTest {

    /**
     * The identity number typed into the second input; the success test looks for the same exact
     * text on the confirm step, so it is only compared as a string.
     */
    private static final String ID = "11010519491231002X";

    private Activity activity;
    /**
     * Only onAuthInfoSuccess writes this field, so a refusal leaves it at -1; pumpUntil polls it
     * from the test thread, and an AtomicInteger makes the callback's write visible there.
     */
    private final AtomicInteger success = new AtomicInteger(-1);

    @Before
    public void setUp() {
        // The server starts before any SDK call, so requests sent by init find it listening, and
        // tearDown stops it after each test.
        StandInServer.start();
        FunSdk.setAppContext(RuntimeEnvironment.getApplication());
        // setup() takes the activity through create, start and resume, so its decor view exists
        // for views() to walk.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FunSdk.setActivity(activity);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Runs the main looper until the condition holds (the server answers on worker threads). */
    private void pumpUntil(BooleanSupplier condition) {
        // Gives up after 250 rounds of about 20 ms, roughly 5 seconds, without failing; a timeout
        // surfaces only in the caller's next assertion.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            // Robolectric's main looper runs tasks only when told to, so answers posted from
            // worker threads wait here until idle() runs them.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException ignored) {
            }
        }
        // A final idle runs anything posted just before the condition became true, for example a
        // UI update that follows the callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Visits each view before its children, so the list comes out in layout order; submitForm
     * relies on this to take the first EditText as the name and the second as the id.
     */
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
        // The list is rebuilt on every call, so it reflects the window's current views rather than
        // a snapshot.
        collect(activity.getWindow().getDecorView(), all);
        return all;
    }

    private TextView text(String text) {
        for (View v : views()) {
            // Returns the first exact text match in traversal order, or null; tests use null to
            // check that a step has left the screen.
            if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** Starts real-name verification as PlatformObteRexCn does after login, fills the form and confirms it. */
    private void submitForm(String name) {
        Map<String, String> params = new HashMap<>();
        // The auth address and the app credentials come from the shipped config, so the request
        // goes where the app's own requests go.
        params.put("server_url", ConfigTools.INSTANCE.getHttpDomainUrl("auth"));
        params.put("app_id", String.valueOf(ConfigTools.INSTANCE.getFpxConfigByKey("app_id")));
        params.put("account_uid", "acc1");
        params.put("channel_uid", "ch1");
        params.put("api_key", FunRequestHelper.getInstance().getApiKey());
        // The "api_tv" entry takes its value from getApiIv, as the key is named here.
        params.put("api_tv", FunRequestHelper.getInstance().getApiIv());
        params.put("app_secret", String.valueOf(ConfigTools.INSTANCE.getFpxConfigByKey("app_secret")));
        // The fail, kick-out and switch-account callbacks do nothing, so a refusal shows up only
        // in the UI and in success staying at -1.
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
        // The form appears asynchronously; waiting for any EditText keeps the inputs from being
        // read before the layout is attached.
        pumpUntil(() -> views().stream().anyMatch(v -> v instanceof EditText));
        List<EditText> inputs = new ArrayList<>();
        for (View v : views()) {
            if (v instanceof EditText) {
                inputs.add((EditText) v);
            }
        }
        // If the form never appears, pumpUntil times out silently and this count of 0 is what
        // fails the test.
        assertEquals(2, inputs.size());
        inputs.get(0).setText(name);
        inputs.get(1).setText(ID);
        // The button is found by its localized label rather than by id, so it follows the string
        // resource.
        text(FunResUtil.getString("fp_user_verify__confirm")).performClick();
    }

    @Test
    public void verificationSubmitsNameAndIdAndClosesOnSuccess() {
        submitForm("张三");
        // Confirming leads to a second step that shows what was entered; the appearance of its
        // submit label marks that step.
        pumpUntil(() -> text(FunResUtil.getString("fp_user_verify__confirm_submit")) != null);
        // the confirm view shows what was entered
        assertNotNull(text("张三"));
        assertNotNull(text(ID));
        text(FunResUtil.getString("fp_user_verify__confirm_submit")).performClick();
        // Submitting sends the request; the wait ends once the listener has replaced -1 with a
        // status.
        pumpUntil(() -> success.get() != -1);

        // the server verifies only a valid name and id number
        assertEquals(1, success.get());
        // After success the confirm step is gone, so its submit label is no longer found.
        assertNull(text(FunResUtil.getString("fp_user_verify__confirm_submit")));
    }

    @Test
    public void anAdultCachedUnderALongerAccountIdDoesNotSkipTheForm() {
        // acc12 was verified as an adult on this device before; acc1 (submitForm's account) was not,
        // so its form is shown (submitForm asserts it)
        SPUtil.putStr(activity, "sp_auth_user", "acc12-");
        submitForm("张三");
    }

    @Test
    public void refusedVerificationShowsTheServersMessage() {
        // the form takes any name; the server checks it
        submitForm("Tom");
        // Any name passes the client side; the refusal text comes from the server and is shown in
        // the view tree.
        pumpUntil(() -> text("姓名或身份证号不正确") != null);

        assertNotNull(text("姓名或身份证号不正确"));
        // The flow stops at the form: the confirm step never appears.
        assertNull(text(FunResUtil.getString("fp_user_verify__confirm_submit")));
        // onAuthInfoSuccess never fired, so the sentinel is unchanged.
        assertEquals(-1, success.get());
    }
}
