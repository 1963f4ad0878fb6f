package com.priterex.sai_baba;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.priterex.sai_baba";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.0.1";
  public static final String GETALLDATAURL = "http://server.example/apphandler/api/Application/AllData?token=";
  public static final String REGISTNOTIID = "http://server.example/apphandler/api/Register/RegisterData?token=";
  public static final String SAVECLICKCOUNT = "http://server.example/apphandler/api/Reports/SaveDownload?token=";
  public static final String SAVEUSERVISITE = "http://server.example/apphandler/api/Reports/SaveVisit?token=";
  public static final String CHKOPNAME = "http://203.0.113.10/processing/CheckCRBT.php";
}
