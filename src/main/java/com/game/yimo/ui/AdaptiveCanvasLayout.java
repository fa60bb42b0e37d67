/*
 * Holds one design-sized content view, scales it uniformly to fit the available area and centres
 * the scaled result. wrap builds the layout. In fill-viewport mode it also lifts the content's
 * background, and a qualifying backdrop child, into this layout so that they span the whole area
 * unscaled. onMeasure decides contentScale and the layoutViewport rectangle. onLayout reads both
 * to centre the content, so onLayout relies on an earlier measure pass. setWindowPane and
 * setPreferredScale feed the measurement and request a new layout only when their value actually
 * changes.
 */
package com.game.yimo.ui;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.game.yimo.R;

public final class AdaptiveCanvasLayout extends ViewGroup implements WindowPaneLayout {
    /**
     * Design width and height in pixels, resolved from dimension resources.
     */
    private final float designWidth;
    private final float designHeight;
    /**
     * The fixed 1920 by 1080 reference size, used only by scaleForViewport and not by measurement.
     */
    private final float sceneWidth;
    private final float sceneHeight;
    private final boolean fillViewport;
    /**
     * The scaled child. When a backdrop has been separated out, the backdrop is child 0 and the
     * content is added after it, so the content draws on top.
     */
    private View designContent;
    private View backgroundLayer;
    /**
     * This caps contentScale on the non-fill path. Its starting value of 1 keeps content from
     * growing past its design size until a caller raises it.
     */
    private float preferredScale = 1f;
    private float contentScale = 1f;
    private final Rect windowPane = new Rect();
    /**
     * The rectangle the scaled content is centred in. onMeasure recomputes it and onLayout reads
     * it.
     */
    private final Rect layoutViewport = new Rect();

    private AdaptiveCanvasLayout(Context context, int designWidthRes, int designHeightRes, boolean fillViewport) {
        super(context);
        designWidth = getResources().getDimension(designWidthRes);
        // A resource id of 0 means there is no design height. fitScale then returns 1 on the fill
        // path, and the non-fill path measures the content height freely.
        designHeight = designHeightRes == 0 ? 0f : getResources().getDimension(designHeightRes);
        sceneWidth = getResources().getDimension(R.dimen.px_1920);
        sceneHeight = getResources().getDimension(R.dimen.px_1080);
        this.fillViewport = fillViewport;
    }

