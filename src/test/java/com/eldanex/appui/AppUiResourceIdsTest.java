/*
 * Checks that the ids compiled into the appui R class resolve, in the app's resources, to the
 * resources they are named for. One test spot-checks one resource of each kind by id against its
 * type and entry name. The other walks six R inner classes by reflection, looks up each field by
 * name in the apk, and requires the looked-up id to equal the field's constant.
 */
package com.eldanex.appui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/**
 * The checked-in com.eldanex.appui.R ids are inlined by javac, so the built apk must hold each shipped
 * resource under exactly that id (res/values/public.xml).
 */
@RunWith(RobolectricTestRunner.class)
public class AppUiResourceIdsTest {

    private final Resources resources = RuntimeEnvironment.getApplication().getResources();

    /**
     * Both the type and the entry name are compared, so an id that lands on another resource of
     * the same type fails, and so does an id that lands on the same name under another type.
     */
    private void assertResource(int id, String type, String name) {
        assertEquals(type, resources.getResourceTypeName(id));
        assertEquals(name, resources.getResourceEntryName(id));
    }

    @Test
    public void appUiIdsNameTheirResourcesInTheApk() {
        assertResource(R.style.ObreVo_UI_Full_DialogFragment_DimenEnabled_Style, "style",
                "ObreVo.UI.Full.DialogFragment.DimenEnabled.Style");
        assertResource(R.style.DialogFragment_right_left_Animation, "style", "DialogFragment.right_left.Animation");
        assertResource(R.layout.view_game_edit_joystick_gamepad, "layout", "view_game_edit_joystick_gamepad");
        assertResource(R.id.obrevo_game_isShowButton, "id", "obrevo_game_isShowButton");
        assertResource(R.id.tv_title, "id", "tv_title");
        assertResource(R.string.obrevo_cloudgame_ui_button_START, "string", "obrevo_cloudgame_ui_button_START");
        assertResource(R.dimen.obrevo_game_button_shizi_width, "dimen", "obrevo_game_button_shizi_width");
        assertResource(R.drawable.obrevo_game_pad_button_delete_normal, "drawable",
                "obrevo_game_pad_button_delete_normal");
        assertResource(R.color.obrevo_game_mouse_btn_text_selector, "color", "obrevo_game_mouse_btn_text_selector");
    }

    /** Every appui name the apk has must sit at the checked-in id, whatever else aapt lays out around it. */
    @Test
    public void everyShippedAppUiNameKeepsItsCheckedInId() throws Exception {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        int shipped = 0;
        // R.style is not in this list, so styles are covered only by the two spot checks above.
        for (Class<?> type : new Class<?>[] {R.color.class, R.dimen.class, R.drawable.class, R.id.class,
                R.layout.class, R.string.class}) {
            for (Field field : type.getFields()) {
                // getIdentifier returns 0 when the apk has no resource of that name and type, so
                // names known only to R are skipped rather than failed. The inner class's simple
                // name, such as "dimen", serves as the resource type.
                int inApk = resources.getIdentifier(field.getName(), type.getSimpleName(), pkg);
                if (inApk != 0) {
                    // field.getInt(null) reads the static constant. The failure message names the
                    // entry as "type/name", for example "id/tv_title".
                    assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), inApk);
                    shipped++;
                }
            }
        }
        // The count above 200 keeps the loop from passing with nothing checked, as it would if
        // every lookup returned 0.
        assertTrue("shipped " + shipped, shipped > 200);
    }
}
