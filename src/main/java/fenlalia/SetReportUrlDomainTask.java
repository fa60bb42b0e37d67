package fenlalia;

import com.obrevo.utils.WLCGTaskRunnable;

/**
 * Task that hands the fixed crash report domain, the one initContainerSdk sets directly, to the
 * crash plugin once it has loaded.
 */
public final class SetReportUrlDomainTask extends WLCGTaskRunnable {
   public final FenlaLiaImpl plugin;
   public final String domain;


   public SetReportUrlDomainTask(FenlaLiaImpl plugin) {
      super("setReportUrlDomain", 20);
      this.plugin = plugin;
      this.domain = "https://crash-report.example";
   }

   @Override
   public final void runImpl() {
      this.plugin.gameLife.setReportUrlDomain(this.domain);
   }
}
