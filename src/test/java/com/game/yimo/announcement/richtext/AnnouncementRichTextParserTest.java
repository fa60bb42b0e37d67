/*
 * Tests that the rich-text parser turns markup into plain text plus ranges: tags are removed, br
 * and p become line breaks, entities are decoded, and each formatting tag leaves a kind, start-end
 * offsets into the plain text and an optional value.
 */
package com.game.yimo.announcement.richtext;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class AnnouncementRichTextParserTest {
    private final AnnouncementRichTextParser parser = new AnnouncementRichTextParser();

    @Test
    public void tagsBecomeRangesOverThePlainText() {
        AnnouncementRichText text = parser.parse("<b>欢迎！</b>公告<br><color=#FFB000>2 小时</color>&amp;<#00FF00>绿</color>");
        assertEquals("欢迎！公告\n2 小时&绿", text.getText());
        // Offsets count chars in the plain text: 欢迎！ is 0-3, the newline sits at 5, 2 小时 spans
        // 6-10, the &amp; becomes one & at 10, so 绿 is 11-12; the short colour form's value comes
        // out lowercased.
        assertRanges(text, "BOLD 0-3 null", "COLOR 6-10 #FFB000", "COLOR 11-12 #00ff00");
    }

    @Test
    public void onlyWebLinksLinkAndBrokenMarkupStaysText() {
        AnnouncementRichText text = parser.parse("<link=\"web_https://a.example/\">A</link>"
                + "<a href=\"javascript:alert(1)\">B</a></i><p>C<b");
        // Only the web_ link makes a range, with the prefix stripped; the javascript href keeps
        // its text B, the stray closing i tag vanishes, and the unclosed b at the end stays
        // literal.
        assertEquals("AB\nC<b", text.getText());
        assertRanges(text, "LINK 0-1 https://a.example/");
    }

    private static void assertRanges(AnnouncementRichText text, String... expected) {
        List<AnnouncementRichText.Range> ranges = text.getRanges();
        StringBuilder actual = new StringBuilder();
        for (AnnouncementRichText.Range range : ranges) {
            actual.append(range.getKind()).append(' ').append(range.getStart()).append('-')
                    .append(range.getEnd()).append(' ').append(range.getValue()).append('\n');
        }
        // Each range line ends with a newline, so the expected lines are joined and given a
        // trailing one.
        assertEquals(String.join("\n", expected) + "\n", actual.toString());
    }
}
