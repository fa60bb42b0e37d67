package com.game.yimo.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;

import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.game.yimo.MyApplication;
import com.game.yimo.R;
import com.game.yimo.account.AboutYimoFragment;
import com.game.yimo.account.AccountPageCanvasLayout;
import com.game.yimo.account.BottomCropImageView;
import com.game.yimo.account.UserCenterFragment;
import com.game.yimo.announcement.ui.AnnouncementDialogFragment;
import com.game.yimo.announcement.ui.AnnouncementLayout;
import com.game.yimo.config.AppBuildIdentity;
import com.game.yimo.config.CloudProviderBootstrapCrypto;
import com.game.yimo.config.RuntimeConfiguration;
import com.game.yimo.config.RuntimeConfigurationParser;
import com.game.yimo.config.StartupConfigurationFragment;
import com.game.yimo.databinding.ObrevoActivityMainBinding;
import com.game.yimo.databinding.ObrevoActivitySettingBinding;
import com.game.yimo.databinding.ObrevoFragmentGamePanelBinding;
import com.game.yimo.dialog.FreeTimeInfoDialog;
import com.game.yimo.login.LoginFragment;
import com.game.yimo.main.MainFragment;
import com.game.yimo.main.MainViewModel;
import com.game.yimo.recharge.ui.RechargeSection;
import com.game.yimo.recharge.ui.RechargeStoreDialogFragment;
import com.game.yimo.setting.SettingViewActivity;
import com.google.gson.JsonParser;
import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.utils.FunViewManager;
import com.obterex.sdk.privacy.FPPrivacy;
import com.obterex.sdk.privacy.PrivacyInfoManager;
import com.obterex.sdk.privacy.PrivacyInternal;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import standin.server.StandInServer;

