package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Hands the session's record id to the crash plugin once it has loaded.
 */
public final class SetRecordIdTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;
   public final String recordId;


   public SetRecordIdTask(FenlaLiaImpl plugin, String recordId) {
      super("setRecordId", 20);
      this.plugin = plugin;
      this.recordId = recordId;
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.setRecordId(recordId);
   }
}
