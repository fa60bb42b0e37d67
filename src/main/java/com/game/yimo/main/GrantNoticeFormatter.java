/*
 * Builds the plain-text body and title of a time-grant notice from a PlayerTimeGrant and a Text
 * bundle of caller-supplied strings and format templates. format puts a source line chosen by
 * formatSource first, then the detail lines built by formatDetails. Both the details and the title
 * change when the grant reports the free-duration limit as reached. Every duration goes through
 * formatDuration, and every template goes through one String.format helper pinned to Locale.ROOT.
 * No state is kept, so the static methods can be called in any order.
 */
package com.game.yimo.main;

import com.game.yimo.cloudgame.model.PlayerTimeGrant;

import java.util.Locale;

/**
 * 时长发放提醒弹窗的纯文本排版。
 *
 * <p>UI 调用方负责提供语言包文案，本类只按固定顺序拼接来源、期限、赠送方式和天/时/分/秒。
 */
public final class GrantNoticeFormatter {

    /**
     * Seconds per unit, used by formatDuration to split a total into days, hours, minutes and
     * seconds.
     */
    private static final long SECONDS_PER_MINUTE = 60L;
    private static final long SECONDS_PER_HOUR = 60L * SECONDS_PER_MINUTE;
    private static final long SECONDS_PER_DAY = 24L * SECONDS_PER_HOUR;

    private GrantNoticeFormatter() {
    }

    /**
     * Returns an empty string for a null grant, or when no detail line applies, so callers can
     * treat empty as nothing to show. Otherwise the source line comes first, then the detail
     * lines, and the trim drops whitespace that templates leave at either end.
     */
    public static String format(PlayerTimeGrant grant, Text text) {
        if (grant == null) {
            return "";
        }
        if (text == null) {
            throw new IllegalArgumentException("text must not be null");
        }

        String details = formatDetails(grant, text);
        if (details.isEmpty()) {
            return "";
        }
        return (formatSource(grant, text) + "\n" + details).trim();
    }

    /**
     * Uses the limit-reached title only when a grant is present and reports the free limit as
     * reached. A null grant gets the ordinary dialog title rather than the empty string that
     * format returns.
     */
    public static String formatTitle(PlayerTimeGrant grant, Text text) {
        if (text == null) {
            throw new IllegalArgumentException("text must not be null");
        }
        if (grant != null && grant.isFreeDurationLimitReached()) {
            return text.freeLimitReachedTitle;
        }
        return text.dialogTitle;
    }

    /**
     * Splits the total by successive division and remainder, then joins one template per nonzero
     * unit with no separator, so any spacing must live in the templates. For 90061 seconds: 1 day
     * (86400) leaves 3661, which gives 1 hour and leaves 61, which gives 1 minute and 1 second.
     * All four parts appear, while 3600 shows only the hour part.
     */
    public static String formatDuration(long totalSeconds, Text text) {
        if (totalSeconds < 0L) {
            throw new IllegalArgumentException("totalSeconds must not be negative");
        }
        if (text == null) {
            throw new IllegalArgumentException("text must not be null");
        }

        long remainder = totalSeconds;
        long days = remainder / SECONDS_PER_DAY;
        remainder %= SECONDS_PER_DAY;
        long hours = remainder / SECONDS_PER_HOUR;
        remainder %= SECONDS_PER_HOUR;
        long minutes = remainder / SECONDS_PER_MINUTE;
        long seconds = remainder % SECONDS_PER_MINUTE;

        // Zero would otherwise yield no parts and an empty string, so it is shown as zero seconds
        // instead.
        if (totalSeconds == 0L) {
            return format(text.secondFormat, 0L).trim();
        }

        StringBuilder builder = new StringBuilder();
        appendDurationPart(builder, days, text.dayFormat);
        appendDurationPart(builder, hours, text.hourFormat);
        appendDurationPart(builder, minutes, text.minuteFormat);
        if (seconds > 0L) {
            appendDurationPart(builder, seconds, text.secondFormat);
        }
        return builder.toString().trim();
    }

    /**
     * getSource must not be null here, because a switch on a null String throws
     * NullPointerException. Any code not listed gets the unknown label.
     */
    private static String formatSource(PlayerTimeGrant grant, Text text) {
        switch (grant.getSource()) {
            case "INITIAL_GIFT":
                return text.initialGiftSource;
            case "VERSION_UPDATE_GIFT":
                String version = grant.getGameVersion();
                // A null or blank version falls back to the plain version-gift label; otherwise
                // the trimmed version is the template's single argument.
                if (version != null && !version.trim().isEmpty()) {
                    return format(text.versionGiftWithVersionFormat, version.trim());
                }
                return text.versionGiftSource;
            case "RECHARGE":
                return text.rechargeSource;
            default:
                return text.unknownSource;
        }
    }