/**
 * Each of the app's screens opens in the host activity, PlayGameActivity, with the views or the
 * binding its code uses: startup and login as the host shows them, the fragments and dialogs the
 * host and the main screen open, the settings activity, and the in-game panel.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayGameActivityScreensTest {

    @BeforeClass
    public static void startServer() {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }

    /** The configuration runtime_config.json leads to, as the app parses it. */
    private static RuntimeConfiguration remoteConfiguration() throws Exception {
        String shipped;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("runtime_config.json")) {
            shipped = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String url = JsonParser.parseString(shipped).getAsJsonObject()
                .getAsJsonObject("remoteConfig").get("url").getAsString();
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return new RuntimeConfigurationParser(new CloudProviderBootstrapCrypto())
                    .parseRemoteResult(response.body().string(),
                            new AppBuildIdentity("android", "com.game.yimo", "", "1.1.0", 2), true)
                    .getRuntimeConfiguration();
        }
    }

    private final List<ActivityController<?>> launched = new ArrayList<>();

    /**
     * The SDK views the app's start opened (its privacy consent) are closed, the activities
     * destroyed and the privacy texts fetched at start dropped after each test: the SDKs keep
     * their state in statics that outlive a test.
     */
    @After
    public void closeSdkViewsAndActivities() throws Exception {
        for (ActivityController<?> controller : launched) {
            FunSdk.setActivity(controller.get());
            FunViewManager.closeAllView(FPPrivacy.VIEW_GROUP);
            idle();
            controller.pause().stop().destroy();
        }
        // The texts and terms the stand-in privacy server gave stay in the SDK's process-wide cache.
        PrivacyInfoManager privacy = PrivacyInternal.Impl.getPrivacyInfo();
        privacy.handleRemotePrivacyInfo(true, new JSONObject());
        Field terms = PrivacyInfoManager.class.getDeclaredField("agreementsMap");
        terms.setAccessible(true);
        ((Map<?, ?>) terms.get(privacy)).clear();
        idle();
    }

    private <A extends android.app.Activity> ActivityController<A> launch(Class<A> type) {
        ActivityController<A> controller = Robolectric.buildActivity(type);
        launched.add(controller);
        return controller;
    }

    private PlayGameActivity configuredHost() throws Exception {
        MyApplication.Instance.installRuntimeConfiguration(remoteConfiguration());
        PlayGameActivity host = launch(PlayGameActivity.class).setup().get();
        idle();
        return host;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment shown(PlayGameActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static <F extends Fragment> F replace(PlayGameActivity host, F fragment) {
        host.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment).commitNow();
        idle();
        return fragment;
    }

    private static Dialog open(PlayGameActivity host, DialogFragment fragment) {
        fragment.show(host.getSupportFragmentManager(), fragment.getClass().getSimpleName());
        idle();
        assertTrue(fragment.getDialog().isShowing());
        return fragment.getDialog();
    }

    /** The generated binding that hangs on a view of the tree, as the binding runtime tags it. */
    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T binding(View view) {
        Object tag = view.getTag(androidx.databinding.library.R.id.dataBinding);
        if (tag != null) {
            return (T) tag;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = binding(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void assertViews(View root, int... ids) {
        for (int id : ids) {
            assertNotNull(root.getResources().getResourceEntryName(id), root.findViewById(id));
        }
    }

    private static void assertViews(Dialog dialog, int... ids) {
        assertViews(dialog.getWindow().getDecorView(), ids);
    }

    @Test
    public void hostShowsStartupUntilTheConfigurationArrivesThenLogin() throws Exception {
        ActivityController<PlayGameActivity> controller = launch(PlayGameActivity.class).create().start();
        PlayGameActivity host = controller.get();
        assertViews(host.findViewById(R.id.host_root), R.id.fragment_container, R.id.game_container);
        Fragment startup = shown(host);
        assertTrue(startup instanceof StartupConfigurationFragment);
        assertViews(startup.getView(), R.id.startup_configuration_error_overlay, R.id.tv_title,
                R.id.tv_content, R.id.tv_sure, R.id.dialog_cancel_container,
                R.id.startup_configuration_update_card, R.id.startup_configuration_update_title,
                R.id.startup_configuration_update_message,
                R.id.startup_configuration_update_do_not_remind,
                R.id.startup_configuration_update_continue_button,
                R.id.startup_configuration_update_button, R.id.startup_configuration_update_retry);

        // The configuration comes from the stand-in server; the host installs it and asks for login.
        controller.resume();
        for (int i = 0; i < 300 && !(shown(host) instanceof LoginFragment); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(MyApplication.hasRuntimeConfiguration());
        assertViews(shown(host).getView(), R.id.login_root, R.id.login_progress,
                R.id.login_progress_spinner, R.id.login_error_message, R.id.login_tap_prompt);
    }

    @Test
    public void hostShowsTheMainScreenAndTheAccountPages() throws Exception {
        PlayGameActivity host = configuredHost();
        MainFragment main = replace(host, new MainFragment());
        ObrevoActivityMainBinding binding = binding(main.getView());
        assertSame(new ViewModelProvider(host).get(MainViewModel.class), binding.getViewmodel());
        assertSame(main.getView().findViewById(R.id.notice_icon), binding.noticeIcon);

        for (Fragment page : new Fragment[] {new UserCenterFragment(), new AboutYimoFragment()}) {
            View root = replace(host, page).getView();
            assertTrue(root instanceof AccountPageCanvasLayout);
            assertTrue(root.findViewById(R.id.account_sidebar_art) instanceof BottomCropImageView);
            assertViews(root, R.id.account_design_canvas, R.id.account_art_layer,
                    R.id.account_back_button);
            // AccountPageCanvasLayout sizes the shading around the fixed middle.
            LinearLayout shading = root.findViewById(R.id.account_art_shading);
            assertTrue(shading.getChildAt(1).getLayoutParams().width > 0);
        }
        assertViews(shown(host).getView(), R.id.about_version, R.id.about_icp_record,
                R.id.about_user_agreement, R.id.about_privacy_policy);
        assertViews(replace(host, new UserCenterFragment()).getView(), R.id.account_avatar_image,
                R.id.account_passport_id, R.id.account_user_center_entry,
                R.id.account_customer_service_entry, R.id.account_about_entry);
    }

    @Test
    public void mainScreenOpensItsDialogs() throws Exception {
        PlayGameActivity host = configuredHost();
        ObrevoActivityMainBinding main = binding(replace(host, new MainFragment()).getView());

        main.freeTimeInfo.performClick();
        idle();
        Dialog freeTime = ((DialogFragment) host.getSupportFragmentManager()
                .findFragmentByTag("freeTimeInfo")).getDialog();
        assertViews(freeTime, R.id.free_time_info_close, R.id.free_time_info_title,
                R.id.free_time_info_content);

        // The notice button loads the announcements from the stand-in server, then opens them.
        main.noticeIcon.performClick();
        AnnouncementDialogFragment announcement = null;
        for (int i = 0; i < 200 && announcement == null; i++) {
            Thread.sleep(10);
            idle();
            announcement = (AnnouncementDialogFragment) host.getSupportFragmentManager()
                    .findFragmentByTag("AnnouncementDialog");
        }
        assertTrue(announcement.getView() instanceof AnnouncementLayout);
        assertViews(announcement.getView(), R.id.announcement_panel, R.id.announcement_close,
                R.id.announcement_tabs, R.id.announcement_content, R.id.announcement_header);

        // The host lays the store over its content, as openRecharge does once payment is ready.
        RechargeStoreDialogFragment store = RechargeStoreDialogFragment.newInstance(RechargeSection.RECHARGE);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, store).commitNow();
        assertViews(store.getView(), R.id.recharge_product_list, R.id.recharge_state_container,
                R.id.recharge_header_title, R.id.recharge_paid_time, R.id.recharge_user_agreement,
                R.id.recharge_close);
    }

    @Test
    public void gamePanelAndSettingsBindTheGameViewModel() throws Exception {
        PlayGameActivity host = configuredHost();
        SettingFragment panel = new SettingFragment();
        open(host, panel);
        ObrevoFragmentGamePanelBinding binding = binding(panel.getView());
        assertSame(new ViewModelProvider(host).get(PlayGameViewModel.class), binding.getViewmodel());
        assertViews(panel.getView(), R.id.game_setting_panel, R.id.blu_ray, R.id.network_detail,
                R.id.membership_card, R.id.exit_layer, R.id.recharge_action);

        SettingViewActivity settings = launch(SettingViewActivity.class).setup().get();
        ObrevoActivitySettingBinding setting = binding(settings.findViewById(android.R.id.content));
        assertSame(new ViewModelProvider(settings).get(PlayGameViewModel.class), setting.getViewmodel());
    }
}
