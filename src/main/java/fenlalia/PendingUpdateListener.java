package fenlalia;

import callback.PluginUpdateCallback;

import com.eldanex.gamesdk.entity.WLPluginInstallResult;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginInstallListener;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

/**
 * Holds an update asked for before the crash plugin was loaded, and starts it once the install has
 * given the plugin its crash catch.
 */
public final class PendingUpdateListener implements WLPluginInstallListener {
   public final FenlaLiaImpl plugin;
   public final WLUpdateBase base;
   public final WLPluginUpdateListener listener;
   public final PluginUpdateCallback options;


   public PendingUpdateListener(FenlaLiaImpl plugin, WLUpdateBase base, WLPluginUpdateListener listener, PluginUpdateCallback options) {
      this.plugin = plugin;
      this.base = base;
      this.listener = listener;
      this.options = options;
   }

   @Override
   public final void installPluginResult(WLPluginInstallResult result) {
      if (this.plugin.gameLife != null) {
         this.plugin.doUpdatePlugin(this.base, this.listener, this.options);
      }
   }
}
