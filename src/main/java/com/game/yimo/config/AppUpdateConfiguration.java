/*
 * Carries the title, message, button label and link shown for a required update, along with the
 * lowest version still supported. The constructor is package-private, so only code in this package
 * creates instances. It stores the values without checks, so any field may be null.
 */
package com.game.yimo.config;

/** Immutable presentation data for a required app update. */
public final class AppUpdateConfiguration {
    private final String minimumSupportedVersion;
    private final String title;
    private final String message;
    private final String buttonTitle;
    private final String updateUrl;

    AppUpdateConfiguration(
            String minimumSupportedVersion,
            String title,
            String message,
            String buttonTitle,
            String updateUrl
    ) {
        this.minimumSupportedVersion = minimumSupportedVersion;
        this.title = title;
        this.message = message;
        this.buttonTitle = buttonTitle;
        this.updateUrl = updateUrl;
    }

    public String getMinimumSupportedVersion() { return minimumSupportedVersion; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getButtonTitle() { return buttonTitle; }
    public String getUpdateUrl() { return updateUrl; }
}
