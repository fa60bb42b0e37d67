/*
 * Declares the QRCodeGenerator singleton object, which has no members.
 */
package com.obterex.sdk.payment.obterex_iap_cn.utils

object QRCodeGenerator
