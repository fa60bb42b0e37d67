package fenlalia;

/**
 * A plugin loaded but does not offer what the host needs (its application or entry object).
 */
public final class PluginInstallException extends Exception {
   public PluginInstallException(String message) {
      super(message);
   }
}
