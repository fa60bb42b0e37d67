/*
 * Gathers small helpers for the SDK as top-level functions: logging, resources, threads, views,
 * language, browser launch, loosely typed map reading and JSON conversion. Most are one-line
 * forwards to FunLog, FunResUtil, FunViewManager, ThreadUtil or FunLanguageUtils. The view,
 * resource and screen helpers read the activity or app context from FunSdk on every call. The
 * ExtUtils object at the end repeats a subset as @JvmStatic members that forward to these
 * functions and share the same mainScope.
 */
package com.`milavia`.sdk.base.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.annotation.StringRes
import com.`milavia`.sdk.base.FunSdk
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import com.`milavia`.sdk.base.widget.interfaces.IFunView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import org.json.JSONArray
import org.json.JSONObject

/**
 * One scope for the whole process, created when the file's class loads. MainScope runs on
 * Dispatchers.Main with a SupervisorJob, so one failing child does not cancel the others. Nothing
 * here cancels it.
 */
val mainScope = MainScope()

/**
 * The JVM name is changed because the mainScope property already produces a getter named
 * getMainScope.
 */
@JvmName("obtainMainScope")
fun getMainScope(): CoroutineScope = mainScope

fun logEnable(): Boolean = FunLog.getLogEnable()
fun logV(msg:String?) { FunLog.v(msg) }
/**
 * The vararg array is spread, so FunLog receives the separate arguments rather than one array.
 */
fun logV(msg:String?, vararg obj: Any?) { FunLog.v(msg,*obj) }
fun logD(msg:String?) { FunLog.d(msg) }
fun logD(msg:String?, vararg obj: Any?) { FunLog.d(msg,*obj) }
fun logI(msg:String?) { FunLog.i(msg) }
fun logI(msg:String?, vararg obj: Any?) { FunLog.i(msg,*obj) }
fun logW(msg:String?) { FunLog.w(msg) }
/**
 * A call such as logW("x", e) binds here and not to the vararg form, because Throwable? is the
 * more specific match.
 */
fun logW(msg:String?,tr:Throwable?) { FunLog.w(msg,tr) }
fun logW(msg:String?, vararg obj: Any?) { FunLog.w(msg,*obj) }
fun logE(msg:String?) { FunLog.e(msg) }
fun logE(msg:String?,tr:Throwable?) { FunLog.e(msg,tr) }
fun logE(msg:String?, vararg obj: Any?) { FunLog.e(msg,*obj) }
/**
 * 打印SDK版本
 */
fun logVersion(module: String?, fpxVer: String?, sdkVer: String?,commitId:String?){
    FunLog.logVersion(module, fpxVer, sdkVer,commitId)
}

/**
 * Returns the receiver so calls can chain. With a null parent nothing is added, but the view is
 * still returned.
 */
fun <T : View> T.addToView(parent: ViewGroup?):T {
    parent?.addView(this)
    return this
}

/**
 * Renamed on the JVM because the extension above compiles to the same addToView(View, ViewGroup)
 * signature.
 */
@JvmName("addViewTo")
fun <T : View> addToView(view: T, parent: ViewGroup?): T = view.addToView(parent)

fun sdkActivity(): Activity = FunSdk.getActivity()

fun sdkAppContext(): Context = FunSdk.getAppContext()

/**
 * 是不是竖屏
 */
fun isVerScreen():Boolean{
    // Uses the app context configuration, not an Activity's. For an undefined orientation, both
    // this and isHorScreen return false.
    sdkAppContext().resources?.configuration?.run {
        if (orientation == Configuration.ORIENTATION_PORTRAIT){
            return true
        }
    }
    return false
}

/**
 * 是不是横屏
 */
fun isHorScreen():Boolean{
    sdkAppContext().resources?.configuration?.run {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE){
            return true
        }
    }
    return false
}


/**
 * 查找已加入Activity的View
 */
