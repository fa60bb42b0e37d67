/*
 * Inflates layouts under the app theme into a detached FrameLayout parent and checks that each
 * listed id exists and is an instance of its paired class. It also reads the manifest through
 * PackageManager to check the application class, the launcher activity, the meta-data naming the
 * game activity, and the file-provider URI.
 */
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.obterex.sdk.plugin.social.provider.SocialFileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The manifest names the application and starts the SDK's launcher, which hands on to the game
 * activity; the overlay and list-item layouts that no screen test opens inflate in the app theme
 * with the views their code looks up, of the types it casts them to. (The screens themselves:
 * game.PlayGameActivityScreensTest and dialog.AppDialogsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class AppLayoutsTest {

    /**
     * Layouts resolve their theme attributes against AppTheme rather than the application's
     * default theme.
     */
    private final Context context =
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    /** Inflates the layout and checks each (id, type) pair; returns the root. */
    private View inflate(int layout, Object... idsAndTypes) {
        // Passing a parent with attachToRoot false builds the root's layout params from a
        // FrameLayout while leaving the view unattached.
        View root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
        // The varargs come in pairs: an Integer id at each even index, followed by its Class. An
        // odd count would throw when the last Class is read.
        for (int i = 0; i < idsAndTypes.length; i += 2) {
            View view = root.findViewById((Integer) idsAndTypes[i]);
            // The entry name is looked up before the null check, so a failure reads, for example,
            // "tv_title missing".
            String name = context.getResources().getResourceEntryName((Integer) idsAndTypes[i]);
            assertNotNull(name + " missing", view);
            // isInstance accepts subclasses, so a subclass of TextView passes where TextView is
            // asked for.
            assertTrue(name + " is " + view.getClass().getSimpleName(),
                    ((Class<?>) idsAndTypes[i + 1]).isInstance(view));
        }
        return root;
    }

    @Test
    public void overlayAndListItems() {
        inflate(R.layout.overlay_grant_notice, R.id.grant_notice_overlay, View.class,
                R.id.tv_title, TextView.class, R.id.tv_content, TextView.class,
                R.id.tv_sure, TextView.class, R.id.dialog_cancel_container, View.class);
        inflate(R.layout.obrevo_view_nodelayout_item, R.id.tv_node, TextView.class,
                R.id.tv_latency, TextView.class, R.id.node_recommend, ImageView.class);
        inflate(R.layout.float_setting_icon, R.id.float_setting_btn, View.class);
        inflate(R.layout.item_recharge_product, R.id.recharge_product_image, ImageView.class,
                R.id.recharge_product_badge, TextView.class, R.id.recharge_product_title, TextView.class,
                R.id.recharge_product_subtitle, TextView.class, R.id.recharge_product_price, TextView.class,
                R.id.recharge_product_disabled_overlay, View.class);
        inflate(R.layout.item_announcement_tab, R.id.announcement_tab_root, View.class,
                R.id.announcement_tab_title, TextView.class, R.id.announcement_tab_new, TextView.class);
        inflate(R.layout.item_announcement_text, R.id.announcement_content_text, TextView.class);
        inflate(R.layout.item_announcement_image, R.id.announcement_content_image, ImageView.class);
        inflate(R.layout.item_announcement_media, R.id.announcement_media_root, View.class,
                R.id.announcement_media_icon, ImageView.class, R.id.announcement_media_name, TextView.class);
    }

    @Test
    public void manifestLaunchesThroughTheSdkAndSharesFiles() throws Exception {
        // Robolectric builds the application class that the manifest names.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        PackageManager packageManager = context.getPackageManager();
        // The launcher intent resolves to the SDK's launch activity, not the game's own activity.
        Intent launch = packageManager.getLaunchIntentForPackage(context.getPackageName());
        assertEquals("com.obterex.sdk.fpx.core.launch.FPXLaunchActivity",
                launch.getComponent().getClassName());
        // The application meta-data entry FPXToGameActivity names the activity that the launcher
        // hands on to.
        String game = packageManager.getApplicationInfo(context.getPackageName(),
                PackageManager.GET_META_DATA).metaData.getString("FPXToGameActivity");
        assertEquals("com.game.yimo.game.PlayGameActivity", game);
        // getActivityInfo throws NameNotFoundException for an activity the manifest does not
        // declare; its result is not used.
        packageManager.getActivityInfo(new ComponentName(context, game), 0);

        File shared = new File(context.getCacheDir(), "share.png");
        // getUriForFile throws IllegalArgumentException unless a configured provider path covers
        // the file. The expected URI shows the authority from SocialFileProvider and the cache
        // directory mapped under "cache".
        Uri uri = FileProvider.getUriForFile(context, SocialFileProvider.getAuthorities(context), shared);
        assertEquals("content://com.game.yimo.social.file/cache/share.png", uri.toString());
    }
}
