/*
 * The standard privacy prompt. It takes its title from popTitle on the first showing and from
 * cnUpdatePopTitle otherwise. Its body comes from getPopContent, which depends on whether secrecy
 * is present, with disagree and agree buttons. It links the terms in cnPrivacyTerms.
 * ConfirmDialogImpl extends it and overwrites the dialogData set here.
 */
package com.obterex.sdk.privacy.view

import android.content.Context
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.privacy.PrivacyInfoManager
import com.obterex.sdk.privacy.PrivacyInternal
import com.obterex.sdk.privacy.bean.FPPrivacyTerm

open class PrivacyViewImpl(context: Context) : IPrivacyView(context) {

    init {
        val titleData = ToolBarData(
            (if (privacyInfoManager.isPrivacyFirst) {
                privacyInfoManager.popTitle
            } else {
                privacyInfoManager.cnUpdatePopTitle
            })!!,
            null,
            null
        )
        val content = privacyInfoManager.getPopContent(
            false,
            PrivacyInternal.Impl.hasSecrecy()
        )
        dialogData = (
            DialogData(
                titleData,
                content,
                privacyInfoManager.getPopDisagree(),
                privacyInfoManager.getPopAgree(false)
            )
        )
    }

    override fun getPrivacyTerms(privacyInfoManager: PrivacyInfoManager): List<FPPrivacyTerm> {
        return privacyInfoManager.cnPrivacyTerms
    }
}
