/*
 * Lets a plugin caller pick a picture from the camera or the gallery, save an image to the system
 * album, and upload an image for review, reporting results through OnPluginCallback via
 * sendBaseWrapperCallBack. Each public entry point parses its params map and then either uses a
 * supplied imagePath directly or runs one of the two pickers. The pickers report straight to the
 * plugin as "getCustomPic" when no Avatar.Callback is given; otherwise they pass the picked path
 * to that callback, so the upload can go on. Uploads take one of two routes: uploadImage
 * (Image.Config, response data passed on) or upload (Avatar.Config filled from FPXData user and
 * game data).
 */
package com.obterex.sdk.fpx.tools.base.impl

import android.os.Build
import android.text.TextUtils
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.environment.EnvChecker
import com.`milavia`.sdk.base.environment.EnvRules
import com.`milavia`.sdk.base.log.FunLog
import com.obterex.sdk.fpx.core.base.OnPluginCallback
import com.obterex.sdk.fpx.core.data.FPXData
import com.obterex.sdk.fpx.core.wrapper.tools.ConfigTools
import com.obterex.sdk.tool.FPPictureSelector
import com.obterex.sdk.tool.callback.Callback
import com.obterex.sdk.tool.util.FunFileUtil
import com.obterex.sdk.tool.util.PermissionUtils
import com.obterex.sdk.upload.Uploader
import com.obterex.sdk.upload.avatar.Avatar
import com.obterex.sdk.upload.image.Image
import org.json.JSONException
import org.json.JSONObject
import java.io.File

class FPXToolsImage(private val onPluginCallback: OnPluginCallback) {

    /**
     * 选图：type为1时拍照，否则从相册选择
     */
    fun getCustomPic(params: Map<String, Any>) {
        // Zero is the fallback for each value whose parse fails. Width and height share one try,
        // so "300"/"x" gives width 300 and height 0, while "x"/"200" leaves both at 0.
        var width = 0
        var height = 0
        var type = 0

        try {
            width  = (params["width" ] as String).toInt()
            height = (params["height"] as String).toInt()
        } catch (e: Exception) {
        }

        try {
            // Parsed in its own try so a bad size cannot affect it. Only String values parse; an
            // Int value throws a cast exception, is swallowed, and leaves type 0.
            type = (params["type"] as String).toInt()
        } catch (e: Exception) {
        }

        // Only 1 opens the camera; 0, the parse fallback and any other number open the gallery. No
        // callback is passed, so the result goes to the plugin as "getCustomPic".
        when (type) {
            1 -> selectPicFromCamera(width, height)

            else -> selectPicFromSystem(width, height)
        }
    }

