/*
 * Holds the latest version, texts and link for an optional update prompt. Unlike the
 * required-update data, it also has labels for continuing and for turning the reminder off. The
 * package-private constructor stores every argument as given, without null or blank checks, so
 * callers in this package decide what is valid.
 */
package com.game.yimo.config;

/** Immutable presentation data for an optional update recommendation. */
public final class RecommendedAppUpdateConfiguration {
    /**
     * The recommended version is stored exactly as given, so any normalization happens where it is
     * compared.
     */
    private final String latestVersion;
    private final String title;
    private final String message;
    private final String updateButtonTitle;
    private final String continueButtonTitle;
    private final String doNotRemindText;
    private final String updateUrl;

    RecommendedAppUpdateConfiguration(
            String latestVersion,
            String title,
            String message,
            String updateButtonTitle,
            String continueButtonTitle,
            String doNotRemindText,
            String updateUrl
    ) {
        this.latestVersion = latestVersion;
        this.title = title;
        this.message = message;
        this.updateButtonTitle = updateButtonTitle;
        this.continueButtonTitle = continueButtonTitle;
        this.doNotRemindText = doNotRemindText;
        this.updateUrl = updateUrl;
    }

    public String getLatestVersion() { return latestVersion; }
    public String getTitle() { return title; }
    public String getMessage() { return message; }
    public String getUpdateButtonTitle() { return updateButtonTitle; }
    public String getContinueButtonTitle() { return continueButtonTitle; }
    public String getDoNotRemindText() { return doNotRemindText; }
    public String getUpdateUrl() { return updateUrl; }
}
