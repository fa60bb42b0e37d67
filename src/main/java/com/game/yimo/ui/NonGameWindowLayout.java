/*
 * Keeps one layout tracker per activity, stored as a tag on the window's decor view, and ties it
 * to the activity lifecycle. On start it listens to global layout passes of the root view and to
 * folding-feature updates from Jetpack WindowManager, and on stop or destroy it drops both. Each
 * update measures the root view in window coordinates, picks a pane from it and any separating or
 * fully occluding fold, and fits the content view to that pane. Registered listeners run when the
 * pane or window rectangle changes, and on the first update after each start. Views can follow the
 * pane through follow, which keeps their listener registered only while they are attached.
 */
package com.game.yimo.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.activity.ComponentActivity;
import androidx.core.util.Consumer;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.window.java.layout.WindowInfoTrackerCallbackAdapter;
import androidx.window.layout.DisplayFeature;
import androidx.window.layout.FoldingFeature;
import androidx.window.layout.WindowInfoTracker;
import androidx.window.layout.WindowLayoutInfo;

import com.game.yimo.R;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public final class NonGameWindowLayout implements LifecycleEventObserver {

    /**
     * Lets the caller switch adaptation on and off at runtime; it is checked on every update, and
     * a false result ignores the fold and leaves content unpositioned.
     */
    public interface Enabled {
        boolean isEnabled();
    }

    private final Activity activity;
    private final View root;
    private final View content;
    private final Enabled enabled;
    private final WindowInfoTrackerCallbackAdapter tracker;
    /**
     * Insertion-ordered, so listeners run in the order they were added, and a second add of the
     * same instance is ignored.
     */
    private final Set<Runnable> listeners = new LinkedHashSet<>();
    /**
     * The same method references are kept in fields so the exact instances can later be removed
     * from the view's callback queue and tree observer.
     */
    private final Runnable refreshTask = this::update;
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = this::update;

    private boolean started;
    private boolean destroyed;
    /**
     * Forces the next update to notify listeners even when the rectangles are unchanged; set on
     * each start so listeners get a call after every restart.
     */
    private boolean dispatchOnNextUpdate;
    /**
     * Bumped on each start and stop; a fold callback captures the value at subscription time and
     * is ignored once it differs, so late deliveries from an old subscription are dropped.
     */
    private int foldGeneration;
    /**
     * Fold rectangle in window coordinates, or null when there is no separating or fully occluding
     * fold or tracking is stopped.
     */
    private AdaptiveLayoutPolicy.Bounds fold;
    private boolean verticalFold;
    /**
     * The getters hand out copies, so callers cannot change these rectangles.
     */
    private Rect paneBounds = new Rect();
    private final Rect windowBounds = new Rect();
    private Consumer<WindowLayoutInfo> foldListener;

    private NonGameWindowLayout(Activity activity, View root, View content, Enabled enabled) {
        this.activity = activity;
        this.root = root;
        this.content = content;
        this.enabled = enabled;
        // The adapter turns the tracker's stream of layout info into callbacks run on a given
        // executor.
        tracker = new WindowInfoTrackerCallbackAdapter(WindowInfoTracker.getOrCreate(activity));
    }

    /**
     * Returns the existing tracker when it already serves the same root and content views;
     * otherwise tears the old one down as if destroyed and installs a new one. Adding the observer
     * to a lifecycle already past start replays ON_START, so tracking begins at once.
     */
    public static NonGameWindowLayout attach(ComponentActivity activity, View root, View content,
                                             Enabled enabled) {
        NonGameWindowLayout existing = find(activity);
        if (existing != null && !existing.destroyed) {
            if (existing.root == root && existing.content == content) {
                return existing;
            }
            // The old tracker unregisters itself and clears the tag, since it is still the tagged
            // one.
            existing.onStateChanged(activity, Lifecycle.Event.ON_DESTROY);
        }

        NonGameWindowLayout layout = new NonGameWindowLayout(activity, root, content, enabled);
        activity.getWindow().getDecorView().setTag(R.id.adaptive_window_layout, layout);
        activity.getLifecycle().addObserver(layout);
        return layout;
    }

    public static NonGameWindowLayout find(Activity activity) {
        Object value = activity.getWindow().getDecorView().getTag(R.id.adaptive_window_layout);
        return value instanceof NonGameWindowLayout ? (NonGameWindowLayout) value : null;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (destroyed) return;

        if (event == Lifecycle.Event.ON_START) {
            // Guards against a second start without a stop, which would register the listeners
            // twice.
            if (started) return;
            started = true;
            dispatchOnNextUpdate = true;
            int generation = ++foldGeneration;
            foldListener = info -> {
                if (started && !destroyed && generation == foldGeneration) {
                    onFoldingChanged(info);
                }
            };

            root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            // Fold updates are run on the UI thread so they touch views and fields on the same
            // thread as lifecycle and layout callbacks.
            tracker.addWindowLayoutInfoListener(activity, activity::runOnUiThread, foldListener);
            // Schedules a first update in case no layout pass follows the start.
            refresh();
        } else if (event == Lifecycle.Event.ON_STOP || event == Lifecycle.Event.ON_DESTROY) {
            // Bumping the generation voids any fold callback still in flight, and clearing the
            // fold makes a restart wait for a new fold report.
            started = false;
            foldGeneration++;
            fold = null;
            root.removeCallbacks(refreshTask);
            // Removing a listener from a dead tree observer throws, so liveness is checked first.
            if (root.getViewTreeObserver().isAlive()) {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
            if (foldListener != null) {
                tracker.removeWindowLayoutInfoListener(foldListener);
                foldListener = null;
            }

            // A stop keeps listeners and the tag, so a later start resumes with the same
            // registrations.
            if (event != Lifecycle.Event.ON_DESTROY) return;
            destroyed = true;
            listeners.clear();
            source.getLifecycle().removeObserver(this);
            // Clears the tag only if a newer tracker has not already replaced this one.
            if (find(activity) == this) {
                activity.getWindow().getDecorView().setTag(R.id.adaptive_window_layout, null);
            }
        }
    }

    /**
     * Removing the pending task before posting means several calls in one frame produce a single
     * update.
     */
    public void refresh() {
        if (!started || destroyed) return;
        root.removeCallbacks(refreshTask);
        root.post(refreshTask);
    }

    public Rect getPaneBounds() {
        return new Rect(paneBounds);
    }

    public Rect getWindowBounds() {
        return new Rect(windowBounds);
    }

    /**
     * False once the activity is finishing or destroyed, whatever the caller's flag says.
     */
    public boolean isAdaptationEnabled() {
        return !destroyed
                && !activity.isFinishing()
                && !activity.isDestroyed()
                && enabled.isEnabled();
    }

    boolean canUpdateWindows() {
        return started && isAdaptationEnabled();
    }

    /**
     * A new listener runs at once when updates are live, so it sees the current pane without
     * waiting for a change.
     */
    public void addListener(Runnable listener) {
        if (destroyed || !listeners.add(listener)) return;
        if (canUpdateWindows()) listener.run();
    }

    public void removeListener(Runnable listener) {
        listeners.remove(listener);
    }

    /**
     * Positions the view in the current pane on each dispatch while it is attached; the attach
     * listener registers it again after each reattach and drops it on detach.
     */
    public void follow(View view) {
        Runnable position = () -> {
            if (canUpdateWindows()) positionContent(view, paneBounds);
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View attachedView) {
                addListener(position);
            }

            @Override
            public void onViewDetachedFromWindow(View detachedView) {
                removeListener(position);
            }
        });
        if (view.isAttachedToWindow()) addListener(position);
    }

    /**
     * Only the first fold that separates the window or fully hides content is used; a partially
     * occluding fold that does not separate leaves fold null, so the pane is chosen as if there
     * were no fold.
     */
    private void onFoldingChanged(WindowLayoutInfo info) {
        if (!started || destroyed) return;
        fold = null;
        for (DisplayFeature feature : info.getDisplayFeatures()) {
            if (!(feature instanceof FoldingFeature)) continue;
            FoldingFeature folding = (FoldingFeature) feature;
            if (folding.isSeparating()
                    || folding.getOcclusionType() == FoldingFeature.OcclusionType.FULL) {
                Rect bounds = folding.getBounds();
                fold = new AdaptiveLayoutPolicy.Bounds(
                        bounds.left, bounds.top, bounds.right, bounds.bottom);
                verticalFold = folding.getOrientation() == FoldingFeature.Orientation.VERTICAL;
                break;
            }
        }
        update();
    }

    private void update() {
        // Skips until the root has been measured, since a zero size would give empty rectangles.
        if (!started || destroyed || root.getWidth() == 0 || root.getHeight() == 0) return;

        // Root rectangle in window coordinates: a root at (0, 80) sized 1080 by 2200 gives (0, 80,
        // 1080, 2280), the same space the fold bounds use.
        int[] location = new int[2];
        root.getLocationInWindow(location);
        Rect rawWindowBounds = new Rect(location[0], location[1],
                location[0] + root.getWidth(), location[1] + root.getHeight());
        AdaptiveLayoutPolicy.Bounds window = new AdaptiveLayoutPolicy.Bounds(
                rawWindowBounds.left, rawWindowBounds.top,
                rawWindowBounds.right, rawWindowBounds.bottom);
        // With adaptation off the fold is ignored, so the pane is chosen from the window alone.
        AdaptiveLayoutPolicy.Bounds current = isAdaptationEnabled() ? fold : null;
        AdaptiveLayoutPolicy.Bounds pane = AdaptiveLayoutPolicy.selectPane(
                window, current, verticalFold);
        Rect rawPaneBounds = new Rect(pane.left, pane.top, pane.right, pane.bottom);
        // Content is fitted on every update, before the change check, so params reset by a layout
        // pass are corrected even when the pane is unchanged.
        if (content != null && isAdaptationEnabled()) positionContent(content, rawPaneBounds);

        // Listeners run only when the pane or window rectangle moved, or on the first update after
        // a start.
        if (!dispatchOnNextUpdate
                && paneBounds.equals(rawPaneBounds)
                && windowBounds.equals(rawWindowBounds)) return;
        dispatchOnNextUpdate = false;
        paneBounds = rawPaneBounds;
        windowBounds.set(rawWindowBounds);
        // Iterates over a copy so listeners can add or remove listeners while running; each is
        // checked again so one removed or disabled mid-loop is skipped.
        for (Runnable listener : new ArrayList<>(listeners)) {
            if (canUpdateWindows() && listeners.contains(listener)) listener.run();
        }
    }

    /**
     * Only FrameLayout children are handled, since the cast below needs FrameLayout params; an
     * empty pane leaves the view as it is.
     */
    private void positionContent(View target, Rect rawPane) {
        if (rawPane.isEmpty() || !(target.getParent() instanceof FrameLayout)) return;

        View parent = (View) target.getParent();
        int[] parentLocation = new int[2];
        parent.getLocationInWindow(parentLocation);
        FrameLayout.LayoutParams params =
                (FrameLayout.LayoutParams) target.getLayoutParams();
        // The view is stretched over its whole parent and the pane is passed down instead;
        // setLayoutParams is called only when something differs, because it requests a layout,
        // which fires the global layout listener and leads back into update.
        boolean layoutChanged = params.width != FrameLayout.LayoutParams.MATCH_PARENT
                || params.height != FrameLayout.LayoutParams.MATCH_PARENT
                || params.leftMargin != 0 || params.topMargin != 0
                || params.rightMargin != 0 || params.bottomMargin != 0;
        if (layoutChanged) {
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.leftMargin = 0;
            params.topMargin = 0;
            params.rightMargin = 0;
            params.bottomMargin = 0;
            target.setLayoutParams(params);
        }

        // Moves the pane into the parent's coordinates: a pane of (540, 0, 1080, 2280) with the
        // parent at (0, 80) becomes (540, -80, 1080, 2200).
        Rect paneBounds = new Rect(rawPane);
        paneBounds.offset(-parentLocation[0], -parentLocation[1]);
        applyWindowPane(target, paneBounds);
    }

    /**
     * Walks down the view tree to views implementing WindowPaneLayout, shifting the rectangle by
     * each child's left and top so each receives it in its own coordinates; a match stops the
     * descent into that branch.
     */
    static void applyWindowPane(View view, Rect paneBounds) {
        if (view instanceof WindowPaneLayout) {
            ((WindowPaneLayout) view).setWindowPane(paneBounds);
            return;
        }
        if (!(view instanceof ViewGroup)) return;

        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            Rect childBounds = new Rect(paneBounds);
            childBounds.offset(-child.getLeft(), -child.getTop());
            applyWindowPane(child, childBounds);
        }
    }
}
