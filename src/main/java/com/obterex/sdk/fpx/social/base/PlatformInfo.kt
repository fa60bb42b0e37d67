/*
 * Collects the templates registered for one social platform and keeps direct slots for its friends
 * and groups templates; equality uses only platform.
 */
package com.obterex.sdk.fpx.social.base

import com.obterex.sdk.plugin.social.Constant

data class PlatformInfo(val platform: Constant.SocialPlatform) {
    private val templateSet = mutableSetOf<SocialBaseTemplate>()
    var friendTemplate: FriendsTemplate? = null
        private set
    var groupsTemplate: GroupsTemplate? = null
        private set
    fun getTemplates(): MutableSet<SocialBaseTemplate> {
        return templateSet
    }

    /**
     * A later template of the same kind replaces the slot, but the set keeps both.
     */
    fun addTemplate(template: SocialBaseTemplate) {
        templateSet.add(template)
        if (template is FriendsTemplate) {
            friendTemplate = template
        } else if (template is GroupsTemplate) {
            groupsTemplate = template
        }
    }
}