fun <T : IFunView> findFunView(groudId:String,id:String) :T ?{
    // The type T is not checked here. FunViewManager resolves the view by group id and view id.
    return FunViewManager.getView(groudId, id)
}

/**
 * 展示IFunView
 */
fun <T : IFunView> T.showFunView():T{
   return FunViewManager.show(this  )
}

fun resString(name:String): String = FunResUtil.getString(name)
/**
 * Reads through app context resources. An unknown id throws Resources.NotFoundException.
 */
fun resString(@StringRes id:Int): String = sdkAppContext().resources.getString(id)
/**
 * Renamed on the JVM because String.resString() and resString(name) would both compile to
 * resString(String).
 */
@JvmName("resStringOf")
fun String.resString(): String = FunResUtil.getString(this)

fun resColor(name:String) = FunResUtil.getColor(name)
fun Context.resColor(name:String) = FunResUtil.getColor(this,name)
fun Context.resColorId(name:String) = FunResUtil.getColorId(this,name)

fun resDrawableId(name: String) = FunResUtil.getDrawable(name)
fun Context.resDrawableId(name: String) = FunResUtil.getDrawable(this,name)

fun resBool(name:String) = FunResUtil.getBool(name)
fun Context.resBool(name:String) = FunResUtil.getBool(this,name)

fun resLayoutId(name:String) = FunResUtil.getLayout(name)
fun Context.resLayoutId(name:String) = FunResUtil.getLayoutId(this, name)

fun Context.resId(name: String) = FunResUtil.getId(this, name)

fun Boolean.ifTrue(action: ()->  Unit) { if (this) action() }

fun Boolean.ifFalse(action: ()->  Unit) { if (!this) action() }

/**
 * The action runs only when the receiver is null. Nothing is returned, so this cannot stand in for
 * an elvis branch.
 */
fun <T> T.ifNull(action: ()->  Unit) { if (this == null) action() }

/**
 * Any delay greater than 0 takes the delayed post. Zero or a negative delay takes the plain
 * runOnUI path.
 */
fun mainThread(delay:Long = 0L, run: Runnable ){
    if (delay > 0) {
        ThreadUtil.runOnUI(delay, run)
    }else{
        ThreadUtil.runOnUI(run)
    }
}

fun workThread(run: Runnable){
    ThreadUtil.exec(run)
}

/**
 * 移除自身
 */
fun View.removeSelf(){
    (parent as? ViewGroup)?.removeView(this)
}

/**
 * 获取app当前语言，如：zh,en,de,fr,en-IE,zn-TW
 * @return String
 */
fun appLang(): String = FunLanguageUtils.getLocaleLang()

/**
 * 国家,如：CN
 * @return String
 */
fun defCountry(): String = java.util.Locale.getDefault().country

/**
 * 是全球版
 * @return Boolean
 */
fun isGlobalApp(): Boolean = FunLanguageUtils.isAPPGlobal()

/**
 * The cast to T is unchecked because of erasure. A wrong T surfaces as a ClassCastException at the
 * caller, while a missing service yields null.
 */
fun <T> sysService(name:String):T?{
    return sdkAppContext().getSystemService(name) as? T
}

/**
 * 隐藏键盘
 */
