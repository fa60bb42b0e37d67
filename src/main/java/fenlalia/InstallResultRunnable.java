/*
 * Delivers an install result on the main thread. It passes a cloneOne copy to the manager's
 * installListener, reading that field when run executes rather than when the runnable is posted.
 */
package fenlalia;

import com.eldanex.gamesdk.entity.WLPluginInstallResult;

public final class InstallResultRunnable implements Runnable {
   public final GamePluginManager pluginManager;
   public final WLPluginInstallResult result;


   public InstallResultRunnable(GamePluginManager pluginManager, WLPluginInstallResult result) {
      this.pluginManager = pluginManager;
      this.result = result;
   }

   @Override
   public final void run() {
      WLPluginInstallResult installResult = this.result.cloneOne();
      this.pluginManager.installListener.installPluginResult(installResult);
   }
}
