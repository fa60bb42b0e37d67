package fenlalia;

import com.eldanex.gamesdk.listener.WLPluginInstallListener;

/**
 * Posted by onInstallFailed: installs the crash plugin again, with the same listener.
 */
public final class RetryInstallRunnable implements Runnable {
   public final FenlaLiaImpl plugin;
   public final WLPluginInstallListener listener;


   public RetryInstallRunnable(FenlaLiaImpl plugin, WLPluginInstallListener listener) {
      this.plugin = plugin;
      this.listener = listener;
   }

   @Override
   public final void run() {
      this.plugin.initPlugin(this.listener);
   }
}
