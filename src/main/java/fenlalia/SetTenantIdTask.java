package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Hands the tenant id to the crash plugin once it has loaded.
 */
public final class SetTenantIdTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;
   public final String tenantId;


   public SetTenantIdTask(FenlaLiaImpl plugin, String tenantId) {
      super("setTenantId", 20);
      this.plugin = plugin;
      this.tenantId = tenantId;
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.setTenantId(tenantId);
   }
}
