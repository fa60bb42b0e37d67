/*
 * Checks how FunEventHandler routes events: a listener registered without a tag hears only post(),
 * a listener registered under a tag hears only postByTag() for that tag, and unregister stops
 * delivery.
 */
package com.milavia.sdk.base.event_dispatch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class FunEventHandlerTest {

    @Test
    public void tagListenersGetOnlyPostByTagAndGlobalOnesOnlyPost() {
        FunEventHandler handler = new FunEventHandler();
        List<String> got = new ArrayList<>();
        handler.register(e -> got.add("all:" + e.tag()));
        FunEventHandler.FunEventListener tagged = e -> got.add("tag:" + e.tag() + "=" + e.get("k"));
        handler.register("login", tagged);

        // A plain post reaches only the global listener, adding "all:login" even though the event
        // carries the login tag.
        handler.buildEvent().setTag("login").put("k", 1).post();
        // A tagged post reaches only the login listener, which reads k as 2.
        handler.buildEvent().setTag("login").put("k", 2).postByTag();
        // No listener is registered for "other", so nothing is added.
        handler.buildEvent().setTag("other").postByTag();
        handler.unregister("login", tagged);
        // The login listener was removed, so this post adds nothing.
        handler.buildEvent().setTag("login").postByTag();

        assertEquals("[all:login, tag:login=2]", got.toString());
    }
}