fun hideKeyBoard(view:View){
    // Each step is guarded on its own, so a failure while clearing focus still lets the keyboard
    // hide be tried.
    runCatching{
        view.clearFocus()
    }
    sysService<InputMethodManager>(Context.INPUT_METHOD_SERVICE)?.let {
        runCatching {
            // With HIDE_NOT_ALWAYS, a keyboard that the user forced open stays open.
            it.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}

/**
 * The default is used only for null or "". A blank "  " is returned unchanged.
 */
fun String?.orNotEmpty(default: () -> String) = if(this.isNullOrEmpty()) default() else this

fun TextView.autoFitText(text: CharSequence?, maxWidth: Float, maxHeight: Float) =
    FunTvUtil.autoFitText(this, text, maxWidth, maxHeight)

/**
 * The callback gets (true, "ok") after startActivity returns. Any exception, such as no activity
 * handling the intent, is logged and reported as (false, message). A null url builds the intent
 * with no data Uri.
 */
fun openBrowser(context: Context, url: String?, error: ((Boolean, String?)->Unit)? = null) {
    runCatching {
        val intent = Intent(Intent.ACTION_VIEW, if(url !=null) Uri.parse(url) else null)
        context.startActivity(intent)
        error?.invoke(true, "ok")
    }.onFailure {
        FunLog.w("ExtUtils::openBrowser > startActivity fail", it)
        error?.invoke(false, it.message)
    }
}


/**
 * Any non-null value is turned to text with toString, so 5 becomes "5". A missing key, a null
 * value or a null map gives defVal.
 */
fun Map<out String, Any?>?.optString(key:String,defVal:String? = null):String?{
    return this?.get(key)?.run { toString() } ?: defVal
}

fun Map<out String, Any?>?.optInt(key: String, defVal:Int? = null):Int?{
    // An Int is returned as is. Any other value is parsed from its text, so "42" or 42L gives 42,
    // while 3.5 fails to parse and gives defVal.
    this?.get(key)?.run { return this as? Int ?: kotlin.runCatching { this.toString().toInt() }.getOrNull() ?: defVal }
    return defVal
}

fun Map<out String, Any?>?.optLong(key: String, defVal:Long = 0L):Long{
    // A failed parse gives defVal through getOrDefault. An Int value 7 is not a Long, so it goes
    // through "7" and gives 7L.
    this?.get(key)?.run { return this as? Long ?: kotlin.runCatching { this.toString().toLong() }.getOrDefault(defVal) }
    return defVal
}

fun Map<out String, Any?>?.optDouble(key: String, defVal:Double? = null):Double?{
    // An Int 3 is not a Double, so it is parsed from "3" to 3.0. A value such as "abc" gives
    // defVal.
    this?.get(key)?.run { return this as? Double ?: kotlin.runCatching { this.toString().toDouble() }.getOrNull() ?: defVal }
    return defVal
}

/**
 * Only a Boolean, or a string equal to true or false ignoring case, is accepted. A value such as 1
 * or "yes" falls through to defVal.
 */
fun Map<out String, Any?>?.optBool(key:String, defVal:Boolean = false):Boolean{
    this?.get(key)?.run {
        if (this is Boolean){
            return this
        }else if (this is String){
            if (this.equals("true", true)){
                return true
            }else if (this.equals("false", true)){
                return false
            }
        }
    }
    return defVal
}

/**
 * For a null receiver, nullable chooses between returning null and returning an empty map. Values
 * are copied one level deep, so nested JSONObject and JSONArray values and the JSONObject.NULL
 * marker are kept as they are.
 */
fun JSONObject?.toMap(nullable:Boolean = false):Map<String, Any?>?{
    if (this ==null){
        return if (nullable) null else mutableMapOf()
    }
    val map = mutableMapOf<String, Any?>()
    keys().forEach {
        map[it] = opt(it)
    }
    return map
}

/**
 * Built through the JSONObject(Map) constructor, with the same null rule as toMap.
 */
fun Map<out String, Any?>?.toJson(nullable: Boolean = false):JSONObject?{
    if (this == null){
        return if (nullable) null else JSONObject()
    }
    return JSONObject(this)
}

/**
 * Built through the JSONArray(Collection) constructor, with the same null rule as toMap.
 */
fun List<Any?>?.toJson(nullable: Boolean = false):JSONArray?{
    if (this == null){
        return if (nullable) null else JSONArray()
    }
    return JSONArray(this)
}


/**
 * 生成一个requestCode
 */
fun buildRequestCode():Int{
    return FunResUtil.buildRequestCode()
}

/**
 * The same helpers as members, for callers that write ExtUtils.x(...) (a file facade can't be
 * named from Kotlin).
 */
object ExtUtils {
    /**
     * Points to the same instance as the top-level mainScope, so cancelling either one cancels
     * both.
     */
    @JvmField val mainScope: CoroutineScope = com.`milavia`.sdk.base.utils.mainScope
    @JvmStatic fun getMainScope(): CoroutineScope = mainScope

    @JvmStatic fun logEnable(): Boolean = FunLog.getLogEnable()
    @JvmStatic fun logV(msg: String?, vararg obj: Any?) = FunLog.v(msg, *obj)
    @JvmStatic fun logD(msg: String?, vararg obj: Any?) = FunLog.d(msg, *obj)
    @JvmStatic fun logI(msg: String?, vararg obj: Any?) = FunLog.i(msg, *obj)
    @JvmStatic fun logW(msg: String?, tr: Throwable?) = FunLog.w(msg, tr)
    @JvmStatic fun logW(msg: String?, vararg obj: Any?) = FunLog.w(msg, *obj)
    @JvmStatic fun logE(msg: String?, tr: Throwable?) = FunLog.e(msg, tr)
    @JvmStatic fun logE(msg: String?, vararg obj: Any?) = FunLog.e(msg, *obj)
    @JvmStatic fun logVersion(module: String?, fpxVer: String?, sdkVer: String?, commitId: String?) =
        com.`milavia`.sdk.base.utils.logVersion(module, fpxVer, sdkVer, commitId)

    @JvmStatic fun <T : View> addToView(view: T, parent: ViewGroup?): T {
        parent?.addView(view)
        return view
    }
    /**
     * A member extension, usable only with ExtUtils in scope. It is renamed on the JVM because it
     * would clash with the static addToView(View, ViewGroup) above.
     */
    @JvmName("addToViewOf") fun <T : View> T.addToView(parent: ViewGroup?): T = addToView(this, parent)
    @JvmStatic fun removeSelf(view: View) = view.removeSelf()
    @JvmStatic fun hideKeyBoard(view: View) = com.`milavia`.sdk.base.utils.hideKeyBoard(view)
    @JvmStatic fun <T : IFunView> showFunView(view: T): T = view.showFunView()

    @JvmStatic fun sdkActivity(): Activity = com.`milavia`.sdk.base.utils.sdkActivity()
    @JvmStatic fun sdkAppContext(): Context = com.`milavia`.sdk.base.utils.sdkAppContext()
    /**
     * Unlike the generic top-level version, this returns Any?, so callers cast the result
     * themselves.
     */
    @JvmStatic fun sysService(name: String): Any? = sdkAppContext().getSystemService(name)
    @JvmStatic fun resString(name: String): String = FunResUtil.getString(name)
    @JvmStatic fun resString(@StringRes id: Int): String = com.`milavia`.sdk.base.utils.resString(id)
    @JvmStatic fun appLang(): String = com.`milavia`.sdk.base.utils.appLang()
    @JvmStatic fun defCountry(): String = com.`milavia`.sdk.base.utils.defCountry()
    @JvmStatic fun isGlobalApp(): Boolean = com.`milavia`.sdk.base.utils.isGlobalApp()
    @JvmStatic fun openBrowser(context: Context, url: String?, error: ((Boolean, String?) -> Unit)? = null) =
        com.`milavia`.sdk.base.utils.openBrowser(context, url, error)

    @JvmStatic fun mainThread(delay: Long = 0L, run: Runnable) = com.`milavia`.sdk.base.utils.mainThread(delay, run)
    @JvmStatic fun ifTrue(value: Boolean, action: () -> Unit) = value.ifTrue(action)
    /**
     * Both null and false give false.
     */
    @JvmStatic fun isTrue(value: Boolean?): Boolean = value == true
    @JvmStatic fun orNotEmpty(value: String?, default: () -> String): String = value.orNotEmpty(default)
}
