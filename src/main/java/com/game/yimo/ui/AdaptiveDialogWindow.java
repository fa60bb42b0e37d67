/*
 * Sizes and positions a Dialog window inside the pane reported by the host activity's
 * NonGameWindowLayout. attach installs at most one instance per decor view, kept as a view tag. It
 * installs nothing unless adaptation is enabled and the dialog is full-window or contains an
 * AdaptiveCanvasLayout. While the decor is attached, pane updates and layout changes of the canvas
 * or decor trigger resize. resize derives the window size from the canvas scale and writes
 * explicit top-left window coordinates.
 */
package com.game.yimo.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.game.yimo.R;

public final class AdaptiveDialogWindow implements View.OnAttachStateChangeListener {
    private final Window window;
    private final NonGameWindowLayout viewport;
    private final AdaptiveCanvasLayout canvas;
    /**
     * fullHeight keeps the whole pane height. fullWindow spans the whole window bounds and needs
     * no canvas. alignStart pins x to the pane's left edge, while y is always centred.
     */
    private final boolean fullHeight;
    private final boolean fullWindow;
    private final boolean alignStart;
    /**
     * One Runnable instance is kept so that removeListener receives the same reference that
     * addListener got.
     */
    private final Runnable update = this::resize;
    /**
     * Any layout change re-runs resize. The equality check in resize stops its own setAttributes
     * call from looping.
     */
    private final View.OnLayoutChangeListener contentListener =
            (view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> resize();

    private AdaptiveDialogWindow(Window window, NonGameWindowLayout viewport,
                                 AdaptiveCanvasLayout canvas, boolean fullHeight,
                                 boolean fullWindow, boolean alignStart) {
        this.window = window;
        this.viewport = viewport;
        this.canvas = canvas;
        this.fullHeight = fullHeight;
        this.fullWindow = fullWindow;
        this.alignStart = alignStart;
    }

    public static void attach(Dialog dialog, boolean fullHeight, boolean fullWindow,
                              boolean alignStartAndVertical) {
        if (dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        View decor = window.getDecorView();
        Object data = decor.getTag(R.id.adaptive_dialog_window);
        // A second attach on the same dialog only resizes the existing instance.
        if (data instanceof AdaptiveDialogWindow existing) {
            existing.resize();
            return;
        }

        Activity activity = activityFrom(dialog.getContext());
        NonGameWindowLayout viewport = activity == null
                ? null : NonGameWindowLayout.find(activity);
        if (viewport == null || !viewport.isAdaptationEnabled()) return;

        AdaptiveCanvasLayout canvas = findCanvas(decor);
        // A pane-sized dialog needs a canvas to derive its size, so without one nothing is
        // installed.
        if (!fullWindow && canvas == null) return;
        AdaptiveDialogWindow dialogWindow = new AdaptiveDialogWindow(
                window, viewport, canvas, fullHeight, fullWindow,
                alignStartAndVertical);
        decor.setTag(R.id.adaptive_dialog_window, dialogWindow);
        // Window size and position are set explicitly, so the decor padding is cleared.
        decor.setPadding(0, 0, 0, 0);
        decor.addOnAttachStateChangeListener(dialogWindow);
        // The attach callback does not fire for a decor that is already attached, so it is invoked
        // directly here.
        if (decor.isAttachedToWindow()) dialogWindow.onViewAttachedToWindow(decor);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        viewport.addListener(update);
        if (canvas != null) canvas.addOnLayoutChangeListener(contentListener);
        if (fullWindow) view.addOnLayoutChangeListener(contentListener);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        viewport.removeListener(update);
        if (canvas != null) canvas.removeOnLayoutChangeListener(contentListener);
        if (fullWindow) view.removeOnLayoutChangeListener(contentListener);
    }

    private void resize() {
        if (!viewport.canUpdateWindows() || !window.getDecorView().isAttachedToWindow()) return;
        Rect physicalBounds = fullWindow
                ? viewport.getWindowBounds() : viewport.getPaneBounds();
        if (physicalBounds.isEmpty()) return;
        if (fullWindow) {
            Rect visualPane = viewport.getPaneBounds();
            // This converts the pane into coordinates relative to the window. For example, window
            // left 100 and pane left 300 give a visual pane left of 200.
            visualPane.offset(-physicalBounds.left, -physicalBounds.top);
            NonGameWindowLayout.applyWindowPane(window.getDecorView(), visualPane);
        }

        int width = physicalBounds.width();
        int height = physicalBounds.height();
        if (!fullWindow && canvas != null) {
            // Resolve the preferred scale against the current pane first,
            // then let that same scale drive the dialog window size.
            float scale = canvas.scaleForViewport(width, height);
            canvas.setPreferredScale(scale);
            // The width is capped by both the pane and the scaled design width. A 1280x720 pane
            // gives a scale of about 0.667, so a 1200 design width becomes 800.
            width = Math.max(1, Math.min(width, Math.round(
                    canvas.getDesignWidth() * scale)));
            if (!fullHeight) {
                // An AT_MOST height lets the canvas report its content height within the pane, and
                // the window shrinks to that height.
                canvas.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
                height = Math.max(1, Math.min(height, canvas.getMeasuredHeight()));
            }
        }

        WindowManager.LayoutParams attrs = window.getAttributes();
        // With a 1280 wide pane and an 800 wide window, centring places x at the pane's left edge
        // plus 240.
        int x = physicalBounds.left + (alignStart ? 0
                : (physicalBounds.width() - width) / 2);
        int y = physicalBounds.top + (physicalBounds.height() - height) / 2;
        // Window attributes are written only on change, which keeps the layout-change listener
        // from triggering endless updates.
        if (attrs.width != width || attrs.height != height
                || attrs.x != x || attrs.y != y
                || attrs.gravity != (Gravity.LEFT | Gravity.TOP)) {
            attrs.width = width;
            attrs.height = height;
            attrs.x = x;
            attrs.y = y;
            // Position the window with explicit top-left coordinates.
            attrs.gravity = Gravity.LEFT | Gravity.TOP;
            window.setAttributes(attrs);
        }
    }

    private static Activity activityFrom(Context context) {
        // An Activity is itself a ContextWrapper, so the check runs inside the loop before each
        // base context is unwrapped.
        while (context instanceof ContextWrapper wrapper) {
            if (context instanceof Activity activity) return activity;
            context = wrapper.getBaseContext();
        }
        return null;
    }

    /**
     * The search is depth-first and returns the first canvas found in child order.
     */
    private static AdaptiveCanvasLayout findCanvas(View view) {
        if (view instanceof AdaptiveCanvasLayout canvas) return canvas;
        if (view instanceof ViewGroup group) {
            for (int i = 0; i < group.getChildCount(); i++) {
                AdaptiveCanvasLayout canvas = findCanvas(group.getChildAt(i));
                if (canvas != null) return canvas;
            }
        }
        return null;
    }
}
