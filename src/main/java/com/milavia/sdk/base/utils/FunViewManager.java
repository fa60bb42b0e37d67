/*
 * Keeps IFunView overlays in the current activity's android.R.id.content, using that container's
 * child list as the only record of what is shown. Show and close requests are posted through
 * ThreadUtil.runOnUI and look the activity up again when they run. containsGroup, contains,
 * getView and isConsumeBackPressed read the children directly on the calling thread. Lookups take
 * a snapshot of the children, keep the IFunViews in bottom-to-top order and match group and view
 * id with TextUtils.equals. After each show, every ITopView child is moved to the end of the child
 * order.
 */
package com.milavia.sdk.base.utils;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.milavia.sdk.base.widget.interfaces.IFunView;
import com.milavia.sdk.base.widget.interfaces.ITopView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows IFunViews full-size in the current activity's content view and finds them again by
 * group and view id. The content view's children are the registry: a view that leaves it
 * (closed or removed) is gone from here too. ITopViews stay above the others.
 */
public final class FunViewManager {

    private FunViewManager() {
    }

    /** The current activity's android.R.id.content, or null without an activity. **/
    public static ViewGroup getActivityContentView() {
        // FunSdk.getActivity is asked on each call, so a request posted earlier acts on whichever
        // activity is current when it runs.
        Activity activity = FunSdk.getActivity();
        if (activity == null) {
            return null;
        }
        return activity.findViewById(android.R.id.content);
    }

    public static <T extends IFunView> T show(T view) {
        showView(view);
        return view;
    }

    /**
     * Adds the view (MATCH_PARENT) unless it is already there; one with the same group and id
     * is closed first.
     */
    public static void showView(final IFunView funView) {
        if (funView == null) {
            return;
        }
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                ViewGroup content = getActivityContentView();
                if (content == null) {
                    FunLog.w("[FunViewManager|showView] no activity content view");
                    return;
                }
                View view = funView.viewImpl();
                // Showing a view that is already in the content only reorders the ITopViews; the
                // view is neither re-added nor replaced.
                if (view.getParent() != content) {
                    IFunView old = findView(content, funView.getGroupId(), funView.getViewId());
                    // A different view with the same group and id is detached straight from the
                    // content, without its closeCurrentView, so after this call only one shown
                    // view has that group and id.
                    if (old != null && old != funView) {
                        removeNow(content, old);
                    }
                    // addView throws IllegalStateException for a child that still has a parent, so
                    // the view is first detached from any other container.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeView(view);
                    }
                    content.addView(view, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                keepTopViewsOnTop(content);
            }
        });
    }

    private static void keepTopViewsOnTop(ViewGroup content) {
        // children returns a copy, so bringToFront reordering the container does not disturb the
        // loop. With ITopViews A then B, A moves to the end and then B does, keeping B above A.
        for (View child : children(content)) {
            if (child instanceof ITopView) {
                child.bringToFront();
            }
        }
    }

    private static void removeNow(ViewGroup content, IFunView funView) {
        content.removeView(funView.viewImpl());
    }

    public static void closeView(final String groupId, final String viewId) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                IFunView view = findView(getActivityContentView(), groupId, viewId);
                if (view != null) {
                    view.closeCurrentView();
                }
            }
        });
    }

    public static void closeAllView(final String groupId) {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                // The loop runs over a list built before any close, so changes that
                // closeCurrentView makes to the content don't affect which views are visited.
                for (IFunView view : funViews(getActivityContentView())) {
                    if (TextUtils.equals(groupId, view.getGroupId())) {
                        view.closeCurrentView();
                    }
                }
            }
        });
    }

    /** Closes every view that allows it (canByCleanAllViews). **/
    public static void cleanAllViews() {
        ThreadUtil.runOnUI(new Runnable() {
            @Override
            public void run() {
                for (IFunView view : funViews(getActivityContentView())) {
                    if (view.canByCleanAllViews()) {
                        view.closeCurrentView();
                    }
                }
            }
        });
    }

    public static boolean containsGroup(String groupId) {
        for (IFunView view : funViews(getActivityContentView())) {
            if (TextUtils.equals(groupId, view.getGroupId())) {
                return true;
            }
        }
        return false;
    }

    public static boolean contains(String groupId, String viewId) {
        return findView(getActivityContentView(), groupId, viewId) != null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends IFunView> T getView(String groupId, String viewId) {
        return (T) findView(getActivityContentView(), groupId, viewId);
    }

    /**
     * Offers the back key to the topmost visible view: it may handle it itself
     * (onBackPressed); otherwise a cancelable view closes. Any shown view keeps the key from the
     * activity.
     */
    public static boolean isConsumeBackPressed(Api36Impl.BackApi backApi) {
        List<IFunView> views = funViews(getActivityContentView());
        // Walks down from the last child, the topmost, and stops at the first visible view. It
        // returns true whether or not that view handled the key or closed, and false only when no
        // IFunView is visible.
        for (int i = views.size() - 1; i >= 0; i--) {
            IFunView view = views.get(i);
            if (view.viewImpl().getVisibility() != View.VISIBLE) {
                continue;
            }
            // onBackPressed returning true means the view handled the key; only otherwise does
            // isCancelable decide whether it closes.
            if (!view.onBackPressed(backApi) && view.isCancelable()) {
                view.closeCurrentView();
            }
            return true;
        }
        return false;
    }

    private static IFunView findView(ViewGroup content, String groupId, String viewId) {
        for (IFunView view : funViews(content)) {
            // The bottom-most match wins. TextUtils.equals treats two nulls as equal, so a null
            // groupId matches views whose group is null.
            if (TextUtils.equals(groupId, view.getGroupId()) && TextUtils.equals(viewId, view.getViewId())) {
                return view;
            }
        }
        return null;
    }

    private static List<View> children(ViewGroup content) {
        List<View> list = new ArrayList<>();
        if (content != null) {
            for (int i = 0; i < content.getChildCount(); i++) {
                list.add(content.getChildAt(i));
            }
        }
        return list;
    }

    /** The IFunViews in the content, bottom to top. **/
    private static List<IFunView> funViews(ViewGroup content) {
        List<IFunView> list = new ArrayList<>();
        for (View child : children(content)) {
            if (child instanceof IFunView) {
                list.add((IFunView) child);
            }
        }
        return list;
    }
}
