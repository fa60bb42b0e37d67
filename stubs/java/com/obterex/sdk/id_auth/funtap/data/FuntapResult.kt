// Stand-in for the Funtap identity module's check result (com.obterex.sdk.id_auth.funtap.data),
// which is not in the tree and no registry serves: whether the user check passed, a message and
// the user data.
package com.obterex.sdk.id_auth.funtap.data

data class FuntapResult(
    val success: Boolean,
    val msg: String,
    val data: Any? = null,
)
