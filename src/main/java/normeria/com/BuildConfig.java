package normeria.com;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "normeria.com";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 140;
    public static final String VERSION_NAME = "2.40";
}
