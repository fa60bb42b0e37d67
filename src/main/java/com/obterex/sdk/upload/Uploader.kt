/*
 * Sends one picture as a multipart POST, either as a plain check or as a role avatar that carries
 * role, account, level and payment fields. Both paths build their fields on the caller's thread.
 * On a ThreadUtil worker they add app_id, timestamp and signature, post through
 * FunUploadApi.postMultipart and turn the JSON answer into one callback call. Exceptions, HTTP
 * errors among them, are logged and reported as code -1 with the exception's message.
 */
package com.obterex.sdk.upload

import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.FunEncrypt
import com.`milavia`.sdk.base.utils.MediaFileUtil
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.obterex.sdk.upload.api.FunUploadApi
import com.obterex.sdk.upload.avatar.Avatar
import com.obterex.sdk.upload.image.Image
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream

/**
 * Uploads one picture for review: a plain picture check ({baseUrl}/api/upload/image) or a role
 * avatar ({baseUrl}/api/upload/avatar). Each request is signed with md5(app_id:app_key:timestamp);
 * the answer's code 0 is success. Callbacks come on a worker thread.
 */
object Uploader {

    private const val IMAGE_PATH = "/api/upload/image"
    private const val AVATAR_PATH = "/api/upload/avatar"

    @JvmStatic
    fun uploadImage(config: Image.Config, file: File, callback: (Boolean, Int, String, JSONObject?) -> Unit) {
        // Starts empty; signed adds the only three fields a picture check sends.
        val fields = linkedMapOf<String, String>()
        ThreadUtil.exec {
            try {
                signed(fields, config.appId, config.appKey)
                val body = post(config.baseUrl + IMAGE_PATH, fields, file)
                // A missing code reads as -1, so an answer without one counts as a failure.
                val code = body.optInt("code", -1)
                if (code == 0) {
                    // On success the data argument is never null, because a missing data object
                    // becomes an empty JSONObject; failures pass null.
                    callback(true, code, body.optString("msg"), body.optJSONObject("data") ?: JSONObject())
                } else {
                    callback(false, code, body.optString("msg"), null)
                }
            } catch (e: Exception) {
                FunLog.e("[Uploader|uploadImage] fail", e)
                callback(false, -1, e.message ?: e.toString(), null)
            }
        }
    }

    @JvmStatic
    fun uploadAvatar(config: Avatar.Config, file: File, callback: (Boolean, Int, String) -> Unit) {
        val fields = linkedMapOf(
            "role_id" to config.roleId.orEmpty(),
            "account_id" to config.accountId.orEmpty(),
            "server_id" to config.serverId.orEmpty(),
            "channel_id" to config.channelId.orEmpty(),
            "payload" to config.payload.orEmpty(),
            "level" to config.level.toString(),
            "payment" to config.payment.toString(),
            "is_manual_review" to if (config.isManualReview) "1" else "0"
        )
        ThreadUtil.exec {
            try {
                signed(fields, config.appId, config.appKey)
                val body = post(config.baseUrl + AVATAR_PATH, fields, file)
                val code = body.optInt("code", -1)
                // Unlike uploadImage, the answer's data is dropped; only success, code and msg
                // reach the caller.
                callback(code == 0, code, body.optString("msg"))
            } catch (e: Exception) {
                FunLog.e("[Uploader|uploadAvatar] fail", e)
                callback(false, -1, e.message ?: e.toString())
            }
        }
    }

    private fun signed(fields: MutableMap<String, String>, appId: String?, appKey: String?) {
        // Seconds, not milliseconds: 1,234,567 ms gives "1234".
        val timestamp = (System.currentTimeMillis() / 1000).toString()
        // A null id or key becomes an empty string, both in the field and in the signed text.
        fields["app_id"] = appId.orEmpty()
        fields["timestamp"] = timestamp
        fields["signature"] = FunEncrypt.md5("${appId.orEmpty()}:${appKey.orEmpty()}:$timestamp")
    }

    private fun post(url: String, fields: Map<String, String>, file: File): JSONObject {
        // use closes the stream after the request, even when the post throws; the MIME type is
        // judged from the file name alone.
        return FileInputStream(file).use {
            FunUploadApi.postMultipart(url, fields, "file", file.name, MediaFileUtil.getFileMineType(file.name), it)
        }
    }
}