    /**
     * Adds each line only when it applies, so the result can be empty, in the order period, paid,
     * then free duration.
     */
    private static String formatDetails(PlayerTimeGrant grant, Text text) {
        StringBuilder builder = new StringBuilder();
        appendDetail(builder, grant.getPeriodSeconds(), text.periodDetailFormat, text);
        appendDetail(builder, grant.getPaidDurationSeconds(), text.paidDetailFormat, text);
        if (grant.isFreeDurationLimitReached()) {
            // This runs before the branch, so the applied free seconds must be non-negative
            // whenever the limit is reached, or formatDuration throws even in the no-grant case.
            String appliedFreeDuration = formatDuration(grant.getAppliedFreeDurationSeconds(), text);
            String durationLimit;
            // A limit of zero or less has no duration to show, so a fixed phrase replaces the
            // formatted limit.
            if (grant.getFreeDurationLimitSeconds() > 0L) {
                durationLimit = format(
                        text.freeLimitWithDurationFormat,
                        formatDuration(grant.getFreeDurationLimitSeconds(), text));
            } else {
                durationLimit = text.freeLimitWithoutDuration;
            }

            // There are three outcomes: nothing applied, less applied than requested, or the full
            // request applied. For requested 7200, applied 3600 and limit 36000, the partial
            // template receives the requested, applied and limit texts in that order.
            if (grant.getAppliedFreeDurationSeconds() <= 0L) {
                appendLine(builder, format(text.freeLimitNoGrantFormat, durationLimit));
            } else if (grant.getRequestedFreeDurationSeconds() > grant.getAppliedFreeDurationSeconds()) {
                appendLine(builder, format(
                        text.freeLimitPartialGrantFormat,
                        formatDuration(grant.getRequestedFreeDurationSeconds(), text),
                        appliedFreeDuration,
                        durationLimit));
            } else {
                appendLine(builder, format(text.freeLimitFullGrantFormat, appliedFreeDuration, durationLimit));
            }
        } else {
            // When the limit was not hit, the free grant is an ordinary detail line and is skipped
            // when it is zero.
            appendDetail(builder, grant.getAppliedFreeDurationSeconds(), text.giftDetailFormat, text);
        }
        return builder.toString();
    }

    /**
     * Amounts of zero or less add nothing, which is how absent period or paid time drops out of
     * the notice.
     */
    private static void appendDetail(StringBuilder builder, long seconds, String format, Text text) {
        if (seconds <= 0L) {
            return;
        }
        appendLine(builder, format(format, formatDuration(seconds, text)));
    }

    /**
     * Puts a newline only between lines, never before the first one.
     */
    private static void appendLine(StringBuilder builder, String line) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(line);
    }

    private static void appendDurationPart(StringBuilder builder, long value, String format) {
        if (value > 0L) {
            builder.append(format(format, value));
        }
    }

    /**
     * Locale.ROOT keeps numbers out of locale-specific formatting. A template whose specifiers do
     * not match the arguments makes String.format throw an IllegalFormatException.
     */
    private static String format(String template, Object... args) {
        return String.format(Locale.ROOT, template, args);
    }

    /**
     * Holds the localized strings. The day, hour, minute and second templates receive a long, and
     * the detail, limit and version templates receive already formatted text.
     */
    public static final class Text {
        private final String dialogTitle;
        private final String freeLimitReachedTitle;
        private final String initialGiftSource;
        private final String versionGiftSource;
        private final String versionGiftWithVersionFormat;
        private final String rechargeSource;
        private final String unknownSource;
        private final String periodDetailFormat;
        private final String paidDetailFormat;
        private final String giftDetailFormat;
        private final String freeLimitWithDurationFormat;
        private final String freeLimitWithoutDuration;
        private final String freeLimitNoGrantFormat;
        private final String freeLimitPartialGrantFormat;
        private final String freeLimitFullGrantFormat;
        private final String dayFormat;
        private final String hourFormat;
        private final String minuteFormat;
        private final String secondFormat;

        public Text(String dialogTitle,
                    String freeLimitReachedTitle,
                    String initialGiftSource,
                    String versionGiftSource,
                    String versionGiftWithVersionFormat,
                    String rechargeSource,
                    String unknownSource,
                    String periodDetailFormat,
                    String paidDetailFormat,
                    String giftDetailFormat,
                    String freeLimitWithDurationFormat,
                    String freeLimitWithoutDuration,
                    String freeLimitNoGrantFormat,
                    String freeLimitPartialGrantFormat,
                    String freeLimitFullGrantFormat,
                    String dayFormat,
                    String hourFormat,
                    String minuteFormat,
                    String secondFormat) {
            this.dialogTitle = requireText(dialogTitle, "dialogTitle");
            this.freeLimitReachedTitle = requireText(freeLimitReachedTitle, "freeLimitReachedTitle");
            this.initialGiftSource = requireText(initialGiftSource, "initialGiftSource");
            this.versionGiftSource = requireText(versionGiftSource, "versionGiftSource");
            this.versionGiftWithVersionFormat = requireText(
                    versionGiftWithVersionFormat, "versionGiftWithVersionFormat");
            this.rechargeSource = requireText(rechargeSource, "rechargeSource");
            this.unknownSource = requireText(unknownSource, "unknownSource");
            this.periodDetailFormat = requireText(periodDetailFormat, "periodDetailFormat");
            this.paidDetailFormat = requireText(paidDetailFormat, "paidDetailFormat");
            this.giftDetailFormat = requireText(giftDetailFormat, "giftDetailFormat");
            this.freeLimitWithDurationFormat = requireText(freeLimitWithDurationFormat, "freeLimitWithDurationFormat");
            this.freeLimitWithoutDuration = requireText(freeLimitWithoutDuration, "freeLimitWithoutDuration");
            this.freeLimitNoGrantFormat = requireText(freeLimitNoGrantFormat, "freeLimitNoGrantFormat");
            this.freeLimitPartialGrantFormat = requireText(freeLimitPartialGrantFormat, "freeLimitPartialGrantFormat");
            this.freeLimitFullGrantFormat = requireText(freeLimitFullGrantFormat, "freeLimitFullGrantFormat");
            this.dayFormat = requireText(dayFormat, "dayFormat");
            this.hourFormat = requireText(hourFormat, "hourFormat");
            this.minuteFormat = requireText(minuteFormat, "minuteFormat");
            this.secondFormat = requireText(secondFormat, "secondFormat");
        }

        /**
         * Rejects null and empty values but accepts whitespace-only text.
         */
        private static String requireText(String value, String field) {
            if (value == null || value.isEmpty()) {
                throw new IllegalArgumentException(field + " must not be empty");
            }
            return value;
        }
    }
}
