/*
 * Passes each toast message unchanged to CloudGameService.getInstance().showToast.
 */
package fenlalia;

import com.obrevo.solid.callback.WLCGToastCallback;
import com.eldanex.gamesdk.CloudGameService;

public final class ToastCallbackImpl implements WLCGToastCallback {
   @Override
   public final void showToast(String message) {
      CloudGameService.getInstance().showToast(message);
   }
}
