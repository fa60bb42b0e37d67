/*
 * Card sharing adds shareCard on top of the usual IShare operations.
 */
package com.obterex.sdk.plugin.social.share

interface ICardShare : IShare{
    fun shareCard(shareInfo: ShareInfo?, callback: ShareCallback?);
}
