/*
 * Keeps one shared FunEventHandler so listeners can register or unregister either untagged (no
 * tags given) or under each non-empty tag, and builds events from that same handler. A null
 * listener is ignored.
 */
package com.obterex.sdk.platforms.fp_account.notify

import com.`milavia`.sdk.base.event_dispatch.FunEventHandler
import com.`milavia`.sdk.base.utils.ExtUtils

internal object EventHandler {
    private val mEventHandler = FunEventHandler()

    internal fun register(l: FunEventHandler.FunEventListener?, vararg tags: String) {
        l ?: return
        // Only a call with no tags at all uses the untagged form; a call whose tags are all empty
        // strings registers nothing.
        if (tags.isEmpty()) {
            mEventHandler.register(l)
        } else {
            tags.forEach { tag ->
                ExtUtils.ifTrue(tag.isNotEmpty()) {
                    mEventHandler.register(tag, l)
                }
            }
        }
    }

    internal fun unregister(l: FunEventHandler.FunEventListener?, vararg tags: String) {
        l ?: return
        // The same tag rule as register applies here, so a listener must be removed with the tags
        // it was registered under.
        if (tags.isEmpty()) {
            mEventHandler.unregister(l)
        } else {
            tags.forEach { tag ->
                ExtUtils.ifTrue(tag.isNotEmpty()) {
                    mEventHandler.unregister(tag, l)
                }
            }
        }
    }

    internal fun buildEvent(): FunEventHandler.FunEvent = mEventHandler.buildEvent()
}
