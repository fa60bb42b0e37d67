/*
 * Starts a gaid request and delivers the result to the given callback.
 */
package com.`milavia`.sdk.base.interfaces

/**
 * Gaid 提供器
 */
internal interface GaidProvider{

    fun request(callback: GaidCallback);


}
