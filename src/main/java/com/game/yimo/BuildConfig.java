package com.game.yimo;

/**
 * Automatic generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String BUILD_TYPE = "release";
  public static final String APPLICATION_ID = "com.x.yimoo.cloud";
  public static final String VERSION_NAME = "1.1.0";
  public static final int VERSION_CODE = 2;

  // Selected runtime configuration
  public static final String RUNTIME_CONFIG_ENVIRONMENT = "prod";
  public static final boolean USE_LOCAL_RUNTIME_CONFIG = false;

  public static final String CLOUD_GAME_SERVICE_BASE_URL = "http://10.8.45.98:19031";
}
