/*
 * Bundles per-orientation margins for a widget; only marginTop is a constructor value, and the
 * others stay mutable.
 */
package com.`milavia`.sdk.widget

data class MarginConfig constructor(
        val marginTop: MarginData = MarginData(45f))
{
    var contentMarginHor: MarginData = MarginData(26f)
    var contentMarginTop: MarginData = MarginData(147f)
    var contentMarginBottom: MarginData = MarginData(40f)

    var buttonMarginBottom: MarginData = MarginData(40f)
}
