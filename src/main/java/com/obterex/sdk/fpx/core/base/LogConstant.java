/*
 * String tags for logging SDK calls: a separator token plus names of lifecycle and initialization
 * steps.
 */
package com.obterex.sdk.fpx.core.base;

public class LogConstant {
    public static final String SPACE = "_call_";

    /**
     * Unlike the others, this keeps a trailing space, which carries into any string built from it.
     */
    public static final String LIFE_APP_ON_CREATE = "appOnCreate ";

    public static final String LIFE_ATTACH_BASE_CONTEXT = "attachBaseContext";

    public static final String INIT = "init";

    public static final String INIT_JSON = "initJson";
}
