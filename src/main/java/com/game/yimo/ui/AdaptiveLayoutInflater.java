/*
 * Returns a clone of an inflater whose context applies an override configuration. The override
 * copies only smallest width, density and font scale from the current configuration and reuses the
 * source theme.
 */
package com.game.yimo.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

public final class AdaptiveLayoutInflater {
    private AdaptiveLayoutInflater() {
    }

    public static LayoutInflater stable(LayoutInflater source) {
        Context base = source.getContext();
        Configuration original = base.getResources().getConfiguration();
        Configuration isolated = new Configuration();
        // Keep only the smallest width, density and font scale; other
        // qualifiers such as orientation are left unset.
        isolated.smallestScreenWidthDp = original.smallestScreenWidthDp;
        isolated.densityDpi = original.densityDpi;
        isolated.fontScale = original.fontScale;

        // applyOverrideConfiguration must run before the wrapper's resources or theme are first
        // used. For that reason getTheme is called only afterwards.
        ContextThemeWrapper stableContext = new ContextThemeWrapper(base, 0);
        stableContext.applyOverrideConfiguration(isolated);
        stableContext.getTheme().setTo(base.getTheme());
        return source.cloneInContext(stableContext);
    }
}
