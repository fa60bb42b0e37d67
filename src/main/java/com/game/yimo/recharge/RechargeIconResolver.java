/*
 * Turns a logo reference from product data into a drawable id. It first reduces the reference to a
 * bare Android resource name and then looks that name up. The lookup is a swappable
 * DrawableLookup: the Context constructor binds it to Resources.getIdentifier, and the other
 * constructor accepts any lookup. resolve returns 0 whenever normalization or lookup fails.
 */
package com.game.yimo.recharge;

import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;
import java.util.regex.Pattern;

/** Maps product-provided image references to drawable resources. */
final class RechargeIconResolver {

    /**
     * Accepts a lowercase letter followed by lowercase letters, digits or underscores, which is
     * the form Android requires for resource names.
     */
    private static final Pattern RESOURCE_NAME = Pattern.compile("[a-z][a-z0-9_]*");

    interface DrawableLookup {
        int find(@NonNull String resourceName);
    }

    private final DrawableLookup drawableLookup;

    RechargeIconResolver(@NonNull DrawableLookup drawableLookup) {
        this.drawableLookup = drawableLookup;
    }

    RechargeIconResolver(@NonNull Context context) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        this.drawableLookup = resourceName -> resources.getIdentifier(
                resourceName, "drawable", packageName);
    }

    @DrawableRes
    int resolve(@Nullable String logoReference) {
        String resourceName = normalizeResourceName(logoReference);
        if (resourceName == null) {
            return 0;
        }
        int resourceId = drawableLookup.find(resourceName);
        // getIdentifier returns 0 when no drawable has the name; any non-positive id is also
        // turned into 0.
        return resourceId > 0 ? resourceId : 0;
    }

    @Nullable
    static String normalizeResourceName(@Nullable String logoReference) {
        if (logoReference == null) {
            return null;
        }

        String resourceName = logoReference.trim();
        if (resourceName.isEmpty()) {
            return null;
        }

        // Keeps only the last path segment and treats both slash kinds as separators. For example,
        // "img\icons/$Gold_Coin.PNG" becomes "$Gold_Coin.PNG", loses the $ and the extension
        // below, and ends as "gold_coin".
        int separator = Math.max(resourceName.lastIndexOf('/'), resourceName.lastIndexOf('\\'));
        if (separator >= 0) {
            resourceName = resourceName.substring(separator + 1);
        }
        if (resourceName.startsWith("$")) {
            resourceName = resourceName.substring(1);
        }
        // Requiring a length over 4 stops a bare ".png" from turning into an empty name; the
        // suffix match ignores case.
        if (resourceName.length() > 4 && resourceName.regionMatches(
                true, resourceName.length() - 4, ".png", 0, 4)) {
            resourceName = resourceName.substring(0, resourceName.length() - 4);
        }

        // Locale.ROOT avoids locale-specific lowercasing, such as the Turkish dotless i, which
        // would then fail the pattern.
        resourceName = resourceName.toLowerCase(Locale.ROOT);
        return RESOURCE_NAME.matcher(resourceName).matches() ? resourceName : null;
    }
}
