package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Initialises the crash plugin once it has loaded. Its priority (10) is below the setters' (20),
 * so the plugin has its tenant, versions and report domain before init.
 */
public final class InitCrashTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;


   public InitCrashTask(FenlaLiaImpl plugin) {
      super("init", 10);
      this.plugin = plugin;
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.init(this.plugin.initParam);
   }
}
