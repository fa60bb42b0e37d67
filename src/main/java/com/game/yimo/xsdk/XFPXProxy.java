/*
 * Thin static bridge over the FPX core calls. FPSDK_Init initialises the SDK with an empty config
 * and the application runtime's listener, then tells the runtime's auth component that init was
 * invoked. Login and logout are void calls on "platform". CallVoid first asks CallVoidNeedLogin
 * whether the target is one of two pages that need a signed-in user; if so, it starts a login
 * instead of making the call. The typed Call methods forward directly and log the call.
 */
package com.game.yimo.xsdk;

import android.util.Log;

import com.obterex.sdk.fpx.core.FPX;
import com.game.yimo.MyApplication;
import com.game.yimo.fpx.FPXRuntime;
import com.game.yimo.xpipe.XPipeReqLogin;

import java.util.HashMap;
import java.util.Map;

public class XFPXProxy {
    public static void FPSDK_Init()
    {
        Log.d("MyFPXSDK", "FPSDK_Init");

        FPXRuntime myFPX = MyApplication.MyFPX;
        Map initConfig = new HashMap();
        // If MyApplication.MyFPX is still null, the SDK is initialised with a null listener and
        // the auth component is not notified.
        FPX.init(initConfig, myFPX == null ? null : myFPX.sdkListener());
        if (myFPX != null) {
            myFPX.auth().onSdkInitInvoked();
        }
    }
    public static void FPSDK_Login()
    {
        Log.d("MyFPXSDK", "FPSDK_Login");

        Map pay = new HashMap<>();
        CallVoid("platform", "login", pay);
    }
    public static void FPSDK_Logout()
    {
        Log.d("MyFPXSDK", "FPSDK_Logout");

        CallVoid("platform", "logout", null);
    }

    public static void CallVoid(String wrap, String func, Map<String, ? extends Object> input)
    {
        Log.d("MyFPXSDK", "CallVoid: wrap=" + wrap + ", func=" + func + ", ");

        boolean needLogin = CallVoidNeedLogin(wrap, func);
        if (needLogin)
        {
            Log.d("MyFPXSDK", "CallVoid: needLogin==true, call StartLogin");
            // The requested call is dropped, not queued, so the caller has to repeat it after
            // login.
            XPipeReqLogin.StartLogin();
            return;
        }
        FPX.call(wrap, func, input);
    }
    public static int CallInt(String wrap, String func, Map<String, ? extends Object> input)
    {
        int ret_val = FPX.callInt(wrap, func, input);
        Log.d("MyFPXSDK", "CallInt: wrap=" + wrap + ", func=" + func + ", ret=" + ret_val + ", ");
        return ret_val;
    }
    public static boolean CallBool(String wrap, String func, Map<String, ? extends Object> input)
    {
        boolean ret_val = FPX.callBool(wrap, func, input);
        Log.d("MyFPXSDK", "CallBool: wrap=" + wrap + ", func=" + func + ", ret=" + ret_val + ", ");
        return ret_val;
    }
    public static String CallString(String wrap, String func, Map<String, ? extends Object> input)
    {
        String ret_val = FPX.callString(wrap, func, input);
        // Unlike CallInt and CallBool, the returned string is not written to the log.
        Log.d("MyFPXSDK", "CallString: wrap=" + wrap + ", func=" + func);
        return ret_val;
    }

    /**
     * 检查函数是否需要登录判断
     *
     * @param wrap        包装类型
     * @param func        函数名称
     * @return 真则需要判断 否则不需要判断
     */
    public static boolean CallVoidNeedLogin(String wrap, String func)
    {
        // Only common/openHelpCenter and platform/openUserCenter are gated; every other pair
        // returns false without touching the runtime. wrap and func must be non-null because
        // equals is called on them.
        boolean hit = false;
        if (wrap.equals("common") && func.equals("openHelpCenter"))
        {
            hit = true;
        }
        if (wrap.equals("platform") && func.equals("openUserCenter"))
        {
            hit = true;
        }
        if (!hit)
        {
            return false;
        }

        FPXRuntime myFPX = MyApplication.MyFPX;
        // A missing runtime counts as not logged in, so gated calls become login requests.
        return myFPX == null || !myFPX.auth().hasAuthenticatedIdentity();
    }
}
