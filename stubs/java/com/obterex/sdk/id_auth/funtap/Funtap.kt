// Stand-in for the Funtap identity module (com.obterex.sdk.id_auth.funtap), which is not in the
// tree and no registry serves. Funtap is not available here: checkUser always fails, so no user
// passes the identity check, and openFuntap only logs.
package com.obterex.sdk.id_auth.funtap

import android.app.Activity
import android.util.Log
import com.obterex.sdk.id_auth.funtap.data.ApiInfo
import com.obterex.sdk.id_auth.funtap.data.FuntapResult

object Funtap {

    private const val TAG = "Funtap(stand-in)"

    @JvmStatic
    fun checkUser(activity: Activity?, apiInfo: ApiInfo, callback: (FuntapResult) -> Unit) {
        Log.w(TAG, "checkUser: Funtap is not available, role=${apiInfo.characterId}")
        callback(FuntapResult(false, "Funtap is not available"))
    }

    @JvmStatic
    fun openFuntap(activity: Activity?, apiInfo: ApiInfo) {
        Log.w(TAG, "openFuntap: Funtap is not available, role=${apiInfo.characterId}")
    }
}
