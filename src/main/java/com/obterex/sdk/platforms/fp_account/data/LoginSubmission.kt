/*
 * Guards a login against double submission. begin hands out a ticket only when nothing is running
 * and the flow has not ended, and finish accepts only the current ticket. A successful finish or a
 * cancel ends the flow for good.
 */
package com.obterex.sdk.platforms.fp_account.data

internal class LoginSubmission {
    private var serial = 0L
    private var running: Long? = null
    private var terminal = false

    @Synchronized
    fun begin(): Long? {
        if (terminal || running != null) return null
        serial += 1L
        running = serial
        return serial
    }

    @Synchronized
    fun finish(ticket: Long, success: Boolean = false): Boolean {
        if (terminal || running != ticket) return false
        running = null
        if (success) terminal = true
        return true
    }

    @Synchronized
    fun cancel() {
        terminal = true
        running = null
    }

    @Synchronized
    fun isBusy(): Boolean = running != null
}
