package com.obterex.sdk.fpx.platform.api

import android.util.Base64
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.exceptions.FunHttpException
import com.`milavia`.sdk.base.http.FunRequest
import com.`milavia`.sdk.base.http.FunRequestBody
import com.`milavia`.sdk.base.http.FunResponse
import com.`milavia`.sdk.base.http.helper.FunHttpHelper
import com.`milavia`.sdk.base.http.interfaces.FunCallback
import com.`milavia`.sdk.base.http.interfaces.IFunResponseBody
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.DeviceUtils
import com.`milavia`.sdk.base.utils.FunDevice
import com.`milavia`.sdk.base.utils.FunJson
import com.obterex.sdk.fpx.core.data.FPXData
import com.obterex.sdk.fpx.core.data.FPXProductData
import com.obterex.sdk.fpx.core.data.FPXUserData
import com.obterex.sdk.fpx.core.http.FunApiError
import com.obterex.sdk.fpx.core.http.FunResult
import com.obterex.sdk.fpx.core.utils.FunEncrypt
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools
import com.obterex.sdk.fpx.platform.info.account.AccountInfo
import com.obterex.sdk.fpx.platform.info.pay.FpxOrderInfo
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.InputStream

/**
 * Requests of the FPX platform to its "account" and "payment" servers (fpx_config.json servers).
 * Each body is the AES-CBC of the JSON text under the FPX key and IV, the AUTH header the
 * HMAC-SHA256 of that text under app_secret; answers come back AES'd the same way as
 * {code, msg, data}, code 1 meaning success.
 */
open class PlatformApi {

    fun interface ApiResultCallback<T> {
        fun onResult(result: FunResult<T>)
    }

