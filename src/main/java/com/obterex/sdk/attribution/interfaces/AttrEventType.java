/*
 * Source-retained string constants naming the attribution event types open, login and media log.
 */
package com.obterex.sdk.attribution.interfaces;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AttrEventType {
    String OPEN = "open";
    String LOGIN = "login";
    String MEDIA_LOG = "media_log";
}
