package fenlalia;

import callback.PluginUpdateCallback;

import com.obrevo.utils.WLCGTaskRunnable;
import com.eldanex.gamesdk.entity.WLUpdateBase;
import com.eldanex.gamesdk.listener.WLPluginUpdateListener;

/**
 * Update request deferred by addPendingTask until the game is ready. When run it calls
 * updatePluginReal directly, so UpdateChecker.canUpdate is not checked again.
 */
public final class UpdatePluginTask extends WLCGTaskRunnable {
   public final GamePluginManager pluginManager;
   public final WLUpdateBase base;
   public final WLPluginUpdateListener listener;
   public final PluginUpdateCallback updateCallback;


   public UpdatePluginTask(GamePluginManager pluginManager, WLUpdateBase base, WLPluginUpdateListener listener, PluginUpdateCallback updateCallback) {
      super("updatePlugin", -100);
      this.pluginManager = pluginManager;
      this.base = base;
      this.listener = listener;
      this.updateCallback = updateCallback;
   }

   @Override
   public final void runImpl() {
      this.pluginManager.updatePluginReal(this.base, this.listener, this.updateCallback);
   }
}
