/*
 * Contract for an environment check: an id that serves as the cache key, plus a context-based
 * match.
 */
package com.`milavia`.sdk.base.environment

import android.content.Context

interface EnvRule {
    val id: String
    fun matches(context: Context): Boolean
}
