/*
 * Handles the SDK init callback by parsing its JSON result and reporting to the runtime's auth
 * component. Unparseable input fails with only the built-in default message. Any "code" other than
 * 1 also fails, with a missing code read as -1. That failure carries the server "msg" (or the
 * default), the error code and the code. Code 1 reports success.
 */
package com.game.yimo.xsdk;

import com.obterex.sdk.fpx.core.utils.JsonUtils;
import com.game.yimo.fpx.FPXRuntime;

import org.json.JSONObject;

public class XSDKCallbackInit {
    public static void CBInit(FPXRuntime fpx, String PayActID, String PayOrderID, String PayCallRetJStr) {
        JSONObject PayCallRetJObj = JsonUtils.parseObject(PayCallRetJStr);
        String defaultMessage = "FPSDK\u521d\u59cb\u5316\u5931\u8d25";
        if (null == PayCallRetJObj) {
            fpx.auth().onInitFailed(defaultMessage);
            return;
        }

        int code = PayCallRetJObj.optInt("code", -1);
        if(code != 1){
            String serverMessage = FPXCallbackErrorCode.readMessage(PayCallRetJObj);
            fpx.auth().onInitFailed(serverMessage != null ? serverMessage : defaultMessage,
                    FPXCallbackErrorCode.read(PayCallRetJObj), code);
            return;
        }
        fpx.auth().onInitSucceeded();
    }
}
