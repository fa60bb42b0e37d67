/*
 * Handles one plugin update result by working on a cloneOne copy and taking one of three paths.
 * With no update options on the handler, the result is reported and then given to the result
 * callback, if there is one. With options, a result that has code 270, an error code listed in
 * PatchErrorCodes.WHOLE_UPDATE_ERRORS and options that allow a whole update is recoded to 271 and
 * reported, and it is not given to the callback. Any other result with options set goes to the
 * callback without being reported.
 */
package fenlalia;

import android.content.Context;

import com.obrevo.utils.WLCGGsonUtils;
import com.obrevo.utils.WLCGResUtils;
import com.obrevo.utils.log.WLLog;
import com.obrevo.utils.prototol.WLCGProtocolService;
import com.eldanex.gamesdk.R;
import com.eldanex.gamesdk.entity.PluginUpdateAction;
import com.eldanex.gamesdk.entity.WLPluginUpdateResult;

import java.util.Arrays;

import patch.PatchErrorCodes;
import protocol.GetPluginUpdateActionProtocol;
import report.PluginReporter;
import service.GetPluginUpdateActionProtocolImpl;

public final class UpdateResultRunnable implements Runnable {
   public final UpdateResultHandler handler;
   public final WLPluginUpdateResult result;


   public UpdateResultRunnable(UpdateResultHandler handler, WLPluginUpdateResult result) {
      this.handler = handler;
      this.result = result;
   }

   @Override
   public final void run() {
      WLPluginUpdateResult updateResult = this.result.cloneOne();
      WLLog.v(GamePluginManager.updatePluginTag, "updatePluginReal:" + WLCGGsonUtils.toJSONString(updateResult));
      if(this.handler.updatePluginOptions == null) {
         PluginReporter.report(this.handler.gamePlugin.appContext, updateResult.updateResultCode, updateResult);
         if(this.handler.resultCallback != null) {
            this.handler.resultCallback.onUpdateResult(updateResult);
         }
      } else if(updateResult.updateResultCode == 270 && Arrays.asList(PatchErrorCodes.WHOLE_UPDATE_ERRORS).contains(updateResult.errorCode) && this.handler.updatePluginOptions.allowWholeUpdate()) {
         // patch failed with a known error: fall back to a whole update
         updateResult.updateResultCode = 271;
         // The old extraMsg is formatted into the resource string, and the result then replaces
         // it. The action message below becomes the error code, a comma, and this new text.
         Object[] formatArgs = new Object[]{updateResult.extraMsg};
         updateResult.extraMsg = WLCGResUtils.INSTANCE.getString(R.string.wl_plugin_try_to_whole_update, formatArgs);
         PluginReporter.report(this.handler.gamePlugin.appContext, updateResult.updateResultCode, updateResult);
         // If no service is registered, only the first report above is made and the failure is
         // logged.
         GetPluginUpdateActionProtocol service = WLCGProtocolService.getService(GetPluginUpdateActionProtocol.class);
         if(service != null) {
            Context appContext = this.handler.gamePlugin.appContext;
            // The cast requires the registered service to be GetPluginUpdateActionProtocolImpl.
            // Any other implementation throws ClassCastException here.
            PluginUpdateAction action = ((GetPluginUpdateActionProtocolImpl)service).getPluginUpdateAction(appContext);
            action.setMsg(updateResult.errorCode + "," + updateResult.extraMsg);
            action.setType(1);
            action.setInstallState(2);
            PluginReporter.report(this.handler.gamePlugin.appContext, action, true, true);
         } else {
            WLLog.e(GamePluginManager.TAG, "when report patchUpdate fail,GetPluginUpdateActionProtocol is null");
         }
      } else if(this.handler.resultCallback != null) {
         this.handler.resultCallback.onUpdateResult(updateResult);
      }

   }
}
