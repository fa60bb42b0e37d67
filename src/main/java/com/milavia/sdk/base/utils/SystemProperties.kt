package com.`milavia`.sdk.base.utils

/**
 * Reads system properties through the platform's hidden android.os.SystemProperties, by
 * reflection as it is not in the public API. A property that can't be read gives the default.
 */
internal object SystemProperties {

    @JvmStatic
    fun getInt(key: String, def: Int): Int {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            clazz.getMethod("getInt", String::class.java, Int::class.javaPrimitiveType).invoke(null, key, def) as Int
        } catch (t: Throwable) {
            def
        }
    }
}
