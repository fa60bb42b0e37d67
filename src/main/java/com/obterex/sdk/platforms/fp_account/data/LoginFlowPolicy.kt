/*
 * Turns server flags into request values: only a Boolean true allows bypass, and a completed child
 * check outranks adulthood.
 */
package com.obterex.sdk.platforms.fp_account.data

internal object LoginFlowPolicy {
    fun canBypass(value: Any?): Boolean {
        return value == true
    }

    fun authentication(isAdult: Boolean, childCompleted: Boolean): Pair<Int, Int> {
        return when {
            childCompleted -> 0 to 1
            isAdult -> 1 to 0
            else -> 0 to 0
        }
    }
}
