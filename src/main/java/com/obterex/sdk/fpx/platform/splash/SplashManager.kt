/*
 * Decides whether a splash image exists and, if so, starts SplashActivity with the new-task flag.
 * hasSplash tries three sources in order and stops at the first that answers: the manifest
 * meta-data value, a JSON cache in shared preferences tied to the app version code, and finally
 * opening the default png from assets. The asset probe writes the cache that later launches read.
 * The single shared instance keeps the chosen image name, which splashImageName returns after
 * showSplash has run.
 */
package com.obterex.sdk.fpx.platform.splash

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils

import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.DeviceUtils
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.fpx.core.utils.FunSPUtil

import kotlin.io.use

import org.json.JSONObject

class SplashManager private constructor() {

    /**
     * Set by hasSplash from whichever source answered; it can hold a meta-data value such as
     * "None" that is not an image.
     */
    private var mSplashImageName: String? = null

    fun showSplash(activity: Activity) {
        if (hasSplash(activity)) {
            val intent = Intent(activity, SplashActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            activity.startActivity(intent)
        }
    }

    fun splashImageName(): String? {
        return mSplashImageName
    }

    private fun hasSplash(activity: Activity): Boolean {
        // 1. check metadata

        queryMetaData(activity)?.let {
            mSplashImageName = it.name
            return it.exist
        }

        // 2. check sp cache

        FunSPUtil.getStr(activity, K_SP_HAS_SPLASH, null)?.let { cache ->
            parseSpCache(activity, cache)?.let {
                mSplashImageName = it.name
                return it.exist
            }
        }

        // 3. open default name

        return try {
            activity.assets.openFd(SPLASH_NAME_PNG).use {
                FunLog.d("SplashManager::hasSplash > openFd(SPLASH_NAME_PNG) success")
                mSplashImageName = SPLASH_NAME_PNG
                saveToSpCache(activity, SPLASH_NAME_PNG)
                true
            }
        } catch (e: Throwable) {
            FunLog.w("SplashManager::hasSplash > openFd(SPLASH_NAME_PNG) fail", e)
            saveToSpCache(activity, null)
            false
        }
    }

    private fun queryMetaData(activity: Activity): Info? {
        // 1. check metadata
        try {
            val applicationInfo = activity.packageManager.getApplicationInfo(
                activity.packageName,
                PackageManager.GET_META_DATA
            )
            val metaData: Bundle? = applicationInfo.metaData
            metaData?.getString(METADATA_KEY, null)?.let {
                FunLog.d("SplashManager::queryMetaData > find: $it")
                // Example: "None" or "none" gives exist=false with that name; "splash.png" gives
                // exist=true, name "splash.png".
                return Info(
                    !TextUtils.isEmpty(it) && !METADATA_VALUE_NONE.equals(it, true),
                    it
                )
            }
        } catch (e: Throwable) {
            FunLog.w("SplashManager::queryMetaData > fail", e)
        }
        return null
    }

    private fun parseSpCache(activity: Activity, cache: String): Info? {
        val obj = FunJson.toJObject(cache)
        // version is same
        if (DeviceUtils.getVersionCode(activity) == FunJson.optLong(obj, K_SP_CACHE_VERSION, -1L)) {
            // For a matching version, an empty file name gives exist=false, and a missing one
            // gives Info(false) with no name.
            return FunJson.optString(obj, K_SP_CACHE_FILE, null)?.let {
                Info(!TextUtils.isEmpty(it), it)
            } ?: Info(false)
        }
        // version is diff
        FunLog.d("SplashManager::parseSpCache > version is diff, remove and return null")
        FunSPUtil.remove(activity, K_SP_HAS_SPLASH)
        return null
    }

    private fun saveToSpCache(activity: Activity, filename: String?) {
        FunSPUtil.putStr(activity, K_SP_HAS_SPLASH, JSONObject().also {
            FunJson.put(it, K_SP_CACHE_VERSION, DeviceUtils.getVersionCode(activity))
            FunJson.put(it, K_SP_CACHE_FILE, filename)
        }.toString())

    }

    /**
     * exist says whether the splash should be shown; name is the image file to use, if known.
     */
    private data class Info(val exist: Boolean, val name: String? = null)

    companion object {
        private val sInstance: SplashManager = SplashManager()

        @JvmStatic
        fun getInstance() : SplashManager {
            return sInstance
        }

        private const val SPLASH_NAME_PNG = "fpx_splash_image.png"

        private const val METADATA_KEY = "FPXSplashImage"
        private const val METADATA_VALUE_NONE = "None"

        private const val K_SP_HAS_SPLASH = "fpx_has_splash"
        private const val K_SP_CACHE_VERSION = "ver"
        private const val K_SP_CACHE_FILE = "file"
    }

}
