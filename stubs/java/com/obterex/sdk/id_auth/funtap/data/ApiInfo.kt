// Stand-in for the Funtap identity module's ApiInfo (com.obterex.sdk.id_auth.funtap.data), which
// is not in the tree and no registry serves: the account token and game role handed to Funtap.
package com.obterex.sdk.id_auth.funtap.data

data class ApiInfo(
    val token: String,
    val serviceId: String,
    val serviceName: String,
    val characterId: String,
    val characterName: String,
)
