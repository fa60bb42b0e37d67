package fenlalia;

/**
 * The install step GamePluginManager hands to its installer: loads the game plugin, with the
 * outcome going to the manager through GamePluginLoadCallback.
 */
public final class InstallPluginRunnable implements Runnable {
   public final GamePluginManager pluginManager;


   public InstallPluginRunnable(GamePluginManager pluginManager) {
      this.pluginManager = pluginManager;
   }

   @Override
   public final void run() {
      this.pluginManager.pluginLoader.load(new GamePluginLoadCallback(this.pluginManager));
   }
}