    /**
     * 保存图片
     */
    fun savePicToAlbum(params: Map<String, Any>?) {
        // A missing or non-String imagePath is only logged; the plugin gets no callback in this
        // case.
        if (params == null
            || !params.containsKey("imagePath")
            || !(params["imagePath"] is String)
        ) {
            FunLog.d("[FPXToolsApi|savePicToAlbum] params is null or imagePath is null")
            return
        }

        val file = File(params["imagePath"].toString())
        try {
            // From API 29 (Q) up, the image is saved without requesting WRITE_EXTERNAL_STORAGE.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                savePicToAlbum(file);
                return
            }

            // Below Q in the GOOGLE_PC environment the permission is never requested; the same -1
            // "no permission" result is sent at once.
            if (EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
                FunLog.i("[FPXToolsApi|savePicToAlbum] legacy public storage is not supported on Google PC");
                sendBaseWrapperCallBack("savePicToAlbum", -1, "savePicToAlbum  no permission", JSONObject());
                return; 
            }

            // The save runs only when the permission result code is 0; any other code is reported
            // as -1 "no permission".
            PermissionUtils.checkOrRequestPermissions(
                FunSdk.getActivity(), arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
            ) { code, _ ->
                if (code == 0) {
                    savePicToAlbum(file)
                } else {
                    // no permissions
                    sendBaseWrapperCallBack("savePicToAlbum", -1, "savePicToAlbum  no permission", JSONObject())
                }
            }
        } catch (e: Exception) {
            // Catches exceptions thrown while this method is running and reports them as -1 with
            // the exception text in the message.
            sendBaseWrapperCallBack("savePicToAlbum", -1, "savePicToAlbum fail:$e", JSONObject())
        }
    }

    /**
     * Runs the save on the activity's UI thread and turns its boolean result into code 1 (success)
     * or -1 (fail) under "savePicToAlbum".
     */
    private fun savePicToAlbum(file: File) {
        FunSdk.getActivity().runOnUiThread {
            if (FunFileUtil.saveImageToSystemAlbum(FunSdk.getActivity(), file)) {
                sendBaseWrapperCallBack("savePicToAlbum", 1, "savePicToAlbum success", JSONObject())
            } else {
                sendBaseWrapperCallBack("savePicToAlbum", -1, "savePicToAlbum fail", JSONObject())
            }
        }
    }

    /**
     * 上传图片检测
     */
    fun uploadImageCheckPic(params: Map<String, Any>?) {
        // Unlike uploadCheckPic, a null map is reported back as -1 rather than only logged.
        if (params == null) {
            sendBaseWrapperCallBack("uploadImageCheckPic", -1, "[FPXToolsApi|uploadImageCheckPic] params is null", null)
            return
        }

        // The upload endpoint comes from the "pic_upload_review" domain config; an empty value
        // ends the call with -1 before any picker is opened.
        val baseUrl = ConfigTools.getHttpDomainUrl("pic_upload_review")
        val uri = params["imagePath"] as String?
        if (TextUtils.isEmpty(baseUrl)) {
            FunLog.d("[FPXToolsApi|uploadImageCheckPic] baseUrl is null")
            sendBaseWrapperCallBack("uploadImageCheckPic", -1, "[FPXToolsApi|uploadImageCheckPic] baseUrl is null", null)
            return
        }

        // A non-empty imagePath skips the picker, so type, width and height are ignored.
        if (!TextUtils.isEmpty(uri)) {
            uploadImage(baseUrl, uri!!)
            return
        }

        var width = 0
        var height = 0
        var type = 0

        try {
            // Each value may be an Int or a numeric String and defaults to 0 when its key is
            // absent. All three share one try: with type "1" and width "abc", type stays 1 while
            // width and height stay 0, so the camera still opens.
            type  = if(params.containsKey("type"  )) when(params["type"  ]) { is Int -> params["type"  ] as Int ?: 0 else -> ((params["type"  ] as String).toInt()) } else 0
            width = if(params.containsKey("width" )) when(params["width" ]) { is Int -> params["width" ] as Int ?: 0 else -> ((params["width" ] as String).toInt()) } else 0
            height= if(params.containsKey("height")) when(params["height"]) { is Int -> params["height"] as Int ?: 0 else -> ((params["height"] as String).toInt()) } else 0
        } catch (e: Exception) {
            FunLog.w("[FPXToolsApi|uploadImageCheckPic] params parse error", e)
        }

        // Picker callback: r is true on success with m the picked path; otherwise c is the failure
        // code and m the message, which is replaced here by a fixed text.
        when (type) {
            1 -> selectPicFromCamera(width, height) { r, c, m ->
                if (r) {
                    uploadImage(baseUrl, m)
                } else {
                    sendBaseWrapperCallBack("uploadImageCheckPic", c, "open camera fail", null)
                }
            }

            else -> selectPicFromSystem(width, height) { r, c, m ->
                if (r) {
                    uploadImage(baseUrl, m)
                } else {
                    sendBaseWrapperCallBack("uploadImageCheckPic", c, "open album fail", null)
                }
            }
        }
    }

    /**
     * 上传检测图片
     */
    fun uploadCheckPic(params: Map<String, Any>?) {
        // Null params, like an empty baseUrl below, only log and return without notifying the
        // plugin.
        if (params == null) {
            FunLog.d("[FPXToolsApi|uploadAvatar] params is null")
            return
        }

        // Uses the same review endpoint as uploadImageCheckPic.
        val baseUrl         = ConfigTools.getHttpDomainUrl("pic_upload_review")
        val uri             = params["imagePath"        ] as String?
        val payload         = params["payload"          ] as String?
        var level           = params["level"            ] as String?
        var payment         = params["payment"          ] as String?
        var isManualReview  = params["isManualReview"   ] as String?
        if (TextUtils.isEmpty(payment)       ) payment = "0";
        // Empty level, payment and isManualReview become "0", so upload always sees non-empty
        // strings for these three.
        if (TextUtils.isEmpty(level)         ) level   = "0";
        if (TextUtils.isEmpty(isManualReview)) isManualReview = "0";

        if(TextUtils.isEmpty(baseUrl)) {
            FunLog.d("[FPXToolsApi|uploadAvatar] baseUrl is null")
            return
        }

        if (!TextUtils.isEmpty(uri)) {
            upload(baseUrl, payload, uri!!, isManualReview, level, payment)
            return
        }

        // Here type must be a String; an Int value falls back to 0 and opens the gallery.
        var type = 0
        try {
            type = (params["type"] as String).toInt()
        } catch (e: Exception) {
        }

        var width = 0
        var height = 0
        try {
            width  = (params["width" ] as String).toInt()
            height = (params["height"] as String).toInt()
        } catch (e: Exception) {
        }

        // Picker failures are reported under "uploadCheckPic" with the picker's code and a fixed
        // message.
        when (type) {
            1 -> selectPicFromCamera(width, height) { r, c, m ->
                if (r) {
                    upload(baseUrl, payload, m, isManualReview, level, payment)
                } else {
                    sendBaseWrapperCallBack("uploadCheckPic", c, "open camera fail", JSONObject())
                }
            }

            else -> selectPicFromSystem(width, height) { r, c, m ->
                if (r) {
                    upload(baseUrl, payload, m, isManualReview, level, payment)
                } else {
                    sendBaseWrapperCallBack("uploadCheckPic", c, "open album fail", JSONObject())
                }
            }
        }
    }

    /**
     * Builds an Image.Config from the "app_id" and "app_secret" config values and the review
     * endpoint. Success reports code 1 with the uploader's data object; failure passes the
     * uploader's code and message through.
     */
    private fun uploadImage(baseUrl: String, uri: String) {
        val file = File(uri)
        val config = Image.Config()
        config.appId  = ConfigTools.getFpxConfigByKey("app_id"    ).toString()
        config.appKey = ConfigTools.getFpxConfigByKey("app_secret").toString()
        config.baseUrl = baseUrl
        Uploader.uploadImage(config, file) { result, r, m, d ->
            if (result) {
                sendBaseWrapperCallBack("uploadImageCheckPic", 1, "success", d)
            } else {
                sendBaseWrapperCallBack("uploadImageCheckPic", r, m, null)
            }
        }
    }

    /**
     * Needs both user and game data from FPXData; if either is null the call only logs and the
     * plugin gets no result.
     */
    private fun upload(baseUrl: String?, payload: String?, uri: String, isManualReview: String?, level: String?, payment: String?) {
        //获取数据
        val userData = FPXData.getInstance().userData
        val gameData = FPXData.getInstance().gameData
        if (userData == null) {
            FunLog.d("[FPXToolsApi|upload] userData is null")
            return
        }
        if (gameData == null) {
            FunLog.d("[FPXToolsApi|upload] gameData is null")
            return
        }

        //构造参数
        val config = Avatar.Config()
        config.roleId           = gameData.roleId
        config.accountId        = userData.accountId
        config.serverId         = gameData.serverId
        config.channelId        = ConfigTools.getFpxConfigByKey("channel_id"  ).toString()
        config.appId            = ConfigTools.getFpxConfigByKey("app_id"      ).toString()
        config.appKey           = ConfigTools.getFpxConfigByKey("app_secret"  ).toString()
        // Only non-empty values overwrite the Avatar.Config fields. For example, level "3" becomes
        // 3 and payment "12.5" becomes 12.5.
        if (!TextUtils.isEmpty(baseUrl)) {
            config.baseUrl = baseUrl
        }
        if (!TextUtils.isEmpty(payload)) {
            config.payload = payload
        }
        if (!TextUtils.isEmpty(level)) {
            config.level = level!!.toInt()
        }
        if (!TextUtils.isEmpty(payment)) {
            config.payment = payment!!.toDouble()
        }
        // Only the exact string "1" enables manual review; "0", "true" or anything else sets it to
        // false.
        if (!TextUtils.isEmpty(isManualReview) && "1" == isManualReview) {
            config.isManualReview = true
        } else {
            config.isManualReview = false
        }

        // Failure is always reported as -1 with the uploader's message, whatever code it gave, and
        // success sends an empty JSON object.
        Uploader.uploadAvatar(config, File(uri)) { result, r, m ->
            if (result) {
                sendBaseWrapperCallBack("uploadCheckPic", 1, "success", JSONObject())
            } else {
                sendBaseWrapperCallBack("uploadCheckPic", -1, m, JSONObject())
            }
        }
    }

    /**
     * With no callback, the result goes to the plugin as "getCustomPic", with the path under
     * "path". With a callback, success is forwarded as (true, 1, path) and failure as (false,
     * code, msg). Width and height go unchanged to FPPictureSelector.camera.
     */
    private fun selectPicFromCamera(width: Int, height: Int, callback: Avatar.Callback? = null) {
        FPPictureSelector.camera(FunSdk.getActivity(), width, height, object : Callback<String> {
            override fun callback(path: String?) {
                if (callback == null) {
                    try {
                        val object_ = JSONObject()
                        object_.put("path", path)
                        sendBaseWrapperCallBack("getCustomPic", 1, "getCustomPic success", object_)
                    } catch (e: JSONException) {
                        sendBaseWrapperCallBack("getCustomPic", -1, e.toString(), null)
                    }
                } else {
                    callback.onResult(true, 1, path)
                }
            }

            override fun onFail(code: Int, msg: String) {
                if (callback == null) {
                    sendBaseWrapperCallBack("getCustomPic", code, msg, null)
                } else {
                    callback.onResult(false, code, msg)
                }
            }
        })
    }

    /**
     * Same routing as selectPicFromCamera. The gallery picker alone has a GOOGLE_PC check: it
     * returns -1 through the same route as a picker failure, without opening anything.
     */
    private fun selectPicFromSystem(width: Int, height: Int, callback: Avatar.Callback? = null) {
        if (EnvChecker.isEnv(EnvRules.GOOGLE_PC)) {
            FunLog.i("[FPXToolsImage|selectPicFromSystem] picture selection is not supported on Google PC");
            if (callback == null) {
                sendBaseWrapperCallBack("getCustomPic", -1, "picture selection is not supported on Google PC", null);
            } else {
                callback.onResult(false, -1, "picture selection is not supported on Google PC");
            }
            return;
        }

        FPPictureSelector.selectPicture(
            FunSdk.getActivity(),
            width,
            height,
            object : Callback<String> {
                override fun callback(path: String?) {
                    if (callback == null) {
                        try {
                            val object_ = JSONObject()
                            object_.put("path", path)
                            sendBaseWrapperCallBack("getCustomPic", 1, "getCustomPic success", object_)
                        } catch (e: JSONException) {
                            sendBaseWrapperCallBack("getCustomPic", -1, e.toString(), null)
                        }
                    } else {
                        callback.onResult(true, 1, path)
                    }
                }

                override fun onFail(code: Int, msg: String) {
                    if (callback == null) {
                        sendBaseWrapperCallBack("getCustomPic", code, msg, null)
                    } else {
                        callback.onResult(false, code, msg)
                    }
                }
            }
        )
    }

    /**
     * A null payload is replaced with an empty JSONObject, so the plugin callback always gets a
     * non-null object.
     */
    internal fun sendBaseWrapperCallBack(funName: String, code: Int, msg: String, jsonObject: JSONObject?) {
        onPluginCallback.callback(funName, code, msg, jsonObject ?: JSONObject())
    }

}
