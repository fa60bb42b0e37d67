/*
 * Sorts a recharge product into a visual style by keywords in its name, then uses that style to
 * pick a fallback drawable, a shortened display name and a sort rank. Callers resolve the style
 * first and pass it to the other methods, which base their output on it.
 */
package com.game.yimo.recharge;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.game.yimo.R;
import com.game.yimo.recharge.ui.RechargeProductVisualStyle;

/** Picks fallback product visuals and display names from the product name when no package id is set. */
final class RechargeFallbackVisualResolver {

    private static final String UNLIMITED_PLAY_KEYWORD = "畅玩";

    private static final String TIME_KEYWORD = "时长";

    private RechargeFallbackVisualResolver() {
    }

    @NonNull
    static RechargeProductVisualStyle resolveStyle(String packageId, @Nullable CharSequence displayName) {
        // Any non-blank package id returns DEFAULT, and so does a null name, so only products
        // without a package id are sorted by keyword.
        if (!isBlank(packageId) || displayName == null) {
            return RechargeProductVisualStyle.DEFAULT;
        }

        String name = displayName.toString();
        // The UNLIMITED_PLAY_KEYWORD check runs first, so a name that holds both keywords becomes
        // UNLIMITED_PLAY.
        if (name.contains(UNLIMITED_PLAY_KEYWORD)) {
            return RechargeProductVisualStyle.UNLIMITED_PLAY;
        }
        if (name.contains(TIME_KEYWORD)) {
            return RechargeProductVisualStyle.TIME;
        }
        return RechargeProductVisualStyle.DEFAULT;
    }

    @DrawableRes
    static int fallbackImageResId(@NonNull RechargeProductVisualStyle style) {
        switch (style) {
            case UNLIMITED_PLAY:
                return R.drawable.recharge_product_unlimited_icon;
            case TIME:
                return R.drawable.recharge_product_time_icon;
            case DEFAULT:
            default:
                // 0 is never a valid resource id, so it means there is no fallback image and the
                // caller must check for it.
                return 0;
        }
    }

    @NonNull
    static CharSequence displayName(@NonNull RechargeProductVisualStyle style,
            @NonNull CharSequence rawName) {
        String name = rawName.toString().trim();
        if (style == RechargeProductVisualStyle.TIME) {
            int keywordIndex = name.indexOf(TIME_KEYWORD);
            // For TIME, keeps only the text after TIME_KEYWORD. For example, "X" + TIME_KEYWORD +
            // " 2h" gives "2h". If nothing follows the keyword, the full trimmed name is returned
            // further down.
            String timeValue = keywordIndex < 0
                    ? name
                    : name.substring(keywordIndex + TIME_KEYWORD.length()).trim();
            if (!timeValue.isEmpty()) {
                return timeValue;
            }
        } else if (style == RechargeProductVisualStyle.UNLIMITED_PLAY) {
            int keywordIndex = name.indexOf(UNLIMITED_PLAY_KEYWORD);
            if (keywordIndex >= 0) {
                String suffix = name.substring(keywordIndex + UNLIMITED_PLAY_KEYWORD.length()).trim();
                // Any text before the keyword is dropped, and 卡 is added after the keyword only
                // when the suffix does not already start with it.
                return suffix.startsWith("卡")
                        ? UNLIMITED_PLAY_KEYWORD + suffix
                        : UNLIMITED_PLAY_KEYWORD + "卡" + suffix;
            }
        }
        return name;
    }

    /**
     * Rank for ascending sorts, putting UNLIMITED_PLAY before TIME and TIME before DEFAULT.
     */
    static int displayOrder(@NonNull RechargeProductVisualStyle style) {
        switch (style) {
            case UNLIMITED_PLAY:
                return 0;
            case TIME:
                return 1;
            case DEFAULT:
            default:
                return 2;
        }
    }

    /**
     * A whitespace-only id counts as blank, the same as null.
     */
    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
