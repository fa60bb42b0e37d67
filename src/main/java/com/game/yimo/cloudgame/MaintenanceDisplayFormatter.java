/*
 * Builds the maintenance notice text: a trimmed server message, or the default string resource
 * when the message is null or blank, optionally followed by a localized estimated end time.
 */
package com.game.yimo.cloudgame;

import android.content.Context;

import com.game.yimo.R;

import java.text.DateFormat;
import java.util.Date;

public final class MaintenanceDisplayFormatter {

    private MaintenanceDisplayFormatter() {
    }

    public static String format(Context context, String message, long estimatedEndTime) {
        String text = message == null ? "" : message.trim();
        if (text.isEmpty()) {
            text = context.getString(R.string.dialog_game_maintenance_message_default);
        }
        // The end time is in seconds; skip values that would overflow when converted to millis.
        if (estimatedEndTime <= 0 || estimatedEndTime > Long.MAX_VALUE / 1000L) {
            return text;
        }
        // Uses the default locale and time zone in short date and time style; for example,
        // 1700000000 seconds becomes new Date(1700000000000L) before formatting.
        String formattedTime = DateFormat.getDateTimeInstance(
                DateFormat.SHORT,
                DateFormat.SHORT
        ).format(new Date(estimatedEndTime * 1000L));
        return text + "\n\n"
                + context.getString(R.string.dialog_game_maintenance_end_time, formattedTime);
    }
}
