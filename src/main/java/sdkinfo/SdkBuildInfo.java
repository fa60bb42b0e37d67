package sdkinfo;

/**
 * Build facts of the container SDK.
 */
public final class SdkBuildInfo {
    public static final String versionName = "5150-20260629";
}
