/*
 * Holds one grid entry: a pay type and an optional tag, which stays null unless the two-argument
 * constructor sets it.
 */
package com.obterex.sdk.payment.obterex_iap_cn.view

import com.obterex.sdk.payment.obterex_iap_cn.bean.PayTypeEnum

class FPPayButtonData {
    var payType: PayTypeEnum
    var tag: String? = null

    constructor(payTypeEnum: PayTypeEnum) {
        this.payType = payTypeEnum
    }

    constructor(payTypeEnum: PayTypeEnum, tag: String?) {
        this.payType = payTypeEnum
        this.tag = tag
    }

}
