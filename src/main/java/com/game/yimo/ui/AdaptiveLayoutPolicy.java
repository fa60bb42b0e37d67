/*
 * Pure geometry helpers. fitScale gives the uniform scale that fits a design into an area.
 * selectPane picks the larger strip of a safe area left free by a floating window that cuts across
 * it.
 */
package com.game.yimo.ui;

public final class AdaptiveLayoutPolicy {
    private AdaptiveLayoutPolicy() {
    }

    public static float fitScale(float availableWidth, float availableHeight,
                                 float designWidth, float designHeight) {
        // Any non-positive size yields 1. For example, 1280x720 into a 1920x1080 design gives
        // min(0.667, 0.667).
        if (availableWidth <= 0f || availableHeight <= 0f
                || designWidth <= 0f || designHeight <= 0f) {
            return 1f;
        }
        return Math.min(availableWidth / designWidth, availableHeight / designHeight);
    }

    public static Bounds selectPane(Bounds safeArea, Bounds floatingWindow,
                                    boolean horizontal) {
        if (floatingWindow == null || safeArea.width() == 0 || safeArea.height() == 0) {
            return safeArea;
        }
        // The floating window must lie strictly inside horizontally and cover the full height. A
        // safe area 0..2000 with a window at 800..1200 gives two strips 800 wide, and the tie goes
        // to the left one.
        if (horizontal && floatingWindow.left > safeArea.left
                && floatingWindow.right < safeArea.right
                && floatingWindow.top <= safeArea.top
                && floatingWindow.bottom >= safeArea.bottom) {
            Bounds left = new Bounds(safeArea.left, safeArea.top,
                    floatingWindow.left, safeArea.bottom);
            Bounds right = new Bounds(floatingWindow.right, safeArea.top,
                    safeArea.right, safeArea.bottom);
            return left.width() >= right.width() ? left : right;
        }
        // This is the vertical counterpart, where the window spans the full width and ties go to
        // the top strip.
        if (!horizontal && floatingWindow.top > safeArea.top
                && floatingWindow.bottom < safeArea.bottom
                && floatingWindow.left <= safeArea.left
                && floatingWindow.right >= safeArea.right) {
            Bounds top = new Bounds(safeArea.left, safeArea.top,
                    safeArea.right, floatingWindow.top);
            Bounds bottom = new Bounds(safeArea.left, floatingWindow.bottom,
                    safeArea.right, safeArea.bottom);
            return top.height() >= bottom.height() ? top : bottom;
        }
        // Partial overlaps, or a window that does not split the area, leave the whole safe area
        // selected.
        return safeArea;
    }

    public static final class Bounds {
        public final int left;
        public final int top;
        public final int right;
        public final int bottom;

        public Bounds(int left, int top, int right, int bottom) {
            this.left = left;
            this.top = top;
            this.right = right;
            this.bottom = bottom;
        }

        /**
         * Inverted bounds report 0 rather than a negative size.
         */
        public int width() {
            return Math.max(0, right - left);
        }

        public int height() {
            return Math.max(0, bottom - top);
        }
    }
}
