/*
 * Decides which event ids count as advert events and what name to show for each. The "ad_mapping"
 * extra gives explicit names, either as a JSON object of id to name or as a comma list where each
 * id maps to itself, and "ad_ruler" gives wildcard patterns. getEventName checks the explicit map
 * first, then the patterns, and isMatch is true whenever a name comes back.
 */
package com.obterex.sdk.fpx.advert

import android.text.TextUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.fpx.core.utils.JsonUtils
import org.json.JSONObject

/** 事件映射规则   */
class EventMapRuler(extra: JSONObject) {
    private val eventMap: MutableMap<String, String> = mutableMapOf()
    private val adMapping: String = FunJson.optString(extra, "ad_mapping")
    private val adRuler: String = FunJson.optString(extra, "ad_ruler")
    private var adRulerList: List<String>? = null

    init {
        initRuler(adMapping, adRuler)
    }

    private fun initRuler(adMapping: String, adRuler: String) {
        if (!TextUtils.isEmpty(adMapping)) {
            val map = JsonUtils.parseObject(adMapping)
            if (map != null) {
                // JSON 字符串，的处理
                map.keys().forEach {
                    eventMap[it] = map.optString(it)
                }
            } else {
                // 逗号的字符串处理
                adMapping.replace("，", ",").split(",").dropLastWhile { it.isEmpty() }
                    .forEach { eventMap[it] = it }
            }
        }
        if (!TextUtils.isEmpty(adRuler)) {
            // Rules are trimmed, unlike mapping items, so "ad_* , *click" yields "ad_*" and
            // "*click".
            adRulerList = adRuler.replace("，", ",").split(",").map { it.trim() }.dropLastWhile { it.isEmpty() }.toList()
        }
    }

    /** 映射事件增加逻辑 */
    fun putEventMap(eventId: String, eventName: String) {
        // Empty id or name is ignored; an existing id is overwritten.
        if (TextUtils.isEmpty(eventId) || TextUtils.isEmpty(eventName)) {
            return
        }
        eventMap[eventId] = eventName
    }

    /**
     * 1. 优先从配置中读取展示名称
     * 2. 其次看是否匹配通配规则
     */
    fun getEventName(eventId: String?): String? = eventId?.takeIf { it.isNotEmpty() }?.let { event ->
        eventMap[event]?.takeIf { it.isNotEmpty() } ?: event.takeIf { matchesAdRuler(it) }
    }

    /** 是否匹配 */
    fun isMatch(eventId: String?): Boolean {
        return getEventName(eventId) != null
    }

    /** 匹配是否满足通配规则 */
    private fun matchesAdRuler(eventId: String): Boolean {
        var isMatch = false
        if (!adRulerList.isNullOrEmpty()) {
            adRulerList!!.forEach {
                if (matchesPattern(eventId, it)) {
                    isMatch = true
                }
            }
        }
        return isMatch
    }

    /** 是否满足通配规则 */
    private fun matchesPattern(input: String, pattern: String): Boolean {
        // "*click*" tests contains("click"), "*_show" tests endsWith, "ad_*" tests startsWith; a
        // lone "*" trims to "" and so matches every id.
        return if (pattern.startsWith("*") && pattern.endsWith("*")) {
            val substring = pattern.trim('*')
            input.contains(substring)
        } else if (pattern.startsWith("*")) {
            val suffix = pattern.trimStart('*')
            input.endsWith(suffix)
        } else if (pattern.endsWith("*")) {
            val prefix = pattern.trimEnd('*')
            input.startsWith(prefix)
        } else {
            input == pattern
        }
    }
}
