/*
 * Shows FunViewGroup subclasses through FunViewManager inside a Robolectric activity's content
 * view and checks placement, lookup by group and id, closing and back handling. Each view carries
 * a group and an id set in its constructor, and closing works on one view or on a whole group.
 * Removal is only seen after the main looper is idled, so each close or back press is followed by
 * idle(). setUp registers the activity with FunSdk before the content view is looked up.
 */
package com.milavia.sdk.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.widget.fun_view.FunViewGroup;
import com.milavia.sdk.base.widget.interfaces.ITopView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FunViewManagerTest {

    /**
     * Gives each view its group and id at construction; the self-type parameter lets setters such
     * as setCancelable return Panel for chaining.
     */
    static class Panel extends FunViewGroup<Panel> {
        Panel(Context context, String group, String id) {
            super(context);
            setGroupAndViewId(group, id);
        }
    }

    /**
     * Marked ITopView, in group "top" with id "toast", so the manager is expected to keep it above
     * views added later.
     */
    static class TopPanel extends Panel implements ITopView {
        TopPanel(Context context) {
            super(context, "top", "toast");
        }
    }

    private Activity activity;
    private ViewGroup content;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registered as both current activity and app context before the content view is fetched.
        FunSdk.setActivity(activity);
        FunSdk.setAppContext(activity);
        content = FunViewManager.getActivityContentView();
    }

    @Test
    public void showsInContentKeepsTopViewOnTopAndClosesByGroupAndId() {
        // show returns the view it was given, typed as TopPanel.
        TopPanel toast = FunViewManager.show(new TopPanel(activity));
        Panel a = new Panel(activity, "g", "a");
        Panel b = new Panel(activity, "g", "b");
        Panel other = new Panel(activity, "h", "c");
        FunViewManager.showView(a);
        FunViewManager.showView(b);
        FunViewManager.showView(other);

        assertSame(content, a.getParent());
        assertTrue(a.isAttached());
        // Shown views fill the content view's width.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.getLayoutParams().width);
        // The toast was added first but stays the last child, drawn above a, b and other.
        assertSame(toast, content.getChildAt(content.getChildCount() - 1));
        // Lookup by group and id returns the same instance.
        assertSame(b, FunViewManager.getView("g", "b"));

        FunViewManager.closeView("g", "a");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(a.getParent());
        // Only a was closed; b in the same group stays.
        assertTrue(FunViewManager.contains("g", "b"));

        FunViewManager.closeAllView("g");
        shadowOf(Looper.getMainLooper()).idle();
        // Every view in "g" is gone while "h" keeps other.
        assertFalse(FunViewManager.containsGroup("g"));
        assertTrue(FunViewManager.containsGroup("h"));
    }

    @Test
    public void backClosesTheTopCancelableView() {
        Panel below = new Panel(activity, "g", "below");
        // Shown after below, so top is the upper view; both are cancelable.
        Panel top = new Panel(activity, "g", "top").setCancelable(true);
        FunViewManager.showView(below.setCancelable(true));
        FunViewManager.showView(top);

        // A back press closes only the top cancelable view and reports it consumed.
        assertTrue(FunViewManager.isConsumeBackPressed(Api36Impl.BackApi.Old));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(top.getParent());
        assertSame(content, below.getParent());

        below.setCancelable(false);
        // below is now not cancelable: the back press is still reported consumed, but nothing is
        // closed.
        assertTrue(FunViewManager.isConsumeBackPressed(Api36Impl.BackApi.Old));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(content, below.getParent());

        FunViewManager.cleanAllViews();
        shadowOf(Looper.getMainLooper()).idle();
        // With no views left the back press is not consumed.
        assertFalse(FunViewManager.isConsumeBackPressed(Api36Impl.BackApi.Old));
    }
}
