package cn.net.calnolor.signalgenerator;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "cn.net.calnolor.signalgenerator";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Bird";
  public static final int VERSION_CODE = 1114;
  public static final String VERSION_NAME = "V1.11.4";
  public static final boolean IS_USED_LICENCES = true;
}
