package fenlalia;

import com.eldanex.gamesdk.listener.WLPluginInstallListener;

public final class ResetInstallRunnable implements Runnable {
  public final GamePluginManager gamePlugin;

  public ResetInstallRunnable(GamePluginManager plugin) {
    this.gamePlugin = plugin;
  }

  /**
   * installing is cleared first. initPlugin then runs again with no listener.
   */
  public void run() {
    gamePlugin.installing = false;
    gamePlugin.initPlugin((WLPluginInstallListener) null);
  }
}
