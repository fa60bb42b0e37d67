/*
 * Stores one design-unit size per orientation and converts the chosen value to pixels through a
 * FunSizeAdapter.
 */
package com.`milavia`.sdk.widget

import com.`milavia`.sdk.base.utils.FunSizeAdapter

data class MarginData constructor(
        val landscape: Float, val portrait: Float)
{
    /**
     * A single size applies to both orientations.
     */
    constructor(size: Float) : this(size, size)

    fun getSize(sizeAdapter: FunSizeAdapter, isLandscape: Boolean): Int {
        return sizeAdapter.toPx(if (isLandscape) landscape else portrait)
    }

    fun getSizeF(sizeAdapter: FunSizeAdapter, isLandscape: Boolean): Float {
        return sizeAdapter.toPxf(if (isLandscape) landscape else portrait)
    }
}
