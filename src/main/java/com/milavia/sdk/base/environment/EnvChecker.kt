/*
 * Evaluates environment rules once per id and caches each Boolean outcome in a concurrent map.
 * Later calls with the same id return the stored value without running the matcher again. isEnv
 * passes the SDK app context to the rule's matches. A matcher that throws is logged and counts as
 * false.
 */
package com.`milavia`.sdk.base.environment

import com.`milavia`.sdk.base.utils.ExtUtils
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object EnvChecker {

    private val resultCache = ConcurrentHashMap<String, Boolean>()

    @JvmStatic
    fun isEnv(rule: EnvRule): Boolean {
        return evaluate(rule.id) { rule.matches(ExtUtils.sdkAppContext()) }
    }

    internal fun evaluate(ruleId: String, matcher: () -> Boolean): Boolean {
        require(ruleId.isNotBlank()) { "EnvRule.id must not be blank" }
        val cacheResult = resultCache[ruleId]
        if (cacheResult != null) return cacheResult
        // A failure is cached as false too, so a throwing rule is never retried for that id.
        val evaluateResult = runCatching(matcher).getOrElse {
            ExtUtils.logW("EnvChecker::evaluate > rule: $ruleId, result: false", it)
            false
        }
        // If another thread cached this id first, putIfAbsent returns that value and it wins, so
        // every caller gets the same answer.
        val finalResult = resultCache.putIfAbsent(ruleId, evaluateResult) ?: evaluateResult
        ExtUtils.logI("EnvChecker::evaluate > rule: $ruleId, cached: ${cacheResult != null}, result: $finalResult")
        return finalResult
    }
}
