/*
 * Converts announcement markup, which mixes angle-bracket tags and ampersand entities, into plain
 * text plus a list of styled ranges over that text, returned as an AnnouncementRichText. parse
 * scans the input left to right and hands tags to handleTag, entities to decodeEntity and text
 * runs to appendText, all of which write into one shared output buffer. Opening tags are pushed
 * onto openTags with their start offset and an order number, and a matching close or the end of
 * input turns them into ranges through finish. All state lives in instance fields that parse
 * resets on entry, so an instance serves one parse at a time.
 */
package com.game.yimo.announcement.richtext;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AnnouncementRichTextParser {
    /**
     * Once this many tags are open, further opening tags are not tracked, so their closing tag
     * closes the nearest outer open tag of the same name, if any.
     */
    private static final int MAX_NESTING_DEPTH = 128;
    /**
     * findTagEnd looks at most this many characters past the '<', so a longer tag is emitted as
     * literal text.
     */
    private static final int MAX_TAG_LENGTH = 512;

    /**
     * Plain text built so far; every range offset indexes into this buffer.
     */
    private final StringBuilder output = new StringBuilder();
    private final List<AnnouncementRichText.Range> ranges = new ArrayList<>();
    /**
     * Stack of tags still open, innermost last; case and no-wrap lookups scan it from the end.
     */
    private final List<OpenTag> openTags = new ArrayList<>();
    /**
     * Shared counter that stamps each open tag and each directly added range, recording the order
     * in which they were opened.
     */
    private int nextOrder;

    AnnouncementRichText parse(String input) {
        // Clears the previous call's state, because the buffers are reused across calls.
        output.setLength(0);
        ranges.clear();
        openTags.clear();
        nextOrder = 0;

        String value = input == null ? "" : input;
        int index = 0;
        while (index < value.length()) {
            char current = value.charAt(index);
            if (current == '<') {
                int end = findTagEnd(value, index + 1);
                // A negative result means no '>' came within the length limit, or an unquoted '<'
                // came first; the rest of the input, later tags included, is then kept as text.
                // For example, in "a < b <b>x</b>" the scan from the first '<' hits the '<' of
                // "<b>", so everything from "< b" on is plain text.
                if (end < 0) {
                    appendText(value.substring(index));
                    break;
                }

                String rawTag = value.substring(index + 1, end);
                Tag tag = Tag.parse(rawTag);
                // Tag.parse rejects empty tags such as "<>" or "< />"; those are kept literally,
                // brackets included.
                if (tag == null) {
                    appendText(value.substring(index, end + 1));
                    index = end + 1;
                    continue;
                }

                // Text between <noparse> and the first "</noparse>" (any case) is appended raw, so
                // tags and entities inside it are not interpreted; an unterminated noparse makes
                // the rest of the input raw text.
                if (!tag.closing && "noparse".equals(tag.name)) {
                    int noparseEnd = indexOfIgnoreCase(value, "</noparse>", end + 1);
                    if (noparseEnd < 0) {
                        appendText(value.substring(end + 1));
                        index = value.length();
                        continue;
                    }
                    appendText(value.substring(end + 1, noparseEnd));
                    index = noparseEnd + "</noparse>".length();
                    continue;
                }

                // Any other tag, known or not, goes to handleTag and is consumed; unknown names
                // produce no visible text.
                handleTag(tag);
                index = end + 1;
                continue;
            }

            if (current == '&') {
                int semicolonIndex = value.indexOf(';', index + 1);
                // An entity is only tried when its ';' lies within 16 characters of the '&'. For
                // example, "&amp;" has its ';' at offset 4. Unknown entities fall through and are
                // emitted as plain text.
                if (semicolonIndex > index && semicolonIndex - index <= 16) {
                    String rawEntity = value.substring(index + 1, semicolonIndex);
                    String decoded = decodeEntity(rawEntity);
                    if (decoded != null) {
                        appendText(decoded);
                        index = semicolonIndex + 1;
                        continue;
                    }
                }
            }

            // The run starts one past index, so a '&' that did not decode is emitted as text here
            // together with what follows it, up to the next '<' or '&'.
            int nextSpecial = index + 1;
            while (nextSpecial < value.length()) {
                char next = value.charAt(nextSpecial);
                if (next == '<' || next == '&') {
                    break;
                }
                nextSpecial++;
            }
            appendText(value.substring(index, nextSpecial));
            index = nextSpecial;
        }

        // Tags still open at the end are closed against the full text length, innermost first.
        int finalLength = output.length();
        for (int i = openTags.size() - 1; i >= 0; i--) {
            finish(openTags.get(i), finalLength);
        }
        return new AnnouncementRichText(output.toString(), ranges);
    }

    /**
     * Closing block tags only add a line break; other closing tags pop the nearest open tag with
     * the same canonical name. Void tags emit characters and return before the push at the end.
     * Every other opening tag is pushed, even when no kind applies (unknown names, case tags,
     * nobr), so that case and no-wrap lookups and closing tags still find it; finish drops the
     * kindless ones.
     */
    private void handleTag(Tag tag) {
        String name = canonicalName(tag.name);
        if (tag.closing) {
            if (isBlock(name)) {
                appendBlockBreak();
            } else {
                closeTag(name);
            }
            return;
        }

        // Appends unconditionally, unlike appendBlockBreak, so consecutive <br> tags produce blank
        // lines.
        if ("br".equals(name)) {
            output.append('\n');
            return;
        }
        if ("nbsp".equals(name)) {
            appendText("\u00a0");
            return;
        }
        if ("zwsp".equals(name)) {
            appendText("\u200b");
            return;
        }
        if ("shy".equals(name)) {
            appendText("\u00ad");
            return;
        }
        if ("page".equals(name)) {
            appendBlockBreak();
            appendBlockBreak();
            return;
        }
        // Emits one no-break space covered by a FIXED_SPACE range carrying the tag value; for
        // example, "<space=5em>" at output length 3 gives a range from 3 to 4 with value "5em".
        if ("space".equals(name)) {
            int start = output.length();
            output.append('\u00a0');
            addRange(AnnouncementRichText.Kind.FIXED_SPACE, start, output.length(), tag.primaryValue);
            return;
        }
        // These produce no text and no range.
        if ("sprite".equals(name) || "img".equals(name)) {
            return;
        }
        // An opening block tag only forces a line break before its content; it is not pushed, so
        // no range spans the block.
        if (isBlock(name)) {
            appendBlockBreak();
            return;
        }

        AnnouncementRichText.Kind kind = null;
        // primaryValue is whatever follows '=' right after the name; for example, "<size=20>"
        // gives "20", and it is null when there is no '='.
        String value = tag.primaryValue;
        switch (name) {
            case "b":
                kind = AnnouncementRichText.Kind.BOLD;
                break;
            case "i":
                kind = AnnouncementRichText.Kind.ITALIC;
                break;
            case "u":
                kind = AnnouncementRichText.Kind.UNDERLINE;
                break;
            case "s":
                kind = AnnouncementRichText.Kind.STRIKETHROUGH;
                break;
            case "sub":
                kind = AnnouncementRichText.Kind.SUBSCRIPT;
                break;
            case "sup":
                kind = AnnouncementRichText.Kind.SUPERSCRIPT;
                break;
            case "small":
                kind = AnnouncementRichText.Kind.SIZE;
                value = "0.8em";
                break;
            case "big":
                kind = AnnouncementRichText.Kind.SIZE;
                value = "1.25em";
                break;
            case "size":
                kind = AnnouncementRichText.Kind.SIZE;
                break;
            case "scale":
                kind = AnnouncementRichText.Kind.SCALE;
                break;
            case "alpha":
                // Opening an alpha first closes the innermost open alpha, so alpha ranges never
                // nest: "<alpha=x>ab<alpha=y>c" yields one range over "ab" and a second over "c".
                closeLastTag("alpha");
                kind = AnnouncementRichText.Kind.ALPHA;
                break;
            case "color":
                kind = AnnouncementRichText.Kind.COLOR;
                break;
            case "font":
                // Without a color attribute the font tag is still pushed with no kind, so
                // "</font>" pops it but no range results.
                value = tag.attribute("color");
                if (value != null) {
                    kind = AnnouncementRichText.Kind.COLOR;
                }
                break;
            case "align":
                kind = AnnouncementRichText.Kind.ALIGN;
                break;
            case "indent":
                kind = AnnouncementRichText.Kind.INDENT;
                break;
            case "line-indent":
                kind = AnnouncementRichText.Kind.LINE_INDENT;
                break;
            case "margin":
                kind = AnnouncementRichText.Kind.MARGIN_LEFT;
                // The left attribute wins when it is non-blank; otherwise the primary value is
                // used.
                value = firstNonEmpty(tag.attribute("left"), value);
                break;
            case "margin-left":
                kind = AnnouncementRichText.Kind.MARGIN_LEFT;
                break;
            case "line-height":
                kind = AnnouncementRichText.Kind.LINE_HEIGHT;
                break;
            case "cspace":
                kind = AnnouncementRichText.Kind.CHARACTER_SPACING;
                break;
            case "font-weight":
                kind = AnnouncementRichText.Kind.FONT_WEIGHT;
                break;
            case "mspace":
                kind = AnnouncementRichText.Kind.MONOSPACE;
                break;
            case "mark":
                kind = AnnouncementRichText.Kind.HIGHLIGHT;
                // Here the primary value wins and the color attribute is the fallback.
                value = firstNonEmpty(value, tag.attribute("color"));
                break;
            case "a":
                // The href is entity-decoded before AnnouncementLinkResolver sees it; when the
                // resolver returns null the tag is pushed with no kind and yields no range.
                value = AnnouncementLinkResolver.resolve(decodeEntities(tag.attribute("href")));
                if (value != null) {
                    kind = AnnouncementRichText.Kind.LINK;
                }
                break;
            case "tt":
                kind = AnnouncementRichText.Kind.MONOSPACE;
                break;
            case "liga":
                kind = AnnouncementRichText.Kind.LIGATURE;
                break;
            case "frac":
                kind = AnnouncementRichText.Kind.FRACTION;
                break;
            case "voffset":
                kind = AnnouncementRichText.Kind.BASELINE_OFFSET;
                break;
            case "link":
                value = AnnouncementLinkResolver.resolve(decodeEntities(value));
                if (value != null) {
                    kind = AnnouncementRichText.Kind.LINK;
                }
                break;
            default:
                // Unknown names starting with '#' become colors. The value comes from tag.name,
                // which Tag.parse has lower-cased, so "<#FFAA00>" stores "#ffaa00".
                if (name.startsWith("#")) {
                    kind = AnnouncementRichText.Kind.COLOR;
                    value = tag.name;
                    // Hex color tags are tracked as "color" so that </color> closes them.
                    name = "color";
                }
                break;
        }

        // Self-closing and void tags never enter the stack, and the depth cap is checked here.
        if (!tag.selfClosing && !isVoidTag(name) && openTags.size() < MAX_NESTING_DEPTH) {
            openTags.add(new OpenTag(name, kind, output.length(), value, nextOrder++));
        }
    }

    /**
     * Appends one code point at a time, so surrogate pairs stay whole and case mapping sees full
     * characters. The case mode and the no-wrap start are read once per call, since the open tags
     * cannot change while text is being appended.
     */
    private void appendText(String value) {
        if (value == null || value.isEmpty()) {
            return;
        }
        CaseMode caseMode = activeCaseMode();
        int noWrapStart = openTagStart("nobr");
        boolean noWrap = noWrapStart >= 0;
        int index = 0;
        while (index < value.length()) {
            int codePoint = value.codePointAt(index);
            int charCount = Character.charCount(codePoint);
            String source = new String(Character.toChars(codePoint));
            String replacement = source;
            boolean smallCap = false;
            if (caseMode == CaseMode.LOWERCASE) {
                replacement = replacement.toLowerCase(Locale.ROOT);
            } else if (caseMode == CaseMode.UPPERCASE) {
                replacement = replacement.toUpperCase(Locale.ROOT);
            } else if (caseMode == CaseMode.SMALL_CAPS && Character.isLowerCase(codePoint)) {
                replacement = replacement.toUpperCase(Locale.ROOT);
                smallCap = true;
            }
            // Inside nobr, spaces become no-break spaces and a word joiner goes before each code
            // point except the first one after the nobr opened. For example, with nobr opened at
            // offset 0, "ab" becomes 'a', joiner, 'b', and the check on the last char prevents
            // doubled joiners.
            if (noWrap) {
                replacement = replacement.replace(' ', '\u00a0');
                if (output.length() > noWrapStart && output.charAt(output.length() - 1) != '\u2060') {
                    output.append('\u2060');
                }
            }
            int start = output.length();
            output.append(replacement);
            if (smallCap) {
                addRange(AnnouncementRichText.Kind.SMALL_CAPS, start, output.length(), null);
            }
            index += charCount;
        }
    }

    /**
     * The innermost case tag decides; for example, "<uppercase><lowercase>x" yields lowercase.
     * "allcaps" acts the same as "uppercase".
     */
    private CaseMode activeCaseMode() {
        for (int i = openTags.size() - 1; i >= 0; i--) {
            String name = openTags.get(i).name;
            if ("lowercase".equals(name)) {
                return CaseMode.LOWERCASE;
            }
            if ("uppercase".equals(name) || "allcaps".equals(name)) {
                return CaseMode.UPPERCASE;
            }
            if ("smallcaps".equals(name)) {
                return CaseMode.SMALL_CAPS;
            }
        }
        return CaseMode.NONE;
    }

    /**
     * Returns the start offset of the innermost open tag with this name, or -1 when none is open.
     */
    private int openTagStart(String name) {
        for (int i = openTags.size() - 1; i >= 0; i--) {
            if (name.equals(openTags.get(i).name)) {
                return openTags.get(i).start;
            }
        }
        return -1;
    }

    /**
     * Closes only the innermost tag with a matching name; tags opened inside it stay open. For
     * example, in "<b><i>x</b>y</i>" the bold range covers "x" and the italic range covers "xy". A
     * close with no match is ignored.
     */
    private void closeTag(String name) {
        for (int i = openTags.size() - 1; i >= 0; i--) {
            OpenTag tag = openTags.get(i);
            if (name.equals(tag.name)) {
                openTags.remove(i);
                finish(tag, output.length());
                return;
            }
        }
    }

    /**
     * Removes the innermost open tag with this name and records its range at the current length;
     * handleTag uses it before opening a new alpha.
     */
    private void closeLastTag(String name) {
        for (int i = openTags.size() - 1; i >= 0; i--) {
            OpenTag tag = openTags.get(i);
            if (name.equals(tag.name)) {
                openTags.remove(i);
                finish(tag, output.length());
                return;
            }
        }
    }

    /**
     * Tags without a kind and empty spans produce no range. The order stored at opening time is
     * kept, so ranges carry opening order even though this list is filled in closing order.
     */
    private void finish(OpenTag tag, int end) {
        if (tag.kind == null || end <= tag.start) {
            return;
        }
        ranges.add(new AnnouncementRichText.Range(tag.kind, tag.start, end, tag.value, tag.order));
    }

    /**
     * Ranges added here take a fresh order number at the moment they are created.
     */
    private void addRange(AnnouncementRichText.Kind kind, int start, int end, String value) {
        if (end <= start) {
            return;
        }
        ranges.add(new AnnouncementRichText.Range(kind, start, end, value, nextOrder++));
    }

    /**
     * Adds a newline only when the text is non-empty and does not already end in one, so a leading
     * block adds no blank line and adjacent blocks share one break.
     */
    private void appendBlockBreak() {
        if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
            output.append('\n');
        }
    }

    private static boolean isBlock(String name) {
        return "p".equals(name)
                || "div".equals(name)
                || "blockquote".equals(name)
                || "h1".equals(name)
                || "h2".equals(name)
                || "h3".equals(name)
                || "h4".equals(name)
                || "h5".equals(name)
                || "h6".equals(name);
    }

    /**
     * Names that never take a closing tag and are not pushed as open tags.
     */
    private static boolean isVoidTag(String name) {
        return "br".equals(name)
                || "nbsp".equals(name)
                || "zwsp".equals(name)
                || "shy".equals(name)
                || "space".equals(name)
                || "page".equals(name)
                || "sprite".equals(name)
                || "img".equals(name);
    }

    /**
     * Maps aliases onto one name so that opens and closes match across them; for example,
     * "<strong>x</b>" closes the bold.
     */
    private static String canonicalName(String name) {
        if ("strong".equals(name)) {
            return "b";
        }
        if ("em".equals(name) || "cite".equals(name) || "dfn".equals(name)) {
            return "i";
        }
        if ("strike".equals(name) || "del".equals(name)) {
            return "s";
        }
        return name;
    }

    /**
     * Quote characters switch off '>' and '<' detection until the same quote recurs, so in <a
     * href="x>y"> the tag ends at the last '>'. An unterminated quote or an unquoted '<' gives -1.
     */
    private static int findTagEnd(String value, int start) {
        char quote = 0;
        int maxIndex = Math.min(value.length(), start + MAX_TAG_LENGTH);
        for (int i = start; i < maxIndex; i++) {
            char current = value.charAt(i);
            if (quote != 0) {
                if (current == quote) {
                    quote = 0;
                }
                continue;
            }
            if (current == '\'' || current == '"') {
                quote = current;
            } else if (current == '>') {
                return i;
            } else if (current == '<') {
                return -1;
            }
        }
        return -1;
    }

    /**
     * When the search string is longer than the value, maxStart is negative and the loop never
     * runs, giving -1.
     */
    private static int indexOfIgnoreCase(String value, String search, int start) {
        int maxStart = value.length() - search.length();
        for (int i = Math.max(0, start); i <= maxStart; i++) {
            if (value.regionMatches(true, i, search, 0, search.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Applies the same 16-character window as parse and keeps any '&' that does not start a known
     * entity; input with no '&' is returned unchanged, and null stays null.
     */
    private static String decodeEntities(String value) {
        if (value == null || value.indexOf('&') < 0) {
            return value;
        }
        StringBuilder decoded = new StringBuilder();
        int index = 0;
        while (index < value.length()) {
            char current = value.charAt(index);
            if (current != '&') {
                decoded.append(current);
                index++;
                continue;
            }
            int semicolonIndex = value.indexOf(';', index + 1);
            if (semicolonIndex <= index || semicolonIndex - index > 16) {
                decoded.append(current);
                index++;
                continue;
            }
            String entity = decodeEntity(value.substring(index + 1, semicolonIndex));
            if (entity == null) {
                decoded.append(current);
                index++;
                continue;
            }
            decoded.append(entity);
            index = semicolonIndex + 1;
        }
        return decoded.toString();
    }

    private static String decodeEntity(String entity) {
        // Named entities match case-insensitively, so "&AMP;" decodes too.
        String normalized = entity.toLowerCase(Locale.US);
        switch (normalized) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
            case "#39":
                return "'";
            case "nbsp":
                return "\u00a0";
            case "lsquo":
                return "\u2018";
            case "rsquo":
                return "\u2019";
            case "ldquo":
                return "\u201c";
            case "rdquo":
                return "\u201d";
            case "mdash":
                return "\u2014";
            case "ndash":
                return "\u2013";
            case "hellip":
                return "\u2026";
            case "middot":
                return "\u00b7";
            case "bull":
                return "\u2022";
            case "copy":
                return "\u00a9";
            case "reg":
                return "\u00ae";
            case "trade":
                return "\u2122";
            case "euro":
                return "\u20ac";
            case "pound":
                return "\u00a3";
            case "yen":
                return "\u00a5";
            case "cent":
                return "\u00a2";
            default:
                break;
        }
        try {
            int codePoint;
            // Prefixes are checked on the original string, so both "#x" and "#X" work, and
            // parseInt accepts either case of hex digit. For example, "#x41" and "#65" both yield
            // code point 65. An empty number, as in "&#x;", throws and gives null; a negative or
            // too-large number fails isValidCodePoint and also gives null.
            if (entity.startsWith("#x") || entity.startsWith("#X")) {
                codePoint = Integer.parseInt(entity.substring(2), 16);
            } else if (entity.startsWith("#")) {
                codePoint = Integer.parseInt(entity.substring(1));
            } else {
                return null;
            }
            if (Character.isValidCodePoint(codePoint)) {
                return new String(Character.toChars(codePoint));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * Whitespace-only counts as empty; the second value is returned as is, even when it is null.
     */
    private static String firstNonEmpty(String first, String second) {
        return first != null && !first.trim().isEmpty() ? first : second;
    }

    private enum CaseMode {
        NONE,
        LOWERCASE,
        UPPERCASE,
        SMALL_CAPS
    }

    /**
     * A pending tag: canonical name, range kind (null when the tag only affects text or closing),
     * output offset where it opened, its value and its opening order.
     */
    private static final class OpenTag {
        private final String name;
        private final AnnouncementRichText.Kind kind;
        private final int start;
        private final String value;
        private final int order;

        private OpenTag(String name, AnnouncementRichText.Kind kind, int start, String value, int order) {
            this.name = name;
            this.kind = kind;
            this.start = start;
            this.value = value;
            this.order = order;
        }
    }

    /**
     * Lexical view of one tag's inner text. The name and attribute keys are lower-cased, values
     * keep their case, and an attribute written without '=' maps to "".
     */
    private static final class Tag {
        private final String name;
        private final boolean closing;
        private final boolean selfClosing;
        private final String primaryValue;
        private final Map<String, String> attributes;

        private Tag(String name, boolean closing, boolean selfClosing, String primaryValue, Map<String, String> attributes) {
            this.name = name;
            this.closing = closing;
            this.selfClosing = selfClosing;
            this.primaryValue = primaryValue;
            this.attributes = attributes;
        }

        private String attribute(String key) {
            return attributes.get(key);
        }

        /**
         * Strips the leading '/' of a closing tag and the trailing '/' of a self-closing tag,
         * reads the name up to whitespace or '=', then an optional primary value, then key/value
         * attributes.
         */
        private static Tag parse(String rawTag) {
            if (rawTag == null) {
                return null;
            }
            String source = rawTag.trim();
            if (source.isEmpty()) {
                return null;
            }
            boolean closing = source.charAt(0) == '/';
            if (closing) {
                source = source.substring(1).trim();
            }
            String lowerSource = source.toLowerCase(Locale.US);
            // For "link=" and "a " tags a trailing '/' stays in the value, so "<link=a/b/>" keeps
            // "a/b/" and is not treated as self-closing.
            boolean valueTagMayContainSlash = lowerSource.startsWith("link=") || lowerSource.startsWith("a ");
            boolean selfClosing = source.endsWith("/") && !valueTagMayContainSlash;
            if (selfClosing) {
                source = source.substring(0, source.length() - 1).trim();
            }
            if (source.isEmpty()) {
                return null;
            }

            int index = 0;
            // The name stops at whitespace or '=', so "size=20" gives "size"; a source that starts
            // with '=' has an empty name and is rejected.
            while (index < source.length() && !Character.isWhitespace(source.charAt(index)) && source.charAt(index) != '=') {
                index++;
            }
            if (index == 0) {
                return null;
            }
            String name = source.substring(0, index).toLowerCase(Locale.US);
            Map<String, String> attributes = new LinkedHashMap<>();
            String primaryValue = null;
            while (index < source.length() && Character.isWhitespace(source.charAt(index))) {
                index++;
            }
            if (index < source.length() && source.charAt(index) == '=') {
                ParsedValue parsed = readValue(source, index + 1);
                primaryValue = parsed.value;
                index = parsed.nextIndex;
            }
            while (index < source.length()) {
                while (index < source.length() && Character.isWhitespace(source.charAt(index))) {
                    index++;
                }
                if (index >= source.length()) {
                    break;
                }
                int keyStart = index;
                while (index < source.length() && !Character.isWhitespace(source.charAt(index)) && source.charAt(index) != '=') {
                    index++;
                }
                String key = source.substring(keyStart, index).toLowerCase(Locale.US);
                // An empty key only happens on a stray '=', which is skipped one char at a time.
                if (keyStart == index) {
                    index++;
                    continue;
                }
                while (index < source.length() && Character.isWhitespace(source.charAt(index))) {
                    index++;
                }
                String value = "";
                if (index < source.length() && source.charAt(index) == '=') {
                    ParsedValue parsed = readValue(source, index + 1);
                    value = parsed.value;
                    index = parsed.nextIndex;
                }
                attributes.put(key, value);
            }
            return new Tag(name, closing, selfClosing, primaryValue, attributes);
        }

        /**
         * A quoted value runs to the next identical quote with no escapes, and an unclosed quote
         * takes the rest of the source; an unquoted value stops at whitespace. For example,
         * reading "'a b' c" yields "a b" with the next index just past the closing quote.
         */
        private static ParsedValue readValue(String source, int start) {
            int index = start;
            while (index < source.length() && Character.isWhitespace(source.charAt(index))) {
                index++;
            }
            if (index >= source.length()) {
                return new ParsedValue("", index);
            }
            char quote = source.charAt(index);
            if (quote == '\'' || quote == '"') {
                int valueStart = index + 1;
                int valueEnd = valueStart;
                while (valueEnd < source.length() && source.charAt(valueEnd) != quote) {
                    valueEnd++;
                }
                String value = source.substring(valueStart, valueEnd);
                return new ParsedValue(value, valueEnd < source.length() ? valueEnd + 1 : valueEnd);
            }

            int valueStart = index;
            while (index < source.length() && !Character.isWhitespace(source.charAt(index))) {
                index++;
            }
            return new ParsedValue(source.substring(valueStart, index), index);
        }
    }

    /**
     * Result of readValue: the value read and the index where parsing resumes.
     */
    private static final class ParsedValue {
        private final String value;
        private final int nextIndex;

        private ParsedValue(String value, int nextIndex) {
            this.value = value;
            this.nextIndex = nextIndex;
        }
    }
}
