package com.app.youzhuang;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.app.fuyouquan";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "yyb";
  public static final int VERSION_CODE = 19;
  public static final String VERSION_NAME = "1.1.1";
  public static final String DOMAIN = "https://api.sample.example";
  public static final String END_POINT = "https://api.sample.example/api/";
  public static final int CHANNEL_NUM = 10020;
  public static final String BAIDU_APP_KEY = "YOUR_BAIDU_APP_KEY";
}
