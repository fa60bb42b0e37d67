/*
 * Queued task named setContainerSdkVerName, with priority 20. When run, it passes a fixed
 * version-name string to the plugin's gameLife.
 */
package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

public final class SetContainerSdkVerTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;
   public final String verName;


   public SetContainerSdkVerTask(FenlaLiaImpl plugin) {
      super("setContainerSdkVerName", 20);
      this.plugin = plugin;
      this.verName = "5150-20260629";
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.setContainerSdkVerName(this.verName);
   }
}
