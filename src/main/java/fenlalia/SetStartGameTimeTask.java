package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Hands the time the game was started to the crash plugin once it has loaded.
 */
public final class SetStartGameTimeTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;
   public final long startGameTime;


   public SetStartGameTimeTask(FenlaLiaImpl plugin, long startGameTime) {
      super("setStartGameTime", 20);
      this.plugin = plugin;
      this.startGameTime = startGameTime;
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.setStartGameTime(startGameTime);
   }
}
