/*
 * Holds the log agent endpoint and credentials, upload tuning values and channel identifiers that
 * attribution events are built from. Instances are assembled through the nested Builder, whose
 * build() copies each non-null string and every numeric value into a new config. Event building
 * reads app id, channel id, sub channel id and package id from the stored config. The internal
 * init check rejects a config whose URL, app id or app key is empty.
 */
package com.obterex.sdk.attribution.bean;

/**
 * Only the app key, URL and numeric values have setters; app id and the channel fields can only be
 * filled by the Builder, which as a nested class writes the private fields directly.
 */
public class AttributionConfig {
    private String LogAgentUrl;
    private String LogAgentAppId;
    private String LogAgentAppKey;
    /**
     * Numeric values use the units given beside them and are not range-checked here or in build().
     */
    private int LogAgentMaxSize = 20;//最大缓存数量
    private int LogAgentReportSize = 10;//每次上报数量
    /**
     * This 10 s default only matters for an instance made without the Builder; build() always
     * overwrites it with the Builder's value, which is 60 s unless changed.
     */
    private int LogAgentReportTime = 10 * 1000;//上报间隔时间 ms
    private int LogAgentHeartbeatInterval = 60 * 1000;//心跳间隔时间 ms
    /**
     * channelId, subChannelId and packageId feed the channel_id, sub_channel_id and package_id
     * keys of each event, and subChannelId or packageId also prefixes sub_channel_code.
     */
    private String channelId;//渠道ID
    private String packageId;//打包脚本ID
    private String subChannelId;//子渠道ID
    private String subChannelCode;//子渠道号
    private String mPackageLabel;//包标，方便区分不同的包
    private String mPkgChannel;

    public String getLogAgentAppId() {
        return LogAgentAppId;
    }

    public String getLogAgentAppKey() {
        return LogAgentAppKey;
    }

    public void setLogAgentAppKey(String logAgentAppKey) {
        LogAgentAppKey = logAgentAppKey;
    }

    public String getLogAgentUrl() {
        return LogAgentUrl;
    }

    public void setLogAgentUrl(String logAgentUrl) {
        LogAgentUrl = logAgentUrl;
    }

    public int getLogAgentMaxSize() {
        return LogAgentMaxSize;
    }

    public void setLogAgentMaxSize(int logAgentMaxSize) {
        LogAgentMaxSize = logAgentMaxSize;
    }

    public int getLogAgentReportSize() {
        return LogAgentReportSize;
    }

    public void setLogAgentReportSize(int logAgentReportSize) {
        LogAgentReportSize = logAgentReportSize;
    }

    public int getLogAgentReportTime() {
        return LogAgentReportTime;
    }

    public void setLogAgentReportTime(int logAgentReportTime) {
        LogAgentReportTime = logAgentReportTime;
    }

    public int getLogAgentHeartbeatInterval() {
        return LogAgentHeartbeatInterval;
    }

    public void setLogAgentHeartbeatInterval(int logAgentHeartbeatInterval) {
        LogAgentHeartbeatInterval = logAgentHeartbeatInterval;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getSubChannelId() {
        return subChannelId;
    }

    public String getPackageId() {
        return packageId;
    }

    public String getSubChannelCode() {
        return subChannelCode;
    }

    /**
     * Builder fields mirror the config's fields; strings start as null and numeric values carry
     * their own defaults.
     */
    public static class Builder {
        private String LogAgentUrl;
        private String LogAgentAppId;
        private String LogAgentAppKey;
        private int LogAgentMaxSize = 20;//最大缓存数量
        private int LogAgentReportSize = 10;//每次上报数量
        /**
         * Differs from the config's own default, so a built config reports every 60000 ms unless
         * setLogAgentReportTime is called.
         */
        private int LogAgentReportTime = 60 * 1000;//上报间隔时间 ms
        private int LogAgentHeartbeatInterval = 60 * 1000;//心跳间隔时间 ms
        private String channelId;
        private String packageId;
        private String subChannelId;
        private String subChannelCode;
        private String pkgChannel;
        private String mPackageLabel;

        public Builder setLogAgentAppId(String logAgentAppId) {
            LogAgentAppId = logAgentAppId;
            return this;
        }

        public Builder setLogAgentAppKey(String logAgentAppKey) {
            LogAgentAppKey = logAgentAppKey;
            return this;
        }

        public Builder setLogAgentUrl(String logAgentUrl) {
            LogAgentUrl = logAgentUrl;
            return this;
        }

        public Builder setPkgChannel(String pkgChannel) {
            this.pkgChannel = pkgChannel;
            return this;
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setSubChannelId(String subChannelId) {
            this.subChannelId = subChannelId;
            return this;
        }

        public Builder setPackageId(String packageId) {
            this.packageId = packageId;
            return this;
        }

        public Builder setSubChannelCode(String subChannelCode) {
            this.subChannelCode = subChannelCode;
            return this;
        }

        public Builder setPackageLabel(String packageLabel) {
            mPackageLabel = packageLabel;
            return this;
        }

        public Builder setLogAgentMaxSize(int logAgentMaxSize) {
            LogAgentMaxSize = logAgentMaxSize;
            return this;
        }

        public Builder setLogAgentReportSize(int logAgentReportSize) {
            LogAgentReportSize = logAgentReportSize;
            return this;
        }

        public Builder setLogAgentReportTime(int logAgentReportTime) {
            LogAgentReportTime = logAgentReportTime;
            return this;
        }

        public Builder setLogAgentHeartbeatInterval(int logAgentHeartbeatInterval) {
            LogAgentHeartbeatInterval = logAgentHeartbeatInterval;
            return this;
        }

        /**
         * Null strings are skipped and leave the config's field null, so a missing URL, app id or
         * app key shows up later in the init check. Numbers are copied unconditionally, so zero or
         * negative values pass through as given.
         */
        public AttributionConfig build() {
            AttributionConfig attributionConfig = new AttributionConfig();
            // App id has no setter on the config, so the field is assigned directly.
            if (null != LogAgentAppId) attributionConfig.LogAgentAppId = LogAgentAppId;
            if (null != LogAgentAppKey) attributionConfig.setLogAgentAppKey(LogAgentAppKey);
            if (null != LogAgentUrl) attributionConfig.setLogAgentUrl(LogAgentUrl);
            if (null != pkgChannel) attributionConfig.mPkgChannel = pkgChannel;
            if (null != packageId) attributionConfig.packageId = packageId;
            if (null != channelId) attributionConfig.channelId = channelId;
            if (null != subChannelId) attributionConfig.subChannelId = subChannelId;
            if (null != subChannelCode) attributionConfig.subChannelCode = subChannelCode;
            if (null != mPackageLabel) attributionConfig.mPackageLabel = mPackageLabel;
            attributionConfig.setLogAgentMaxSize(LogAgentMaxSize);
            attributionConfig.setLogAgentReportSize(LogAgentReportSize);
            attributionConfig.setLogAgentReportTime(LogAgentReportTime);
            attributionConfig.setLogAgentHeartbeatInterval(LogAgentHeartbeatInterval);
            return attributionConfig;
        }
    }
}
