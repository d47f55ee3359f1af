package com.syrivex.traveldoc;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.syrivex.traveldoc";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 3000010;
  public static final String VERSION_NAME = "3.0.0";
  public static final String SERVER_URL = "https://library-2-4.api.service.example/LibraryAppService.svc";
  public static final String SERVER_URL_USER = "https://frontend-3-2.api.service.example/AppUserService.svc/JSON";
  public static final int LOG_UPLOAD_INTERVAL = 3600;
}
