/*
 * Makes a random 32-character alphanumeric code verifier, and derives its challenge as the
 * lowercase hex SHA-256 digest of the verifier's bytes.
 */
package com.`milavia`.sdk.base.utils

import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.SecureRandom

object FunPKCEUtils {
    private const val BYTE_ARRAY_SIZE = 32
    
    fun generateCodeVerifier(): String {
        // The pool holds 62 characters, and each position is drawn independently with nextInt
        // bounded by the pool size.
        val charPool = ('a'..'z') + ('A'..'Z') + ('0'..'9')
        val random = SecureRandom()
        return (1..BYTE_ARRAY_SIZE)
            .map { charPool[random.nextInt(charPool.size)] }
            .joinToString("")
    }
    
    @Throws(IOException::class, NoSuchAlgorithmException::class)
    internal fun generateCodeChallenge(codeVerifier: String): String {
        val digest = MessageDigest.getInstance("SHA-256")
        val hash = digest.digest(codeVerifier.toByteArray())
        // Two hex digits per byte turn the 32-byte digest into a 64-character string.
        return hash.joinToString("") { "%02x".format(it) }
    }
    
}
