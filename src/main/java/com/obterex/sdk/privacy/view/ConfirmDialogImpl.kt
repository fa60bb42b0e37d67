/*
 * Builds the confirmation step of the privacy prompt. PrivacyViewImpl's init runs first and sets
 * its own dialogData. This init then replaces it with the confirm content, an exit label as the
 * negative button and the agree label. The terms used for clickable links are the same
 * cnPrivacyTerms list.
 */
package com.obterex.sdk.privacy.view

import android.content.Context
import com.`milavia`.sdk.widget.DialogData
import com.`milavia`.sdk.widget.module.ToolBarData
import com.obterex.sdk.privacy.PrivacyInfoManager
import com.obterex.sdk.privacy.bean.FPPrivacyTerm

class ConfirmDialogImpl(context: Context) : PrivacyViewImpl(context) {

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
        dialogData = (
            DialogData(
                titleData,
                privacyInfoManager.confirmContent,
                privacyInfoManager.confirmExit,
                privacyInfoManager.getPopAgree(false)
            )
        )
    }

    override fun getPrivacyTerms(privacyInfoManager: PrivacyInfoManager): List<FPPrivacyTerm> {
        return privacyInfoManager.cnPrivacyTerms
    }
}
