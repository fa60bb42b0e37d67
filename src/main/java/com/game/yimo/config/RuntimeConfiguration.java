/*
 * Immutable holder for the settings chosen at startup: a profile name, where the settings came
 * from, a backend base address, an Android package address, and grouped sub-settings for
 * announcements, recharge, about-page links, a cloud provider and time notices. Each nested class
 * is a plain bundle of final strings with getters, and none of them validates, trims or parses its
 * input, so any checks belong to the code that builds them. Only Announcement has a public
 * constructor; the outer class and the other groups can be built only from inside this package.
 * The class has no setters, and withSource is the one way to get a changed value, as a new copy.
 */
package com.game.yimo.config;

/** Startup runtime configuration. */
public final class RuntimeConfiguration {

    private final String profileName;
    /**
     * The only field that withSource replaces; every other field is carried over unchanged into
     * the copy.
     */
    private final String source;
    private final String backendApiBaseUrl;
    private final Announcement announcement;
    private final Recharge recharge;
    private final About about;
    private final CloudProvider cloudProvider;
    private final String androidGamePackageUrl;
    private final TimeInfo timeInfo;

    /**
     * Package-private, so code outside this package cannot build an instance directly. Arguments
     * are stored exactly as given with no null or format checks, so a null argument comes back as
     * null from its getter.
     */
    RuntimeConfiguration(String profileName, String source,
            String backendApiBaseUrl, Announcement announcement,
            Recharge recharge, About about, CloudProvider cloudProvider,
            String androidGamePackageUrl, TimeInfo timeInfo) {
        this.profileName = profileName;
        this.source = source;
        this.backendApiBaseUrl = backendApiBaseUrl;
        this.announcement = announcement;
        this.recharge = recharge;
        this.about = about;
        this.cloudProvider = cloudProvider;
        this.androidGamePackageUrl = androidGamePackageUrl;
        this.timeInfo = timeInfo;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getSource() {
        return source;
    }

    public String getBackendApiBaseUrl() {
        return backendApiBaseUrl;
    }

    public Announcement getAnnouncement() {
        return announcement;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public About getAbout() {
        return about;
    }

    public CloudProvider getCloudProvider() {
        return cloudProvider;
    }

    public String getAndroidGamePackageUrl() {
        return androidGamePackageUrl;
    }

    public TimeInfo getTimeInfo() {
        return timeInfo;
    }

    /**
     * Builds a new instance rather than changing this one, and the copy shares the same nested
     * objects. For example, calling withSource("x") on a config whose profile is "p" gives an
     * object that still reports profile "p" and the same URLs and groups, but returns "x" from
     * getSource(); this object keeps its old source. A null argument is accepted and stored.
     */
    public RuntimeConfiguration withSource(String updatedSource) {
        return new RuntimeConfiguration(profileName, updatedSource,
                backendApiBaseUrl, announcement, recharge, about,
                cloudProvider, androidGamePackageUrl, timeInfo);
    }

    /**
     * Groups the settings for announcements as raw strings; serverId and the other values are kept
     * as text and never converted to numbers. Unlike the other nested groups, its constructor is
     * public, so code outside the package can create one.
     */
    public static final class Announcement {
        private final String baseUrl;
        private final String gameProject;
        private final String channel;
        private final String country;
        private final String serverId;

        public Announcement(String baseUrl, String gameProject,
                String channel, String country, String serverId) {
            this.baseUrl = baseUrl;
            this.gameProject = gameProject;
            this.channel = channel;
            this.country = country;
            this.serverId = serverId;
        }

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getGameProject() {
            return gameProject;
        }

        public String getChannel() {
            return channel;
        }

        public String getCountry() {
            return country;
        }

        public String getServerId() {
            return serverId;
        }
    }

    /**
     * Holds one agreement link, stored without checking that it is a well-formed URL.
     */
    public static final class Recharge {
        private final String userAgreementUrl;

        Recharge(String userAgreementUrl) {
            this.userAgreementUrl = userAgreementUrl;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }
    }

    /**
     * Seven link and filing strings stored as given. Its userAgreementUrl is a separate field from
     * the one in Recharge, so the two groups may hold different values.
     */
    public static final class About {
        private final String userAgreementUrl;
        private final String privacyPolicyUrl;
        private final String childPrivacyPolicyUrl;
        private final String thirdPartyPersonalInformationSharingListUrl;
        private final String personalInformationCollectionListUrl;
        private final String icpFilingNumber;
        private final String icpFilingUrl;

        About(String userAgreementUrl, String privacyPolicyUrl,
                String childPrivacyPolicyUrl,
                String thirdPartyPersonalInformationSharingListUrl,
                String personalInformationCollectionListUrl,
                String icpFilingNumber, String icpFilingUrl) {
            this.userAgreementUrl = userAgreementUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            this.childPrivacyPolicyUrl = childPrivacyPolicyUrl;
            this.thirdPartyPersonalInformationSharingListUrl =
                    thirdPartyPersonalInformationSharingListUrl;
            this.personalInformationCollectionListUrl =
                    personalInformationCollectionListUrl;
            this.icpFilingNumber = icpFilingNumber;
            this.icpFilingUrl = icpFilingUrl;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getPrivacyPolicyUrl() {
            return privacyPolicyUrl;
        }

        public String getChildPrivacyPolicyUrl() {
            return childPrivacyPolicyUrl;
        }

        public String getThirdPartyPersonalInformationSharingListUrl() {
            return thirdPartyPersonalInformationSharingListUrl;
        }

        public String getPersonalInformationCollectionListUrl() {
            return personalInformationCollectionListUrl;
        }

        public String getIcpFilingNumber() {
            return icpFilingNumber;
        }

        public String getIcpFilingUrl() {
            return icpFilingUrl;
        }
    }

    /**
     * startupParameters is kept as one opaque string; nothing here splits it into parts or reads
     * values out of it.
     */
    public static final class CloudProvider {
        private final String environment;
        private final String hostUrl;
        private final String gameId;
        private final String tenantKey;
        private final String startupParameters;

        CloudProvider(String environment, String hostUrl, String gameId,
                String tenantKey, String startupParameters) {
            this.environment = environment;
            this.hostUrl = hostUrl;
            this.gameId = gameId;
            this.tenantKey = tenantKey;
            this.startupParameters = startupParameters;
        }

        public String getEnvironment() {
            return environment;
        }

        public String getHostUrl() {
            return hostUrl;
        }

        public String getGameId() {
            return gameId;
        }

        public String getTenantKey() {
            return tenantKey;
        }

        public String getStartupParameters() {
            return startupParameters;
        }
    }

    /**
     * Two title and content pairs of display text, free time and store time, stored without
     * trimming or length checks.
     */
    public static final class TimeInfo {
        private final String freeTimeTitle;
        private final String freeTimeContent;
        private final String storeTimeTitle;
        private final String storeTimeContent;

        TimeInfo(String freeTimeTitle, String freeTimeContent,
                String storeTimeTitle, String storeTimeContent) {
            this.freeTimeTitle = freeTimeTitle;
            this.freeTimeContent = freeTimeContent;
            this.storeTimeTitle = storeTimeTitle;
            this.storeTimeContent = storeTimeContent;
        }

        public String getFreeTimeTitle() {
            return freeTimeTitle;
        }

        public String getFreeTimeContent() {
            return freeTimeContent;
        }

        public String getStoreTimeTitle() {
            return storeTimeTitle;
        }

        public String getStoreTimeContent() {
            return storeTimeContent;
        }
    }
}
