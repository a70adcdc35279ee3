package dravoto.schoolerp.vbgissurat;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "dravoto.schoolerp.vbgissurat";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.3.0";
  public static final String getLatLongplatform_api = "https://203.0.113.10:8080/StandardApiAction_getDeviceStatus.action";
  public static final String My_api = "https://school.example/service/";
  public static final String platform_login = "https://203.0.113.10:8080/StandardApiAction_login.action";
}
