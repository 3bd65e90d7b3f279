package com.fenvezo.beichat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenvezo.beichat";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "2.9.0";
  public static final String API_BASE_URL = "https://api.chatservice.example";
}