    public static AdaptiveCanvasLayout wrap(View content, int designWidthRes,
                                            int designHeightRes, boolean fillViewport) {
        AdaptiveCanvasLayout layout = new AdaptiveCanvasLayout(content.getContext(),
                designWidthRes, designHeightRes, fillViewport);
        // The layout claims the full parent height only when filling. Otherwise its height follows
        // the scaled content.
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                fillViewport ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT));
        layout.designContent = content;
        // Move the backdrop outside the scaled subtree so it fills the whole
        // layout instead of being scaled with the content.
        if (fillViewport) {
            layout.separateBackground(content);
        }
        layout.addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        return layout;
    }

    private void separateBackground(View content) {
        Drawable contentBackground = content.getBackground();
        // The content's background moves onto this layout, so it covers the whole area instead of
        // only the scaled region.
        if (contentBackground != null) {
            content.setBackground(null);
            setBackground(contentBackground);
        }
        // A non-interactive full-size first child is treated as a backdrop.
        if (!(content instanceof ViewGroup group)) {
            return;
        }
        View firstChild = group.getChildAt(0);
        // An empty group, or a first child that can take clicks or focus, is left in place because
        // it is part of the interactive content.
        if (firstChild == null || firstChild.isClickable() || firstChild.isFocusable()) {
            return;
        }
        LayoutParams params = firstChild.getLayoutParams();
        // Only two shapes count as a backdrop: a center-cropped ImageView, or a view of exactly
        // the View class that has a background.
        boolean fullScreenBackdrop = firstChild instanceof ImageView image
                && image.getScaleType() == ImageView.ScaleType.CENTER_CROP;
        boolean planeBackdrop = firstChild.getClass() == View.class
                && firstChild.getBackground() != null;
        if (params.width != LayoutParams.MATCH_PARENT || params.height != LayoutParams.MATCH_PARENT
                || (!fullScreenBackdrop && !planeBackdrop)) {
            return;
        }
        // The child is detached first, because a view with a parent cannot be added to another
        // group.
        group.removeView(firstChild);
        backgroundLayer = firstChild;
        addView(firstChild, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setWindowPane(Rect bounds) {
        // Comparing first avoids a relayout when the same pane is reported again.
        if (!windowPane.equals(bounds)) {
            windowPane.set(bounds);
            requestLayout();
        }
    }

    public float getDesignWidth() {
        return designWidth;
    }

    public float getDesignHeight() {
        return designHeight;
    }

    /**
     * This uses the reference scene size, not the design size. For example, a 960x540 viewport
     * gives min(0.5, 0.5) = 0.5.
     */
    public float scaleForViewport(int width, int height) {
        return AdaptiveLayoutPolicy.fitScale(width, height, sceneWidth, sceneHeight);
    }

    public void setPreferredScale(float value) {
        // Zero and negative values are ignored, so the scale always stays positive.
        if (value > 0f && preferredScale != value) {
            preferredScale = value;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        int availableHeight = MeasureSpec.getSize(heightMeasureSpec);
        if (designContent == null) {
            setMeasuredDimension(0, 0);
            return;
        }
        if (fillViewport && availableWidth > 0 && availableHeight > 0) {
            // Restrict the available area to the window pane before deriving
            // the scale.
            layoutViewport.set(0, 0, availableWidth, availableHeight);
            if (!windowPane.isEmpty()) {
                layoutViewport.intersect(windowPane);
            }
            // A 3840x2160 viewport with a 1920x1080 design gives a scale of 2 and content measured
            // at 1920x1080. A 2400x1080 viewport gives a scale of 1 and content measured 2400
            // wide, so the scaled content always fills the whole viewport.
            contentScale = AdaptiveLayoutPolicy.fitScale(layoutViewport.width(),
                    layoutViewport.height(), designWidth, designHeight);
            // Measure the content at the unscaled size that fills the viewport.
            designContent.measure(MeasureSpec.makeMeasureSpec(
                            Math.round(layoutViewport.width() / contentScale), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(
                            Math.round(layoutViewport.height() / contentScale), MeasureSpec.EXACTLY));
            setMeasuredDimension(availableWidth, availableHeight);
        } else {
            int designWidthPx = Math.round(designWidth);
            // The content always gets exactly the design width. Its height is exact only when a
            // design height exists, and is unbounded otherwise.
            designContent.measure(MeasureSpec.makeMeasureSpec(designWidthPx, MeasureSpec.EXACTLY),
                    designHeight > 0f
                            ? MeasureSpec.makeMeasureSpec(
                            Math.round(designHeight), MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The measured height is clamped to at least 1 so that fitScale always receives a
            // positive design height.
            int designHeightPx = Math.max(1, designContent.getMeasuredHeight());
            // An unspecified dimension is treated as the design size times preferredScale, so that
            // axis never limits the scale below preferredScale.
            float viewportWidth = widthMode == MeasureSpec.UNSPECIFIED
                    ? designWidthPx * preferredScale : availableWidth;
            float viewportHeight = heightMode == MeasureSpec.UNSPECIFIED
                    ? designHeightPx * preferredScale : availableHeight;
            // With a 1000x500 design, preferredScale 1, an 800 wide bound and an unspecified
            // height, fitScale = min(0.8, 1) and the scale is 0.8, giving 800x400.
            contentScale = Math.min(preferredScale, AdaptiveLayoutPolicy.fitScale(viewportWidth,
                    viewportHeight, designWidthPx, designHeightPx));
            setMeasuredDimension(
                    resolveSize(Math.round(designWidthPx * contentScale), widthMeasureSpec),
                    resolveSize(Math.round(designHeightPx * contentScale), heightMeasureSpec));
        }
        // When the fill path did not set the viewport, the viewport becomes this layout's own
        // measured bounds.
        if (!fillViewport || availableWidth == 0 || availableHeight == 0) {
            layoutViewport.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
        }
        if (backgroundLayer != null) {
            backgroundLayer.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
        // A top-left pivot keeps the scaled drawing starting at the child's layout origin, which
        // onLayout relies on for its centring arithmetic.
        designContent.setPivotX(0f);
        designContent.setPivotY(0f);
        designContent.setScaleX(contentScale);
        designContent.setScaleY(contentScale);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (backgroundLayer != null) {
            backgroundLayer.layout(0, 0, getWidth(), getHeight());
        }
        if (designContent == null) {
            return;
        }
        float visualWidth = designContent.getMeasuredWidth() * contentScale;
        float visualHeight = designContent.getMeasuredHeight() * contentScale;
        // The centring uses the visual size, not the measured size. For example, a viewport 2400
        // wide with visual width 1920 gives a left edge of 240.
        int visualLeft = layoutViewport.left
                + Math.round((layoutViewport.width() - visualWidth) / 2f);
        int visualTop = layoutViewport.top
                + Math.round((layoutViewport.height() - visualHeight) / 2f);
        // The child is laid out at its unscaled measured size, and the scale transform shrinks it
        // about the top-left pivot.
        designContent.layout(visualLeft, visualTop,
                visualLeft + designContent.getMeasuredWidth(),
                visualTop + designContent.getMeasuredHeight());
    }
}