    companion object {
        private const val API_VERSION = "v1"
        private const val API_KEY = "YOUR_FPX_API_KEY"
        private const val API_IV = "1234567890abcdef"

        private const val DOMAIN_ACCOUNT = "account"
        private const val DOMAIN_PAYMENT = "payment"

        private const val LOGIN_VERIFY = "/api/login_verify"
        private const val CHECK_GUEST_LOGIN = "/api/check_guest_login"
        private const val PRODUCT_LIST = "/api/product_list"
        private const val CREATE_ORDER = "/api/create_order"

        /**
         * Checks the account's login token with the account server; on code 1 the result carries
         * the FPX user, whose loginData is the server's user object as text.
         */
        @JvmStatic
        fun loginVerify(account: AccountInfo, callback: ApiResultCallback<FPXUserData>) {
            val params = JSONObject()
            FunJson.put(params, "channel_uid", account.userId)
            FunJson.put(params, "token", account.token)
            for ((key, value) in account.otherData) {
                FunJson.put(params, key, value)
            }
            baseParams(params)
            send(LOGIN_VERIFY, params, resultCallback(callback) { data -> parseUser(data) })
        }

        /**
         * A guest login the account SDK reports: a failed one (code not 1) goes on as it is; a
         * successful one is checked with the account server first. When the server asks for a
         * risk check and names its id ("rid"), riskCall gets it so the login is sent again with
         * it; otherwise nextCall lets the result through.
         */
        @JvmStatic
        fun checkGuestLogin(
            code: Int,
            msg: String?,
            userData: FPXUserData,
            nextCall: () -> Unit,
            riskCall: (String) -> Unit,
        ) {
            if (code != 1) {
                nextCall()
                return
            }
            val params = JSONObject()
            FunJson.put(params, "account_id", userData.accountId)
            FunJson.put(params, "ticket", userData.ticket)
            FunJson.put(params, "session_key", userData.sessionKey)
            baseParams(params)
            send(CHECK_GUEST_LOGIN, params, object : FunCallback {
                override fun onResponse(response: FunResponse) {
                    val body = response.bodyJson()
                    val rid = FunJson.optString(FunJson.optJObject(body, "data"), "rid")
                    if (FunJson.optInt(body, "code", -1) != 1 && rid.isNotEmpty()) {
                        riskCall(rid)
                    } else {
                        nextCall()
                    }
                }

                override fun onFailure(ex: FunHttpException) {
                    FunLog.e("PlatformApi::checkGuestLogin > {0}", ex.httpInfo(), ex)
                    nextCall()
                }
            })
        }

        /**
         * The products the payment server sells; code 1 with the legal ones.
         */
        @JvmStatic
        fun getProductList(callback: ApiResultCallback<List<FPXProductData>>) {
            val params = JSONObject()
            FunJson.put(params, "session_key", FPXData.getInstance().userData.sessionKey)
            baseParams(params)
            sendTo(DOMAIN_PAYMENT, PRODUCT_LIST, params, resultCallback(callback) { data ->
                val list = ArrayList<FPXProductData>()
                val products = FunJson.optJArray(data, "products")
                for (i in 0 until (products?.length() ?: 0)) {
                    val product = FPXProductData()
                    product.parseJson(products!!.optJSONObject(i))
                    if (product.isLegal) {
                        list.add(product)
                    }
                }
                list
            })
        }

        /**
         * Creates the order on the payment server; on code 1 the same order comes back with the
         * server's order id, sign and notify url filled in.
         */
        @JvmStatic
        fun createOrder(orderInfo: FpxOrderInfo, callback: ApiResultCallback<FpxOrderInfo>) {
            val params = JSONObject()
            FunJson.put(params, "product_id", orderInfo.productId)
            FunJson.put(params, "store_product_id", orderInfo.storeProductId)
            FunJson.put(params, "product_name", orderInfo.productName)
            FunJson.put(params, "product_desc", orderInfo.productDesc)
            FunJson.put(params, "amount", orderInfo.amount)
            FunJson.put(params, "currency", orderInfo.currency)
            FunJson.put(params, "account_id", orderInfo.accountId)
            FunJson.put(params, "role_id", orderInfo.gameRoleId)
            FunJson.put(params, "server_id", orderInfo.gameServerId)
            FunJson.put(params, "fpid", orderInfo.fpid)
            FunJson.put(params, "extra_data", orderInfo.extraData)
            FunJson.put(params, "callback_url", orderInfo.callbackUrl)
            FunJson.put(params, "extra_config", orderInfo.extra_config)
            FunJson.put(params, "session_key", FPXData.getInstance().userData.sessionKey)
            baseParams(params)
            sendTo(DOMAIN_PAYMENT, CREATE_ORDER, params, resultCallback(callback) { data ->
                orderInfo.orderId = FunJson.optString(data, "order_id")
                orderInfo.sign = FunJson.optString(data, "sign")
                orderInfo.notifyUrl = FunJson.optString(data, "notify_url")
                val amountFen = FunJson.optLong(data, "amount_fen", 0L)
                if (amountFen > 0) {
                    orderInfo.amount_fen = amountFen
                }
                orderInfo
            })
        }

        /**
         * The parameters every platform request carries: the app and package ids from
         * fpx_config.json and the device's ids.
         */
        @JvmStatic
        protected fun baseParams(params: JSONObject) {
            FunJson.put(params, "app_id", ConfigTools.getFpxConfigByKeyToStr("app_id"))
            FunJson.put(params, "package_id", ConfigTools.getFpxConfigByKeyToStr("package_id"))
            FunJson.put(params, "channel_id", ConfigTools.getFpxConfigByKeyToStr("channel_id"))
            FunJson.put(params, "sub_channel_id", ConfigTools.getFpxConfigByKeyToStr("sub_channel_id"))
            FunJson.put(params, "os", "android")
            FunJson.put(params, "from", "sdk")
            FunJson.put(params, "device_id", DeviceUtils.getAndroidId())
            FunJson.put(params, "device_uuid", DeviceUtils.getPlayerUUID())
            FunJson.put(params, "fp_device_id", FunDevice.getFpDeviceId())
            FunJson.put(params, "app_version", DeviceUtils.getVersionName())
            FunJson.put(params, "bundle_id", FunSdk.getAppContext()?.packageName)
            FunJson.put(params, "device_info", FunDevice.obtainApiDeviceInfo())
            FunJson.put(params, "ts", System.currentTimeMillis() / 1000)
        }

        /**
         * POSTs to the account server.
         */
        @JvmStatic
        protected fun send(path: String, params: JSONObject, callback: FunCallback) {
            sendTo(DOMAIN_ACCOUNT, path, params, callback)
        }

        private fun sendTo(domainKey: String, path: String, params: JSONObject, callback: FunCallback) {
            val url = ConfigTools.getHttpDomainUrl(domainKey) + path
            FunHttpHelper.send(buildRequest(url, params), callback)
        }

        @JvmStatic
        internal fun buildRequest(url: String, params: JSONObject): FunRequest {
            val paramsText = params.toString()
            FunLog.d("PlatformApi::buildRequest > url: {0}", url)
            val appId = ConfigTools.getFpxConfigByKeyToStr("app_id") ?: ""
            val appSecret = ConfigTools.getFpxConfigByKeyToStr("app_secret") ?: ""
            val body = FunRequestBody.createTextBody(
                FunEncrypt.aesCBCEncrypt(API_KEY, API_IV.toByteArray(), paramsText)
            )
            return FunRequest.Builder()
                .url(url)
                .post(body)
                .addHeader("AUTH", FunEncrypt.hmacSHA256Encrypt(appSecret, paramsText))
                .addHeader("Sec-Tag", "$appId-$API_VERSION")
                .addHeader("Fp-Device-Token", FunDevice.getFpDeviceToken() ?: "")
                .setResponseInterceptor { original ->
                    if (original.httpCode() == -1) {
                        original
                    } else {
                        FunResponse.Builder()
                            .request(original.request())
                            .httpCode(original.httpCode())
                            .msg(original.msg())
                            .body(AesResponseBody(original))
                            .build()
                    }
                }
                .build()
        }

        /**
         * Turns the answer into a FunResult: the server's code and msg, with data parsed only
         * on code 1; transport failures as FunApiError makes them.
         */
        private fun <T> resultCallback(
            callback: ApiResultCallback<T>,
            parse: (JSONObject?) -> T,
        ): FunCallback = object : FunCallback {
            override fun onResponse(response: FunResponse) {
                val body = response.bodyJson()
                val code = FunJson.optInt(body, "code", -1)
                val result = FunResult<T>(code, FunJson.optString(body, "msg"))
                try {
                    if (code == 1) {
                        result.setData(parse(FunJson.optJObject(body, "data")))
                    }
                } catch (t: Throwable) {
                    FunLog.w("PlatformApi::onResponse > parse fail, {0}", response.url(), t)
                    result.code = -1
                    result.msg = "bad response: " + t.message
                }
                callback.onResult(result)
            }

            override fun onFailure(ex: FunHttpException) {
                FunLog.e("PlatformApi::onFailure > {0}", ex.httpInfo(), ex)
                callback.onResult(FunApiError.handleFailureResponse(ex))
            }
        }

        private fun parseUser(data: JSONObject?): FPXUserData {
            val user = FPXUserData()
            user.loginData = data?.toString()
            user.accountId = FunJson.optString(data, "account_id")
            user.userId = FunJson.optString(data, "channel_uid")
            user.ticket = FunJson.optString(data, "ticket")
            user.sessionKey = FunJson.optString(data, "session_key")
            user.isNew = FunJson.optBool(data, "is_new", false)
            user.isFormal = FunJson.optBool(data, "is_formal", false)
            user.currentFpId = FunJson.optLong(data, "current_fpid", 0L)
            user.userIdCreateTs = FunJson.optLong(data, "account_create_ts", 0L)
            user.deleteAccountTimeDown = FunJson.optLong(data, "delete_time_left", 0L)
            val fpIds = FunJson.optJArray(data, "fpid_list")
            if (fpIds != null) {
                val list = ArrayList<Long>()
                for (i in 0 until fpIds.length()) {
                    list.add(fpIds.optLong(i))
                }
                user.fpIdList = list
            }
            return user
        }
    }

    /**
     * The answer body, Base64 of AES-CBC under the same key and IV; a body that does not decode
     * is handed on as it came.
     */
    private class AesResponseBody(private val original: FunResponse) : IFunResponseBody {
        private val plain: ByteArray by lazy {
            val src = original.bodyBytes() ?: ByteArray(0)
            try {
                val decrypted = FunEncrypt.aesCBCDecryptToBytes(
                    API_KEY, API_IV.toByteArray(), Base64.decode(src, Base64.NO_WRAP)
                )
                if (decrypted == null || decrypted.isEmpty()) src else decrypted
            } catch (t: Throwable) {
                FunLog.w("PlatformApi::AesResponseBody > not AES, {0}", String(src), t)
                src
            }
        }

        override fun contentLength(): Long = original.bodyContentLength()

        override fun contentType(): String? = original.bodyContentType()

        override fun string(): String = String(plain, Charsets.UTF_8)

        override fun bytes(): ByteArray = plain

        override fun byteStream(): InputStream = ByteArrayInputStream(plain)

        override fun close() {}
    }
}
