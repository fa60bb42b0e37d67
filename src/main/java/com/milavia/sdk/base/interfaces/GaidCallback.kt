/*
 * Receives the gaid string when a provider's request completes.
 */
package com.`milavia`.sdk.base.interfaces

/**
 * 获取gaid的返回
 */
internal interface GaidCallback{
    fun onResult(gaid:String);
}
