package com.obterex.sdk.platforms.fp_account

/**
 * Each value is the same text as its constant name, so the string sent is readable from the name
 * alone.
 */
internal object EventKey {

    /**
     * 绑定或解绑成功, 通知游戏到列表刷新绑定状态
     */
    const val BIND_OR_UNBIND_SUCCESS = "BIND_OR_UNBIND_SUCCESS"

    /**
     * 隐私政策状态发生变化
     */
    const val PRIVACY_STATUS_CHANGE = "PRIVACY_STATUS_CHANGE"

    /**
     * 是否成年以及是否确认规则发生变化
     * key1
     * 是否确认规则
     * ├─ {"status": false}   未确认
     * └─ {"status": true}    已确认
     *
     * key2
     * 用户是否成年
     * ├─ {"adult": false} 未成年
     * └─ {"adult": true}  成年
     */
    const val ADULT_STATUS_CHANGE = "ADULT_STATUS_CHANGE"

}
