package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Hands the container SDK version code to the crash plugin once it has loaded.
 */
public final class SetContainerSdkVerCodeTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;
   public final String verCode;


   public SetContainerSdkVerCodeTask(FenlaLiaImpl plugin, String verCode) {
      super("setContainerSdkVerCode", 20);
      this.plugin = plugin;
      this.verCode = verCode;
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.setContainerSdkVerCode(verCode);
   }
}
