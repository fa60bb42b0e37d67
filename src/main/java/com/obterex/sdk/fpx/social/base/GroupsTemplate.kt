/*
 * Base for platform group features; each operation takes a loose parameter map and does nothing
 * unless a subclass overrides it.
 */
package com.obterex.sdk.fpx.social.base

abstract class GroupsTemplate: SocialBaseTemplate() {
    open fun openApp(params: Map<String, Any?>) {

    }

    open fun createGroup(params: Map<String, Any?>) {

    }

    open fun getGroupList(params: Map<String, Any?>) {

    }

    open fun addBot(params: Map<String, Any?>) {

    }

    open fun getInviteLink(params: Map<String, Any?>) {

    }
}
