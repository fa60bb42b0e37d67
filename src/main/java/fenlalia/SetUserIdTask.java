package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Hands the user id to the crash plugin once it has loaded.
 */
public final class SetUserIdTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;
   public final String userId;


   public SetUserIdTask(FenlaLiaImpl plugin, String userId) {
      super("setUserId", 20);
      this.plugin = plugin;
      this.userId = userId;
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.setUserId(userId);
   }
}
