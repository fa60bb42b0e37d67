/*
 * Holds fixed integer ids for five binding variable names, numbered 0 to 4.
 */
package com.game.yimo;

public class BR {
  public static final int _all = 0;

  public static final int NetWorkStateEnum = 1;

  public static final int bitrateActiveEnum = 2;

  public static final int userid = 3;

  public static final int viewmodel = 4;
}
