/*
 * Fits a fixed design canvas into the available area by scaling it with view transforms rather
 * than resizing its children. The area is the measured size intersected with the window pane set
 * through setWindowPane, and a changed pane triggers a new layout pass. During onMeasure the
 * canvas is sized, scaled and moved onto the pane, then an art layer inside it is stretched and
 * shifted so the art covers the whole view, not only the pane. The sidebar, the shading panels and
 * the top bar are then resized to line up with that stretched area. The child views and design
 * unit come from onFinishInflate; any child that is absent is skipped.
 */
package com.game.yimo.account;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.game.yimo.R;
import com.game.yimo.ui.WindowPaneLayout;

/** Scales the designed account art without changing the live window pane. */
public final class AccountPageCanvasLayout extends FrameLayout implements WindowPaneLayout {
    /**
     * Design sizes in design units; scaling keeps the 1920-wide center and the full height inside
     * the pane, while the rest of the 2336 width may extend past it at the sides.
     */
    private static final float DESIGN_WIDTH = 2336f;
    private static final float DESIGN_HEIGHT = 1080f;
    private static final float DESIGN_CONTENT_WIDTH = 1920f;
    private static final float DESIGN_SIDEBAR_WIDTH = 711f;

    private final Rect windowPane = new Rect();
    /**
     * Pixels per design unit, so DESIGN_HEIGHT * designUnit equals the px_1080 dimension.
     */
    private float designUnit;
    /**
     * The inflated top bar height, kept so each measure adds its offset to the original value and
     * not to the height grown by an earlier pass.
     */
    private int topBarHeight;
    private View designCanvas;
    private View artLayer;
    private View sidebarArt;
    private LinearLayout artShading;
    private View artTopBar;

    public AccountPageCanvasLayout(Context context) {
        this(context, null);
    }

    public AccountPageCanvasLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AccountPageCanvasLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        designCanvas = findViewById(R.id.account_design_canvas);
        artLayer = findViewById(R.id.account_art_layer);
        sidebarArt = findViewById(R.id.account_sidebar_art);
        artShading = findViewById(R.id.account_art_shading);
        artTopBar = findViewById(R.id.account_art_top_bar);
        if (artTopBar != null) {
            topBarHeight = artTopBar.getLayoutParams().height;
        }
        designUnit = getResources().getDimension(R.dimen.px_1080) / 1080f;
    }

    @Override
    public void setWindowPane(@NonNull Rect pane) {
        // Relayout only on a real change, so pushing the same pane again does not start another
        // measure pass.
        if (!windowPane.equals(pane)) {
            windowPane.set(pane);
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (designCanvas != null) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            Rect pane = new Rect(0, 0, width, height);
            // An empty pane means none has been set yet, so the full measured area is used.
            if (!windowPane.isEmpty()) {
                pane.intersect(windowPane);
            }
            width = pane.width();
            height = pane.height();
            if (width > 0 && height > 0 && designUnit > 0f) {
                // Largest scale at which both the design height and the central content width fit.
                // With designUnit 1 and a 1920x1200 pane: 1200/1080 = 1.11 and 1920/1920 = 1.0, so
                // scale is 1.0.
                float scale = Math.min(height / (DESIGN_HEIGHT * designUnit),
                        width / (DESIGN_CONTENT_WIDTH * designUnit));
                int canvasWidth = Math.round(DESIGN_WIDTH * designUnit);
                // Grows the canvas past the design height when the pane is taller than the scaled
                // design; in the 1920x1200 example it becomes max(1080, 1200) = 1200.
                int canvasHeight = Math.max(Math.round(DESIGN_HEIGHT * designUnit),
                        Math.round(height / scale));
                ViewGroup.LayoutParams params = designCanvas.getLayoutParams();
                params.width = canvasWidth;
                params.height = canvasHeight;
                // A pivot on the top edge means translation Y alone decides where the scaled top
                // lands, here the pane's top.
                designCanvas.setPivotX(canvasWidth / 2f);
                designCanvas.setPivotY(0f);
                designCanvas.setScaleX(scale);
                designCanvas.setScaleY(scale);
                designCanvas.setTranslationX(
                        pane.exactCenterX() - MeasureSpec.getSize(widthMeasureSpec) / 2f);
                designCanvas.setTranslationY(pane.top);
                if (artLayer != null) {
                    // Canvas-space width that covers the full view once scaled; a 2800 px view at
                    // scale 1.0 gives max(2336, 2800) = 2800.
                    int visibleWidth = Math.max(canvasWidth,
                            (int) Math.ceil(MeasureSpec.getSize(widthMeasureSpec) / scale));
                    artLayer.getLayoutParams().width = visibleWidth;
                    artLayer.getLayoutParams().height = (int) Math.ceil(
                            MeasureSpec.getSize(heightMeasureSpec) / scale);
                    // Divided by scale because the art layer sits inside the scaled canvas; this
                    // undoes the canvas shift so the art follows the view rather than the pane.
                    artLayer.setTranslationX(-designCanvas.getTranslationX() / scale);
                    artLayer.setTranslationY(-designCanvas.getTranslationY() / scale);
                    // Half the width difference, by integer division, and negative when the art
                    // layer is wider: (2336 - 2800) / 2 = -232.
                    int contentLeft = (canvasWidth - visibleWidth) / 2;
                    if (sidebarArt != null) {
                        // Sidebar width in art-layer units, clamped at zero; with contentLeft -232
                        // and no shift it is 711 + 232 = 943.
                        sidebarArt.getLayoutParams().width = Math.max(0, Math.round(
                                DESIGN_SIDEBAR_WIDTH * designUnit - contentLeft
                                        - artLayer.getTranslationX()));
                    }
                    if (artShading != null) {
                        // Expects the shading to hold three children: a left panel, a fixed-width
                        // entry in the middle and a right panel.
                        int entryWidth = artShading.getChildAt(1)
                                .getLayoutParams().width;
                        LinearLayout.LayoutParams leftPanel =
                                (LinearLayout.LayoutParams) artShading.getChildAt(0).getLayoutParams();
                        leftPanel.width = Math.max(0, Math.round(
                                (canvasWidth - entryWidth) / 2 - contentLeft
                                        - artLayer.getTranslationX()));
                        // Weights are cleared so the explicit widths apply instead of a weight
                        // split.
                        leftPanel.weight = 0f;
                        LinearLayout.LayoutParams rightPanel =
                                (LinearLayout.LayoutParams) artShading.getChildAt(2).getLayoutParams();
                        // The right panel takes what remains, so the three widths add up to
                        // visibleWidth.
                        rightPanel.width = Math.max(0, visibleWidth - leftPanel.width
                                - entryWidth);
                        rightPanel.weight = 0f;
                        artShading.forceLayout();
                    }
                    if (artTopBar != null) {
                        // The top bar grows by the pane's top offset in canvas units, so it still
                        // reaches the view's top when the pane starts lower.
                        artTopBar.getLayoutParams().height = topBarHeight
                                + Math.round(designCanvas.getTranslationY() / scale);
                    }
                    artLayer.forceLayout();
                }
                // Params were edited directly without requestLayout, so forceLayout marks these
                // views to be measured again in the pass below.
                designCanvas.forceLayout();
            }
        }
        // Runs after every size change above, so FrameLayout measures the children with the new
        // params.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
