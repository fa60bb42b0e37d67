// Stand-in for the plugin loader framework's plugin context (com.well_link.shadow runtime), which
// cannot be had: a plugin's application is a ShadowContext over the host's context.
package com.well_link.shadow.core.runtime;

import android.content.Context;
import android.content.ContextWrapper;

public class ShadowContext extends ContextWrapper {
    public ShadowContext(Context base) {
        super(base);
    }
}
