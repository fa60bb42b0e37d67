/*
 * Holds one GamePluginManager, created when the class initializes.
 */
package fenlalia;

public abstract class GamePluginHolder {

  public static final GamePluginManager gamePlugin = new GamePluginManager();
}
