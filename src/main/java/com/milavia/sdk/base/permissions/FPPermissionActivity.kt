/*
 * Runs permission requests from a transparent, animation-free activity and hands the outcome to
 * FunPermissionsUtil.callbackPermissions with the caller's code. onCreate reads an
 * FPPermissionParam from the intent, and requestPermissions queues one Runnable per type still to
 * be asked. sendFirst runs the head of that ordered queue. An entry leaves the queue either at
 * once, when its request returns a nonzero state, or when onRequestPermissionsResult arrives for
 * its code, and sendFirst then runs again. Once the queue is empty, checkQueue reports
 * param.permissions and the activity finishes.
 */
package com.`milavia`.sdk.base.permissions

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.core.app.ActivityCompat
import com.`milavia`.sdk.base.log.FunLog
import com.`milavia`.sdk.base.utils.AppUtils
import com.`milavia`.sdk.base.utils.FunPermissionsUtil
import com.`milavia`.sdk.base.utils.thread.ThreadUtil
import kotlin.jvm.JvmStatic

/**
 *【申请权限】中转 。
 */
class FPPermissionActivity : Activity(), ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Echoed back with the results; stays 0 when the intent carries no code.
     */
    private var callbackCode = 0;
    /**
     * Keyed by type code; LinkedHashMap keeps insertion order, and entries are removed by the
     * requestCode delivered to onRequestPermissionsResult.
     */
    private val queueMap: MutableMap<Int,Runnable> = LinkedHashMap();
    private var param : FPPermissionParam? = null

    companion object {
        const val PERMISSION_PARAM = "PermissionParam";
        const val PERMISSION_CODE = "PermissionCode";
        /**
         * Process-wide flag: set false when an instance is constructed and true again in its
         * onDestroy.
         */
        @JvmStatic var isFinish = true
    }

    init {
        isFinish = false;
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTransparent()
        param = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 第一个参数为 key, 第二个参数为 class 类型
            intent?.getParcelableExtra(PERMISSION_PARAM, FPPermissionParam::class.java);
        } else {
            intent?.getParcelableExtra(PERMISSION_PARAM );
        }
        callbackCode = intent?.getIntExtra(PERMISSION_CODE, callbackCode)?: callbackCode

        FunLog.i("permissionParam: ${param ?: "null"}")
        // With nothing to ask, null results are reported and the activity closes at once.
        if (param == null || param!!.permissions.isEmpty()) {
            callbackPermissions(null);
            return;
        }
        requestPermissions(param!!);
        overridePendingTransition()
    }

    /**
     * The finally block sets the transparent window background even if fullscreen or
     * setTranslucent throws.
     */
    private fun setTransparent() {
        val view=LinearLayout(this)
        view.setBackgroundColor(Color.TRANSPARENT)
        setContentView(view)
        try {
            AppUtils.fullscreen(this);
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
                setTranslucent(true)
            }
        } finally {
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Types whose current value is 1 are skipped. For example, {A:0, B:1, C:0} queues A then C.
     */
    fun requestPermissions(param:FPPermissionParam) {
        param.permissions.forEach { (type, code) ->
            if (code != 1){
                queueMap[type.code] =  Runnable {
                    val state = type.requestPermissions(this)
                    // A zero state leaves the entry queued until the system result arrives. A
                    // nonzero state is recorded straight away and the queue moves on.
                    if (state != 0) {
                        param.updatePermissionState(type, state);
                        queueMap.remove(type.code);
                        sendFirst();
                    }
                };
            }
        }
        sendFirst();
    }

    /**
     * Only the head runs, and each completion path calls this again, so requests go strictly one
     * at a time.
     */
    private fun sendFirst(){
        if (queueMap.isEmpty()){
            checkQueue();
            return;
        }
        val iterator = queueMap.iterator();
        if(iterator.hasNext()){
            val run  = iterator.next().value;
            run.run();
        }
    }

    // queue has empty check callback
    private fun checkQueue(){
        // Without a param the activity finishes with no callback. Otherwise results are sent only
        // once every entry is gone.
        if (param == null){
            finishSelf();
            return;
        }
        if(queueMap.isEmpty() && param != null){
            callbackPermissions( param!!.permissions );
        }
    }

    // Finish and report the permission results.
    private fun callbackPermissions(permissions: Map<FPermissionType, Int>?) {
        // finishSelf sets isFinishing first, so a later call from a touch or a delayed post cannot
        // report twice.
        if (!isFinishing){
            finishSelf();
            FunPermissionsUtil.callbackPermissions(callbackCode , permissions );
        }
    }

    override fun onResume() {
        super.onResume();
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 第一个回调 延迟一点时间执行
        if (permissions.isEmpty()) {
            // The entry stays queued and the same head is retried after 500 ms.
            ThreadUtil.runOnUI( ::sendFirst,500 );
            return;
        }
        queueMap.remove(requestCode);
        val p = param;
        val fst = FPermissionType.getPermissionType(requestCode);
        // On success the default state is stored. Otherwise each requested permission whose
        // rationale check returns false marks the type -1, and exceptions from that check are
        // ignored.
        if(fst?.onRequestPermissionsResult(permissions, grantResults) == true){
            p?.updatePermissionState(fst);
        } else if(fst != null){
            fst.geRequestPermission()?.run{
                for (i in this.indices) {
                    try {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this@FPPermissionActivity, this[i])) {
                            p?.updatePermissionState(fst,-1);
                        }
                    } catch (_: Exception){
                    }
                }
            }
        }
        // The next queued type runs whatever the outcome.
        ThreadUtil.runOnUI( ::sendFirst, true );
    }

    private fun finishSelf(){
        finish();
        overridePendingTransition();
    }
    /**
     * API 34 and above use overrideActivityTransition for closing; older versions use
     * overridePendingTransition(0, 0). Both remove the animation.
     */
    private fun overridePendingTransition(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            overrideActivityTransition(OVERRIDE_TRANSITION_CLOSE, 0, 0, 0);
            return
        }
        overridePendingTransition(0, 0);
    }

    private fun hideSystemNavigationBar(){
        //隐藏虚拟按键等系统view
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            //延伸区域到刘海
            val lp: WindowManager.LayoutParams = window.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = lp
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP){
            // A tap reports results if the queue has already drained, or closes the activity when
            // there is no param.
            ThreadUtil.runOnUI(::checkQueue, 200);
        }
        return super.onTouchEvent(event)
    }
    override fun onBackPressed() { } // disable back key
    override fun onDestroy() {
        super.onDestroy()
        // Clears the flag so a new instance can be tracked.
        isFinish = true;
    }
}
