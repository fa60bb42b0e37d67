package fenlalia;

public abstract class FenlaLiaHolder {

  /**
   * The single shared FenlaLiaImpl, created when this holder class is first initialized.
   */
  public static final FenlaLiaImpl instance = new FenlaLiaImpl();
}
