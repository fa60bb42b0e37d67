/*
 * Shows a float over a real Robolectric activity, drags it with synthetic touch events, dismisses
 * it, and checks both the final position and the exact order of callbacks. Every observation goes
 * into one shared events list: the layout's invoke lambda writes "invoke", and Recorder writes one
 * label per OnFloatCallbacks call. The frame around the float view is sized by hand before the
 * touches, because the snap target on release depends on its width.
 */
package com.lzf.easyfloat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lzf.easyfloat.enums.SidePattern;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class EasyFloatTest {

    /**
     * Shared by the layout lambda and Recorder, so its order is the order in which the library
     * fired them; JUnit makes a new test instance, and so a new list, for each test method.
     */
    private final List<String> events = new ArrayList<>();

    @Test
    public void showsADraggableFloatOverTheActivityAndDismissesIt() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist before the float is attached.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The start point and border set here are what the positions asserted below are measured
        // against.
        EasyFloat.with(activity)
                .setLayout(android.R.layout.simple_list_item_1, view -> events.add("invoke"))
                .setLocation(10, 20)
                .setBorder(0, 0, 1000, 800)
                .setImmersionStatusBar(true)
                .setSidePattern(SidePattern.RESULT_HORIZONTAL)
                .registerCallbacks(new Recorder())
                .show();
        View floatView = EasyFloat.getFloatView();
        // The float view sits inside a frame, and it is the frame that is attached to the decor
        // view and moved by dragging.
        View frame = (View) floatView.getParent();
        assertSame(activity.getWindow().getDecorView(), frame.getParent());
        // Fixes the frame at 100 by 50; with a width of 100 the right-hand snap lands at 1000 -
        // 100 = 900.
        frame.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        frame.layout(0, 0, 100, 50);

        // Dragged right to x 610: on release it goes to the nearer (right) border, 1000 - 100.
        touch(frame, MotionEvent.ACTION_DOWN, 20, 30);
        // 600 right and 100 down from the down point, so the frame is dragged from (10, 20) to
        // (610, 120).
        touch(frame, MotionEvent.ACTION_MOVE, 620, 130);
        touch(frame, MotionEvent.ACTION_UP, 620, 130);
        assertEquals(900f, frame.getX(), 0f);
        // Y keeps the dragged 20 + 100 = 120; with RESULT_HORIZONTAL only X is snapped in this
        // case.
        assertEquals(120f, frame.getY(), 0f);

        // After dismissal the frame must be detached and getFloatView must return null.
        EasyFloat.dismiss(null, true);

        assertNull(frame.getParent());
        assertNull(EasyFloat.getFloatView());
        // The numbers are getActionMasked values: 0 is ACTION_DOWN, 2 ACTION_MOVE, 1 ACTION_UP.
        // The invoke lambda runs before createdResult, drag follows the move's touch, dragEnd
        // follows the up, and "hide" never appears because the float is never hidden.
        assertEquals(List.of("invoke", "created true", "show", "touch 0", "touch 2", "drag", "touch 1",
                "dragEnd", "dismiss"), events);
    }

    /**
     * Sends one event straight to the view with equal down and event times and no meta state; the
     * event is recycled once dispatched and must not be used afterwards.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Turns each callback into a fixed label in events; touchEvent adds the masked action so the
     * three touch phases can be told apart.
     */
    private final class Recorder implements OnFloatCallbacks {
        @Override
        public void createdResult(boolean isCreated, @Nullable String msg, @Nullable View view) {
            events.add("created " + isCreated);
        }

        @Override
        public void show(@NonNull View view) {
            events.add("show");
        }

        @Override
        public void hide(@NonNull View view) {
            events.add("hide");
        }

        @Override
        public void dismiss() {
            events.add("dismiss");
        }

        @Override
        public void touchEvent(@NonNull View view, @NonNull MotionEvent event) {
            events.add("touch " + event.getActionMasked());
        }

        @Override
        public void drag(@NonNull View view, @NonNull MotionEvent event) {
            events.add("drag");
        }

        @Override
        public void dragEnd(@NonNull View view) {
            events.add("dragEnd");
        }
    }
}
