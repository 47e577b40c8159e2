package com.fensanix;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.buscms.cardiffbus.iphone";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "ccts";
    public static final String ENVIRONMENT = "production";
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "76.1";
    public static final String OPERATOR = "ccts";
    public static final int VERSION_CODE = 33920;
    public static final String CONFIG_API = "https://api.example/";

    public static final String BUILD_HASH = "";
    public static final String gatewayUrl = "https://api.example";
    public static final String googleAnalytics = "";
    public static final String initialRelease = "2017-08-22";
    public static final Integer version = Integer.parseInt("215");
}
