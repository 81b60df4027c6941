package jp.co.calsazo.templateproject;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sega.platon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "productionWithoutLog";
  public static final int VERSION_CODE = 6;
  public static final String VERSION_NAME = "1.1.1";
  // Fields from product flavor: productionWithoutLog
  public static final String FLAVOR_env = "production";
  public static final String FLAVOR_log = "withoutLog";
}
