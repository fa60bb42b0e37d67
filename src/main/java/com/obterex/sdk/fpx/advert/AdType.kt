/*
 * Lists the advert kinds; only Reward is defined.
 */
package com.obterex.sdk.fpx.advert

enum class AdType {

    /**
     * 激励广告
     */
    Reward,

}
