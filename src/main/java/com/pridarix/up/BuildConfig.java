package com.pridarix.up;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "openNudgeExternal";
  public static final int VERSION_CODE = 52653;
  public static final String VERSION_NAME = "4.29.0";
  public static final String FLAVOR_APP = "open";
  public static final String FLAVOR_SERVICE = "nudge";
  public static final String FLAVOR_DISTRIBUTION = "external";
  public static final String PROJECT_NAME = "example-project";
  public static final String CHINA_DOWNLOAD_URL = "https://download.example/china";
  public static final String MARKET_URL = "market://details?id=com.example.app";
  public static final boolean ENABLE_LOGGING = true;
  public static final int INSTALL_MODE = 0;
  public static final boolean IS_TEST_BUILD = false;
  public static final String API_PATH = "nudge/api/v.1.59";
  public static final String URL_SCHEME = "https";
  public static final int DATA_VERSION_CODE = 52653;
  public static final boolean FLAG_T = false;
  public static final boolean FLAG_U = false;
  public static final Integer NULL_VALUE = null;
}
