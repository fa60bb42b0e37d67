/*
 * Holds an announcement's plain text with its formatting ranges. The constructor copies and sorts
 * the ranges once, so readers always get the same fixed, unmodifiable order. Each Range carries a
 * kind, a start and end offset into the text, an optional value and an order number that breaks
 * ties.
 */
package com.game.yimo.announcement.richtext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class AnnouncementRichText {
    enum Kind {
        BOLD, ITALIC, UNDERLINE, STRIKETHROUGH, HIGHLIGHT, SUBSCRIPT, SUPERSCRIPT,
        COLOR, ALPHA, SIZE, FONT_WEIGHT, SMALL_CAPS, ALIGN, INDENT, LINE_INDENT,
        MARGIN_LEFT, LINE_HEIGHT, BASELINE_OFFSET, SCALE, CHARACTER_SPACING,
        MONOSPACE, LIGATURE, FRACTION, FIXED_SPACE, LINK
    }

    static final class Range {
        private final Kind kind;
        private final int start;
        private final int end;
        private final String value;
        /**
         * Tie-breaker used when two ranges share both start and end.
         */
        private final int order;
        Range(Kind kind, int start, int end, String value, int order) { this.kind = kind; this.start = start; this.end = end; this.value = value; this.order = order; }
        Kind getKind() { return kind; } int getStart() { return start; } int getEnd() { return end; } String getValue() { return value; } int getOrder() { return order; }
    }

    private final String text;
    private final List<Range> ranges;

    AnnouncementRichText(String text, List<Range> ranges) {
        // Null text and null ranges become empty, so readers never see null.
        this.text = text == null ? "" : text;
        List<Range> sorted = new ArrayList<>(ranges == null ? Collections.<Range>emptyList() : ranges);
        // By start ascending, then longer ranges first, then by declaration order.
        Collections.sort(sorted, new Comparator<Range>() {
            @Override public int compare(Range first, Range second) {
                int result = Integer.compare(first.start, second.start);
                if (result != 0) return result;
                // End is compared in reverse, so for [0,10) and [0,5) the enclosing [0,10) comes
                // first, ahead of the range it contains.
                result = Integer.compare(second.end, first.end);
                return result != 0 ? result : Integer.compare(first.order, second.order);
            }
        });
        this.ranges = Collections.unmodifiableList(sorted);
    }

    String getText() { return text; }
    List<Range> getRanges() { return ranges; }
}
