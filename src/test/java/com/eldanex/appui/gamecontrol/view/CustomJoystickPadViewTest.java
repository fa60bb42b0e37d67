/*
 * Opens CustomJoystickPadView full-screen in an activity sized by the test qualifiers and drags
 * the button tagged with the "A" label through a direct touch sequence. It checks that the
 * button's margins moved by the drag distance. After saveCurrentViewStateSetting, a newly built
 * pad must show that button visible at the moved margins. Because the second pad is a separate
 * instance, its position can only come from what the save stored.
 */
package com.eldanex.appui.gamecontrol.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldanex.appui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The game pad editor inflates its layout, and a dragged button keeps its place once saved. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class CustomJoystickPadViewTest {

    /**
     * Idling the main looper lets posted layout work finish before the test reads layout params.
     */
    private static CustomJoystickPadView openPad() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CustomJoystickPadView pad = new CustomJoystickPadView(activity);
        activity.setContentView(pad, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        shadowOf(Looper.getMainLooper()).idle();
        return pad;
    }

    /**
     * The event goes straight to the view, so x and y are in that view's own coordinates.
     * Recycling returns the event to MotionEvent's pool.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aDraggedButtonKeepsItsPlaceAfterASave() {
        CustomJoystickPadView pad = openPad();
        assertNotNull(pad.findViewById(R.id.obrevo_game_isShowButton));
        // Pad buttons are found by tag, and the tag is the button's label string.
        String tagA = pad.getContext().getString(R.string.obrevo_cloudgame_ui_button_A);
        View buttonA = pad.findViewWithTag(tagA);
        assertTrue(buttonA instanceof CustomView);
        ViewGroup.MarginLayoutParams start = (ViewGroup.MarginLayoutParams) buttonA.getLayoutParams();
        int left = start.leftMargin;
        int top = start.topMargin;

        // Down at (10, 10) and then move and up at (-30, -20) is a drag of -40 in x and -30 in y.
        // The asserts below expect the margins to shift by those amounts.
        touch(buttonA, MotionEvent.ACTION_DOWN, 10, 10);
        touch(buttonA, MotionEvent.ACTION_MOVE, -30, -20);
        touch(buttonA, MotionEvent.ACTION_UP, -30, -20);
        shadowOf(Looper.getMainLooper()).idle();
        // The margin is checked before the save, so a failure here points at the drag handling
        // rather than at persistence.
        assertEquals(left - 40, ((ViewGroup.MarginLayoutParams) buttonA.getLayoutParams()).leftMargin);
        pad.saveCurrentViewStateSetting();

        // openPad idles the looper again, so the reopened pad has already applied whatever it
        // restores.
        View reopened = openPad().findViewWithTag(tagA);
        ViewGroup.MarginLayoutParams kept = (ViewGroup.MarginLayoutParams) reopened.getLayoutParams();
        assertEquals(View.VISIBLE, reopened.getVisibility());
        assertEquals(left - 40, kept.leftMargin);
        assertEquals(top - 30, kept.topMargin);
    }
}
