package com.game.yimo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.game.yimo.account.AccountPageCanvasLayout;
import com.game.yimo.account.BottomCropImageView;
import com.game.yimo.announcement.ui.AnnouncementLayout;
import com.obterex.sdk.plugin.social.provider.SocialFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The manifest starts the SDK's launcher, which hands on to the game activity, and each of the
 * app's layouts inflates in the app theme with the views its screen looks up, of the
 * types the screen casts them to. (Stands until the screens themselves come into the build.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLayoutsTest {

    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** Inflates the layout and checks each (id, type) pair; returns the root. */
    private View inflate(int layout, Object... idsAndTypes) {
        View root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            View view = root.findViewById((Integer) idsAndTypes[i]);
            String name = context.getResources().getResourceEntryName((Integer) idsAndTypes[i]);
            assertNotNull(name + " missing", view);
            assertTrue(name + " is " + view.getClass().getSimpleName(),
                    ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
        }
        return root;
    }

    @Test
    public void hostStartupAndLoginScreens() {
        inflate(R.layout.obrevo_activity_host, R.id.host_root, FrameLayout.class,
                R.id.fragment_container, FrameLayout.class, R.id.game_container, FrameLayout.class);
        inflate(R.layout.obrevo_fragment_startup_configuration,
                R.id.startup_configuration_error_overlay, View.class, R.id.tv_title, TextView.class,
                R.id.tv_content, TextView.class, R.id.tv_sure, TextView.class,
                R.id.dialog_cancel_container, View.class,
                R.id.startup_configuration_update_card, View.class,
                R.id.startup_configuration_update_title, TextView.class,
                R.id.startup_configuration_update_message, TextView.class,
                R.id.startup_configuration_update_do_not_remind_container, View.class,
                R.id.startup_configuration_update_do_not_remind, CheckBox.class,
                R.id.startup_configuration_update_continue_button, TextView.class,
                R.id.startup_configuration_update_continue_gap, View.class,
                R.id.startup_configuration_update_button, TextView.class,
                R.id.startup_configuration_update_retry_gap, View.class,
                R.id.startup_configuration_update_retry, TextView.class);
        View login = inflate(R.layout.obrevo_fragment_login, R.id.login_root, View.class,
                R.id.login_progress, View.class, R.id.login_progress_spinner, ImageView.class,
                R.id.login_error_message, TextView.class, R.id.login_tap_prompt, TextView.class);
        // LoginFragment moves the root's description to its wrapper.
        assertNotNull(login.findViewById(R.id.login_root).getContentDescription());
        inflate(R.layout.overlay_grant_notice, R.id.grant_notice_overlay, View.class,
                R.id.tv_title, TextView.class, R.id.tv_content, TextView.class,
                R.id.tv_sure, TextView.class, R.id.dialog_cancel_container, View.class);
        inflate(R.layout.obrevo_view_nodelayout_item, R.id.tv_node, TextView.class,
                R.id.tv_latency, TextView.class, R.id.node_recommend, ImageView.class);
        inflate(R.layout.float_setting_icon, R.id.float_setting_btn, View.class);
    }

    @Test
    public void dialogs() {
        inflate(R.layout.dialog_prompt, R.id.tv_title, TextView.class, R.id.tv_content, TextView.class,
                R.id.tv_sure, TextView.class, R.id.tv_cancel, TextView.class,
                R.id.tv_countdown, TextView.class, R.id.dialog_cancel_container, View.class);
        inflate(R.layout.dialog_queue, R.id.tv_node_name, TextView.class,
                R.id.tv_queue_info, TextView.class, R.id.tv_cancel, TextView.class);
        inflate(R.layout.dialog_free_time_info, R.id.free_time_info_close, View.class,
                R.id.free_time_info_title, TextView.class, R.id.free_time_info_content, TextView.class);
        inflate(R.layout.dialogfragment_inputtext, R.id.linear_inputtext, LinearLayout.class,
                R.id.tv_sure, TextView.class, R.id.edittext_input, EditText.class);
    }

    @Test
    public void accountPages() {
        View userCenter = inflate(R.layout.fragment_user_center, R.id.account_avatar_image, ImageView.class,
                R.id.account_passport_id, TextView.class, R.id.account_user_center_entry, View.class,
                R.id.account_customer_service_entry, View.class, R.id.account_about_entry, View.class);
        View about = inflate(R.layout.fragment_about_yimo, R.id.about_version, TextView.class,
                R.id.about_icp_record, TextView.class, R.id.about_user_agreement, TextView.class,
                R.id.about_privacy_policy, TextView.class,
                R.id.about_children_privacy_policy, TextView.class,
                R.id.about_third_party_sharing_list, TextView.class,
                R.id.about_personal_information_collection_list, TextView.class);
        for (View root : new View[] {userCenter, about}) {
            assertTrue(root instanceof AccountPageCanvasLayout);
            assertNotNull(root.findViewById(R.id.account_design_canvas));
            assertNotNull(root.findViewById(R.id.account_art_layer));
            assertNotNull(root.findViewById(R.id.account_back_button));
            assertTrue(root.findViewById(R.id.account_sidebar_art) instanceof BottomCropImageView);
            // AccountPageCanvasLayout sizes the left and right shading around the fixed middle
            // and grows the top bar from its fixed height.
            LinearLayout shading = root.findViewById(R.id.account_art_shading);
            assertEquals(3, shading.getChildCount());
            assertTrue(shading.getChildAt(1).getLayoutParams().width > 0);
            assertTrue(root.findViewById(R.id.account_art_top_bar).getLayoutParams().height > 0);
        }
    }

    @Test
    public void rechargeStore() {
        inflate(R.layout.dialog_recharge_store, R.id.recharge_product_list, RecyclerView.class,
                R.id.recharge_state_container, View.class, R.id.recharge_loading_container, View.class,
                R.id.recharge_transaction_overlay, View.class,
                R.id.recharge_state_message, TextView.class, R.id.recharge_retry, TextView.class,
                R.id.recharge_header_title, TextView.class,
                R.id.recharge_header_description, TextView.class,
                R.id.recharge_membership_status, TextView.class,
                R.id.recharge_paid_time, TextView.class, R.id.recharge_user_agreement, TextView.class,
                R.id.recharge_transaction_status, TextView.class,
                R.id.recharge_close, ImageButton.class, R.id.recharge_status_info, View.class);
        inflate(R.layout.item_recharge_product, R.id.recharge_product_image, ImageView.class,
                R.id.recharge_product_badge, TextView.class, R.id.recharge_product_title, TextView.class,
                R.id.recharge_product_subtitle, TextView.class, R.id.recharge_product_price, TextView.class,
                R.id.recharge_product_disabled_overlay, View.class);
    }

    @Test
    public void announcementDialog() {
        View root = inflate(R.layout.dialog_announcement, R.id.announcement_panel, View.class,
                R.id.announcement_close, View.class,
                R.id.announcement_standard_container, View.class,
                R.id.announcement_maintenance_container, View.class,
                R.id.announcement_tabs, RecyclerView.class, R.id.announcement_content, RecyclerView.class,
                R.id.announcement_media, RecyclerView.class, R.id.announcement_empty, TextView.class,
                R.id.announcement_divider, View.class, R.id.announcement_header, TextView.class,
                R.id.announcement_maintenance_title, TextView.class,
                R.id.announcement_maintenance_content, RecyclerView.class,
                R.id.announcement_time_container, View.class,
                R.id.announcement_end_time, TextView.class, R.id.announcement_remaining, TextView.class);
        assertTrue(root instanceof AnnouncementLayout);
        inflate(R.layout.item_announcement_tab, R.id.announcement_tab_root, View.class,
                R.id.announcement_tab_title, TextView.class, R.id.announcement_tab_new, TextView.class);
        inflate(R.layout.item_announcement_text, R.id.announcement_content_text, TextView.class);
        inflate(R.layout.item_announcement_image, R.id.announcement_content_image, ImageView.class);
        inflate(R.layout.item_announcement_media, R.id.announcement_media_root, View.class,
                R.id.announcement_media_icon, ImageView.class, R.id.announcement_media_name, TextView.class);
    }

    @Test
    public void manifestLaunchesThroughTheSdkAndSharesFiles() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        Intent launch = packageManager.getLaunchIntentForPackage(context.getPackageName());
        assertEquals("com.obterex.sdk.fpx.core.launch.FPXLaunchActivity",
                launch.getComponent().getClassName());
        String game = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("FPXToGameActivity");
        assertEquals("com.game.yimo.game.PlayGameActivity", game);
        packageManager.getActivityInfo(new ComponentName(context, game), 0);

        File shared = new File(context.getCacheDir(), "share.png");
        Uri uri = FileProvider.getUriForFile(context, SocialFileProvider.getAuthorities(context), shared);
        assertEquals("content://com.game.yimo.social.file/cache/share.png", uri.toString());
    }
}
