/*
 * Queues data items and shows one top view at a time: the first item added shows at once, and
 * finish removes an item before showing the list head.
 */
package com.`milavia`.sdk.widget

/**
 * 顶层View显示辅助类
 *
 */
@Suppress("MemberVisibilityCanBePrivate")
abstract class FunTopViewHelper{
    private val dataList = ArrayList<Any>()

    internal fun addData(data: Any) {
        dataList.add(data)
        if (dataList.size == 1) showNext()
    }

    internal fun showNext() {
        if (dataList.isNotEmpty()) getView(dataList[0]).show()
    }

    internal fun finish(e: Any) {
        dataList.remove(e)
        showNext()
    }

    internal abstract fun getView(e: Any): FunTopView<*>
}
