package com.neusoft.si.mobile.android.module.lvrip;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.neusoft.si.mobile.android.module.lvrip";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "changzhou";
  public static final int VERSION_CODE = 125;
  public static final String VERSION_NAME = "1.0.0";
  public static final String API_ENV = "prod";
  public static final String API_URL_ADDIX = "";
  public static final String API_URL_RIP = "rip.service.example";
}
