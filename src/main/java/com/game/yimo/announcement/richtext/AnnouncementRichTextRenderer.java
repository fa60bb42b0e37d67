/*
 * Turns announcement markup into styled Android text. render has AnnouncementRichTextParser split
 * the input into plain text and ranges, copies the text into a SpannableStringBuilder, and maps
 * each range to spans sized from the TextView's text size and display metrics. Non-alpha ranges
 * are applied in a first pass and alpha ranges in a second. Trailing newlines are then dropped and
 * blank lines shrunk. The value parsers return null, or a fallback, for unreadable values, so such
 * a range adds no span; the private span classes supply effects that the platform spans lack.
 */
package com.game.yimo.announcement.richtext;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.fonts.FontStyle;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AlignmentSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.LeadingMarginSpan;
import android.text.style.LineHeightSpan;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.ReplacementSpan;
import android.text.style.ScaleXSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.SubscriptSpan;
import android.text.style.SuperscriptSpan;
import android.text.style.TypefaceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class AnnouncementRichTextRenderer {
    /**
     * Receives a link's value when its span is clicked; with a null handler render adds no link
     * spans at all.
     */
    public interface LinkHandler { void open(String url); }

    /**
     * Used when a highlight range has no value or an unreadable one.
     */
    private static final int DEFAULT_HIGHLIGHT_COLOR = 0x66ffff00;
    /**
     * Keys are lowercase because parseTmpColor looks them up after normalize.
     */
    private static final Map<String, Integer> NAMED_COLORS = createNamedColors();
    private final AnnouncementRichTextParser parser = new AnnouncementRichTextParser();

    /**
     * The text size is in pixels; SIZE values are converted with scaledDensity, while every other
     * dimension uses density.
     */
    public CharSequence render(String input, TextView view, LinkHandler linkHandler) {
        AnnouncementRichText parsed = parser.parse(input);
        SpannableStringBuilder builder = new SpannableStringBuilder(parsed.getText());
        float sourceSize = view.getTextSize();
        float density = view.getResources().getDisplayMetrics().density;
        float scaledDensity = view.getResources().getDisplayMetrics().scaledDensity;
        List<AnnouncementRichText.Range> ranges = parsed.getRanges();
        for (AnnouncementRichText.Range range : ranges) {
            if (range.getKind() != AnnouncementRichText.Kind.ALPHA) {
                applyRange(builder, range, sourceSize, density, scaledDensity, linkHandler);
            }
        }
        // Alpha goes last so it overrides the colour set by earlier spans.
        for (AnnouncementRichText.Range range : ranges) {
            if (range.getKind() == AnnouncementRichText.Kind.ALPHA) {
                applyRange(builder, range, sourceSize, density, scaledDensity, linkHandler);
            }
        }
        // Runs after all ranges so it sees the final text; spans reaching into deleted trailing
        // newlines are cut back by the builder.
        applyCompactBlankLines(builder, density);
        return builder;
    }

    /**
     * For "a\n\nb\n\n" the trailing newlines go first, giving "a\n\nb"; only the newline at index
     * 2 follows another newline, so only it gets the short line height, which is 12 px at density
     * 2. A newline at index 0 counts as blank too.
     */
    private static void applyCompactBlankLines(SpannableStringBuilder builder, float density) {
        while (builder.length() > 0 && builder.charAt(builder.length() - 1) == '\n') {
            builder.delete(builder.length() - 1, builder.length());
        }
        // The floor of 1 px keeps the span valid when density rounds 6 dp down to zero.
        int height = Math.max(1, Math.round(6f * density));
        for (int index = 0; index < builder.length(); index++) {
            if (builder.charAt(index) == '\n' && (index == 0 || builder.charAt(index - 1) == '\n')) {
                setSpan(builder, new ExactLineHeightSpan(height), index, index + 1);
            }
        }
    }

    /**
     * Bounds are clamped to the text, so a range of 5..50 over 20 characters becomes 5..20, and
     * one starting past the end becomes empty and is skipped. A case that leaves span null adds
     * nothing.
     */
    private static void applyRange(SpannableStringBuilder builder, AnnouncementRichText.Range range, float sourceSize, float density, float scaledDensity, LinkHandler linkHandler) {
        int start = Math.max(0, Math.min(range.getStart(), builder.length()));
        int end = Math.max(start, Math.min(range.getEnd(), builder.length()));
        if (end <= start) return;
        Object span;
        switch (range.getKind()) {
            case BOLD: span = new StyleSpan(Typeface.BOLD); break;
            case ITALIC: span = new StyleSpan(Typeface.ITALIC); break;
            case UNDERLINE: span = new UnderlineSpan(); break;
            case STRIKETHROUGH: span = new StrikethroughSpan(); break;
            case HIGHLIGHT: span = new BackgroundColorSpan(parseTmpColor(range.getValue(), DEFAULT_HIGHLIGHT_COLOR)); break;
            // Sub- and superscript also get their own 75% size span here, so two spans cover the
            // range.
            case SUBSCRIPT: setSpan(builder, new RelativeSizeSpan(0.75f), start, end); span = new SubscriptSpan(); break;
            case SUPERSCRIPT: setSpan(builder, new RelativeSizeSpan(0.75f), start, end); span = new SuperscriptSpan(); break;
            case COLOR: {
                Integer color = parseTmpColor(range.getValue(), null);
                span = color == null ? null : new ForegroundColorSpan(color);
                break;
            }
            case ALPHA: {
                Integer alpha = parseAlpha(range.getValue());
                span = alpha == null ? null : new AlphaSpan(alpha);
                break;
            }
            case SIZE: {
                Float size = parseRelativeSize(range.getValue(), sourceSize, scaledDensity);
                // Zero or negative scale factors are dropped rather than handed to
                // RelativeSizeSpan.
                span = size == null || size <= 0f ? null : new RelativeSizeSpan(size);
                break;
            }
            case FONT_WEIGHT: {
                Integer weight = parseFontWeight(range.getValue());
                span = weight == null ? null : new FontWeightSpan(weight);
                break;
            }
            case SMALL_CAPS: span = new RelativeSizeSpan(0.8f); break;
            case ALIGN: span = new AlignmentSpan.Standard(parseAlignment(range.getValue())); break;
            // Both kinds indent every line of the paragraph, while LINE_INDENT below sets the
            // first line only.
            case INDENT:
            case MARGIN_LEFT: {
                Integer offset = parseDimension(range.getValue(), sourceSize, density, false);
                span = offset == null ? null : new LeadingMarginSpan.Standard(offset, offset);
                break;
            }
            case LINE_INDENT: {
                Integer offset = parseDimension(range.getValue(), sourceSize, density, false);
                span = offset == null ? null : new LeadingMarginSpan.Standard(offset, 0);
                break;
            }
            case LINE_HEIGHT: {
                // Line height is the only dimension that accepts a percentage, taken of the source
                // text size.
                Integer height = parseDimension(range.getValue(), sourceSize, density, true);
                span = height == null || height <= 0 ? null : new ExactLineHeightSpan(height);
                break;
            }
            case BASELINE_OFFSET: {
                Integer offset = parseDimension(range.getValue(), sourceSize, density, false);
                span = offset == null ? null : new BaselineOffsetSpan(offset);
                break;
            }
            case SCALE: {
                Float scale = parseScale(range.getValue());
                span = scale == null || scale <= 0f ? null : new ScaleXSpan(scale);
                break;
            }
            case CHARACTER_SPACING: {
                Float spacing = parseCharacterSpacing(range.getValue(), sourceSize, density);
                span = spacing == null ? null : new LetterSpacingSpan(spacing);
                break;
            }
            case MONOSPACE: span = new TypefaceSpan("monospace"); break;
            // Feature strings are appended to whatever the paint already has, so overlapping
            // ligature and fraction ranges combine.
            case LIGATURE: span = new FontFeatureSpan("'liga' 1"); break;
            case FRACTION: span = new FontFeatureSpan("'frac' 1"); break;
            case FIXED_SPACE: {
                Integer width = parseDimension(range.getValue(), sourceSize, density, false);
                span = width == null || width < 0 ? null : new FixedSpaceSpan(width);
                break;
            }
            // The value reaches the handler unchanged when clicked.
            case LINK: span = range.getValue() == null || linkHandler == null ? null : new SafeLinkSpan(range.getValue(), linkHandler); break;
            default: span = null;
        }
        if (span != null) setSpan(builder, span, start, end);
    }

    /**
     * Exclusive on both ends, so text inserted at a span's edge is not styled by it.
     */
    private static void setSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * "right" maps to ALIGN_OPPOSITE, which is the right edge only in left-to-right paragraphs;
     * null or any other value falls back to normal alignment.
     */
    private static Layout.Alignment parseAlignment(String value) {
        String normalized = normalize(value);
        if ("center".equals(normalized)) return Layout.Alignment.ALIGN_CENTER;
        if ("right".equals(normalized)) return Layout.Alignment.ALIGN_OPPOSITE;
        return Layout.Alignment.ALIGN_NORMAL;
    }

    /**
     * Accepts a named colour or #rgb, #rgba, #rrggbb and #rrggbbaa. Input puts alpha last, and it
     * is moved to Android's top byte: "#12345678" gives red 0x12, green 0x34, blue 0x56, alpha
     * 0x78, so 0x78123456. Any other form returns fallback.
     */
    private static Integer parseTmpColor(String value, Integer fallback) {
        String color = normalize(value);
        if (color == null || color.isEmpty()) return fallback;
        Integer named = NAMED_COLORS.get(color);
        if (named != null) return named;
        if (!color.startsWith("#")) return fallback;
        String hex = color.substring(1);
        try {
            if (hex.length() == 3) return (0xff << 24) | (duplicateNibble(hex.charAt(0)) << 16) | (duplicateNibble(hex.charAt(1)) << 8) | duplicateNibble(hex.charAt(2));
            if (hex.length() == 4) return (duplicateNibble(hex.charAt(3)) << 24) | (duplicateNibble(hex.charAt(0)) << 16) | (duplicateNibble(hex.charAt(1)) << 8) | duplicateNibble(hex.charAt(2));
            if (hex.length() == 6) return 0xff000000 | Integer.parseInt(hex, 16);
            if (hex.length() == 8) {
                // Eight hex digits can exceed Integer's positive range, so they are parsed as a
                // long before splitting into bytes.
                long value8 = Long.parseLong(hex, 16);
                int red = (int) ((value8 >>> 24) & 0xffL);
                int green = (int) ((value8 >>> 16) & 0xffL);
                int blue = (int) ((value8 >>> 8) & 0xffL);
                int alpha = (int) (value8 & 0xffL);
                return (alpha << 24) | (red << 16) | (green << 8) | blue;
            }
        } catch (NumberFormatException ignored) {}
        return fallback;
    }

    /**
     * Expands one hex digit to a full byte, so 'a' gives 10 × 17 = 170 (0xaa). A bad digit throws,
     * which parseTmpColor catches to return its fallback.
     */
    private static int duplicateNibble(char value) {
        int nibble = Character.digit(value, 16);
        if (nibble < 0) throw new NumberFormatException("Invalid hex color");
        return nibble * 17;
    }

    /**
     * One or two hex digits are read as hex 0..255, so "80" gives 128; other numbers up to 1 are
     * fractions of 255 ("0.5" rounds to 128), and larger ones are taken as 0..255 and clamped.
     */
    private static Integer parseAlpha(String value) {
        String normalized = normalize(value);
        if (normalized == null || normalized.isEmpty()) return null;
        if (normalized.startsWith("#")) normalized = normalized.substring(1);
        try {
            if (normalized.length() <= 2 && normalized.matches("[0-9a-fA-F]+")) return clamp(Integer.parseInt(normalized, 16));
            float alpha = Float.parseFloat(normalized);
            return clamp(Math.round(alpha <= 1f ? alpha * 255f : alpha));
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Numbers are rounded and clamped to 100..900; catching Exception also covers a null value,
     * which Float.parseFloat rejects with a NullPointerException.
     */
    private static Integer parseFontWeight(String value) {
        String normalized = normalize(value);
        if ("bold".equals(normalized)) return FontStyle.FONT_WEIGHT_BOLD;
        if ("normal".equals(normalized)) return FontStyle.FONT_WEIGHT_NORMAL;
        try { return Math.max(100, Math.min(900, Math.round(Float.parseFloat(normalized)))); } catch (Exception ignored) { return null; }
    }

    /**
     * Returns a factor relative to the view's text size. Percent and em are direct ratios; plain
     * or px numbers are absolute sizes in the units left after dividing by density, and a leading
     * sign makes them a change from the current size. At 42 px and scaled density 3 the source is
     * 14: "21" gives 1.5, "+2" gives 16/14 ≈ 1.14.
     */
    private static Float parseRelativeSize(String value, float sourceSize, float density) {
        String normalized = normalize(value);
        if (normalized == null || normalized.isEmpty() || sourceSize <= 0f) return null;
        // The 0.01 floor avoids dividing by zero when density is zero.
        float sourceDp = sourceSize / Math.max(0.01f, density);
        try {
            if (normalized.endsWith("%")) return Float.parseFloat(normalized.substring(0, normalized.length() - 1)) / 100f;
            if (normalized.endsWith("em")) return Float.parseFloat(normalized.substring(0, normalized.length() - 2));
            if (normalized.endsWith("px")) normalized = normalized.substring(0, normalized.length() - 2);
            float dp = Float.parseFloat(normalized);
            return normalized.startsWith("+") || normalized.startsWith("-") ? (sourceDp + dp) / sourceDp : dp / sourceDp;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Returns whole pixels: em multiplies the text size, % needs allowPercent, and plain or px
     * numbers are multiplied by density. At density 2, "8" gives 16; at 40 px, "0.5em" gives 20.
     */
    private static Integer parseDimension(String value, float sourceSize, float density, boolean allowPercent) {
        String normalized = normalize(value);
        if (normalized == null || normalized.isEmpty()) return null;
        try {
            if (normalized.endsWith("em")) return Math.round(Float.parseFloat(normalized.substring(0, normalized.length() - 2)) * sourceSize);
            if (normalized.endsWith("%")) return allowPercent ? Math.round(Float.parseFloat(normalized.substring(0, normalized.length() - 1)) * sourceSize / 100f) : null;
            if (normalized.endsWith("px")) normalized = normalized.substring(0, normalized.length() - 2);
            return Math.round(Float.parseFloat(normalized) * density);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * "150%" and "1.5" both give 1.5.
     */
    private static Float parseScale(String value) {
        String normalized = normalize(value);
        if (normalized == null || normalized.isEmpty()) return null;
        try {
            if (normalized.endsWith("%")) return Float.parseFloat(normalized.substring(0, normalized.length() - 1)) / 100f;
            return Float.parseFloat(normalized);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Paint letter spacing is in ems, so em values pass through and other numbers become density
     * pixels over the text size: "2" at density 2 and 40 px gives 0.1. Percentages are rejected.
     */
    private static Float parseCharacterSpacing(String value, float sourceSize, float density) {
        String normalized = normalize(value);
        if (normalized == null || normalized.isEmpty() || sourceSize <= 0f || normalized.endsWith("%")) return null;
        try {
            if (normalized.endsWith("em")) return Float.parseFloat(normalized.substring(0, normalized.length() - 2));
            if (normalized.endsWith("px")) normalized = normalized.substring(0, normalized.length() - 2);
            return Float.parseFloat(normalized) * density / sourceSize;
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Locale.US keeps lowercasing independent of the device locale, so keys such as "CENTER"
     * always match.
     */
    private static String normalize(String value) { return value == null ? null : value.trim().toLowerCase(Locale.US); }

    private static int clamp(int value) { return Math.max(0, Math.min(255, value)); }

    private static Map<String, Integer> createNamedColors() {
        Map<String, Integer> values = new HashMap<>();
        values.put("red", 0xffff0000); values.put("green", 0xff00ff00); values.put("blue", 0xff0000ff);
        values.put("yellow", 0xffffff00); values.put("orange", 0xffff8000); values.put("black", 0xff000000);
        values.put("white", 0xffffffff); values.put("purple", 0xffa020f0); values.put("lightblue", 0xffadd8e6);
        values.put("grey", 0xff808080); values.put("gray", 0xff808080);
        return values;
    }

    /**
     * Subtracts from baselineShift, so a positive offset raises the text and it adds to shifts
     * from other spans; setting it in measure as well as draw keeps line metrics in step.
     */
    private static final class BaselineOffsetSpan extends MetricAffectingSpan {
        private final int offset;
        private BaselineOffsetSpan(int offset) { this.offset = offset; }
        @Override public void updateDrawState(TextPaint paint) { paint.baselineShift -= offset; }
        @Override public void updateMeasureState(TextPaint paint) { paint.baselineShift -= offset; }
    }

    /**
     * Sets rather than adds, so the innermost overlapping spacing span wins.
     */
    private static final class LetterSpacingSpan extends MetricAffectingSpan {
        private final float spacing;
        private LetterSpacingSpan(float spacing) { this.spacing = spacing; }
        @Override public void updateDrawState(TextPaint paint) { paint.setLetterSpacing(spacing); }
        @Override public void updateMeasureState(TextPaint paint) { paint.setLetterSpacing(spacing); }
    }

    /**
     * Only the alpha byte is replaced: a paint colour of 0xff112233 with alpha 0x80 becomes
     * 0x80112233.
     */
    private static final class AlphaSpan extends CharacterStyle {
        private final int alpha;
        private AlphaSpan(int alpha) { this.alpha = alpha; }
        @Override public void updateDrawState(TextPaint paint) { paint.setColor((paint.getColor() & 0x00ffffff) | (alpha << 24)); }
    }

    /**
     * Replaces the covered characters with blank space of a fixed pixel width; draw paints nothing
     * and the font metrics are left as they are.
     */
    private static final class FixedSpaceSpan extends ReplacementSpan {
        private final int width;
        private FixedSpaceSpan(int width) { this.width = width; }
        @Override public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt metrics) { return width; }
        @Override public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {}
    }

    /**
     * Forces a line to a given ascent-to-descent height, splitting the difference with the
     * rounded-down half above.
     */
    private static final class ExactLineHeightSpan implements LineHeightSpan {
        private final int height;
        private ExactLineHeightSpan(int height) { this.height = height; }
        /**
         * Growing ascent -30 / descent 10 to 50 gives delta 10, so -35 / 15; shrinking it to 12
         * gives delta -28, so -16 / -4. top and bottom are only ever widened, never narrowed.
         */
        @Override public void chooseHeight(CharSequence text, int start, int end, int spanstartv, int v, Paint.FontMetricsInt metrics) {
            int current = metrics.descent - metrics.ascent;
            if (current == height) return;
            int delta = height - current;
            int topDelta = delta / 2;
            metrics.ascent -= topDelta;
            metrics.descent += delta - topDelta;
            metrics.top = Math.min(metrics.top, metrics.ascent);
            metrics.bottom = Math.max(metrics.bottom, metrics.descent);
        }
    }

    /**
     * Only a weight of 600 or more shows as bold; lower weights clear the bold style, and no
     * in-between weights are rendered.
     */
    private static final class FontWeightSpan extends MetricAffectingSpan {
        private final int weight;
        private FontWeightSpan(int weight) { this.weight = weight; }
        @Override public void updateDrawState(TextPaint paint) { apply(paint); }
        @Override public void updateMeasureState(TextPaint paint) { apply(paint); }
        private void apply(TextPaint paint) {
            Typeface base = paint.getTypeface();
            int style = base == null ? Typeface.NORMAL : base.getStyle();
            int next = weight >= 600 ? style | Typeface.BOLD : style & ~Typeface.BOLD;
            paint.setTypeface(Typeface.create(base == null ? Typeface.DEFAULT : base, next));
            // Turns off fake bold so an earlier style's synthetic bolding doesn't remain under a
            // non-bold weight.
            paint.setFakeBoldText(false);
        }
    }

    /**
     * Comma-joins with existing settings, so "'liga' 1" then "'frac' 1" yields "'liga' 1, 'frac'
     * 1".
     */
    private static final class FontFeatureSpan extends MetricAffectingSpan {
        private final String feature;
        private FontFeatureSpan(String feature) { this.feature = feature; }
        @Override public void updateDrawState(TextPaint paint) { apply(paint); }
        @Override public void updateMeasureState(TextPaint paint) { apply(paint); }
        private void apply(TextPaint paint) {
            String current = paint.getFontFeatureSettings();
            paint.setFontFeatureSettings(current == null || current.isEmpty() ? feature : current + ", " + feature);
        }
    }

    private static final class SafeLinkSpan extends ClickableSpan {
        private final String url;
        private final LinkHandler handler;
        private SafeLinkSpan(String url, LinkHandler handler) { this.url = url; this.handler = handler; }
        /**
         * Replaces ClickableSpan's default drawing with underlining only, so the link keeps the
         * colour of the surrounding spans.
         */
        @Override public void updateDrawState(TextPaint paint) { paint.setUnderlineText(true); }
        @Override public void onClick(View widget) { handler.open(url); }
    }
}
