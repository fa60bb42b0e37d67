/*
 * The tagged outcome of loading startup settings: a Type names one of three shapes, and only the
 * payload fields for that shape are set while the rest stay null. Package-private factories build
 * each shape and reject null payloads, so a result always holds the payload its type calls for.
 * Callers should read getType, isUpdateRequired or isUpdateAvailable first, then call the getter
 * for that shape. The getters throw IllegalStateException rather than return null when their
 * payload is absent.
 */
package com.game.yimo.config;

/** Result of a startup configuration load. */
public final class StartupConfigurationResult {

    /**
     * Each value matches one factory: RUNTIME to runtime, UPDATE_REQUIRED to updateRequired, and
     * UPDATE_AVAILABLE to updateAvailable.
     */
    public enum Type {
        RUNTIME,
        UPDATE_REQUIRED,
        UPDATE_AVAILABLE
    }

    private final Type type;
    private final RuntimeConfiguration runtimeConfiguration;
    private final AppUpdateConfiguration appUpdateConfiguration;
    private final RecommendedAppUpdateConfiguration
            recommendedAppUpdateConfiguration;

    /**
     * Private, so the three factories are the only way to build a result, and a type cannot be
     * paired with the wrong payloads.
     */
    private StartupConfigurationResult(Type type,
            RuntimeConfiguration runtimeConfiguration,
            AppUpdateConfiguration appUpdateConfiguration,
            RecommendedAppUpdateConfiguration recommendedAppUpdateConfiguration) {
        this.type = type;
        this.runtimeConfiguration = runtimeConfiguration;
        this.appUpdateConfiguration = appUpdateConfiguration;
        this.recommendedAppUpdateConfiguration =
                recommendedAppUpdateConfiguration;
    }

    static StartupConfigurationResult runtime(
            RuntimeConfiguration runtimeConfiguration) {
        if (runtimeConfiguration == null) {
            throw new IllegalArgumentException(
                    "runtime configuration is required");
        }
        return new StartupConfigurationResult(Type.RUNTIME,
                runtimeConfiguration, null, null);
    }

    /**
     * This shape carries no runtime configuration, so calling getRuntimeConfiguration on it
     * throws.
     */
    static StartupConfigurationResult updateRequired(
            AppUpdateConfiguration appUpdateConfiguration) {
        if (appUpdateConfiguration == null) {
            throw new IllegalArgumentException(
                    "app update configuration is required");
        }
        return new StartupConfigurationResult(Type.UPDATE_REQUIRED,
                null, appUpdateConfiguration, null);
    }

    /**
     * Both payloads are required. For example, updateAvailable(cfg, null) throws
     * IllegalArgumentException, while updateAvailable(cfg, rec) sets both cfg and rec and leaves
     * the app update payload null.
     */
    static StartupConfigurationResult updateAvailable(
            RuntimeConfiguration runtimeConfiguration,
            RecommendedAppUpdateConfiguration recommendedAppUpdateConfiguration) {
        if (runtimeConfiguration == null) {
            throw new IllegalArgumentException(
                    "runtime configuration is required");
        }
        if (recommendedAppUpdateConfiguration == null) {
            throw new IllegalArgumentException(
                    "recommended app update configuration is required");
        }
        return new StartupConfigurationResult(
                Type.UPDATE_AVAILABLE,
                runtimeConfiguration,
                null,
                recommendedAppUpdateConfiguration);
    }

    public Type getType() {
        return type;
    }

    public boolean isUpdateRequired() {
        return type == Type.UPDATE_REQUIRED;
    }

    public boolean isUpdateAvailable() {
        return type == Type.UPDATE_AVAILABLE;
    }

    /**
     * Succeeds for RUNTIME and UPDATE_AVAILABLE results; on an UPDATE_REQUIRED result the field is
     * null and this throws.
     */
    public RuntimeConfiguration getRuntimeConfiguration() {
        if (runtimeConfiguration == null) {
            throw new IllegalStateException(
                    "result does not contain a runtime configuration");
        }
        return runtimeConfiguration;
    }

    /**
     * Only UPDATE_REQUIRED results hold this payload; calling this on either of the other two
     * types throws.
     */
    public AppUpdateConfiguration getAppUpdateConfiguration() {
        if (appUpdateConfiguration == null) {
            throw new IllegalStateException(
                    "result does not contain an app update configuration");
        }
        return appUpdateConfiguration;
    }

    /**
     * Set only by updateAvailable, so RUNTIME and UPDATE_REQUIRED results throw here.
     */
    public RecommendedAppUpdateConfiguration
            getRecommendedAppUpdateConfiguration() {
        if (recommendedAppUpdateConfiguration == null) {
            throw new IllegalStateException("result does not contain a "
                    + "recommended app update configuration");
        }
        return recommendedAppUpdateConfiguration;
    }
}
