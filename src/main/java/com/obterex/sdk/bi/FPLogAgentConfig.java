/*
 * Carries the settings for log reporting: app id, key and URL, size and timing limits, heartbeat
 * interval, and the package, channel and sub-channel ids. Instances can be assembled through the
 * nested Builder, whose chained setters collect values and whose build() copies them into a new
 * config. The config's own setters remain public, so fields can still change after building.
 * Nothing here checks ranges or units, and any int left unset stays 0.
 */
package com.obterex.sdk.bi;

/**
 * Log上报配置
 */
public class FPLogAgentConfig {

    private String LogAgentAppId;

    private String LogAgentAppKey;

    private String LogAgentUrl;

    private int LogAgentMaxSize;

    private int LogAgentReportSize;

    private int LogAgentReportTime;

    private int LogAgentHeartbeatInterval;

    private String mPkgChannel;

    public String getPkgChannel() {
        return mPkgChannel;
    }

    public void setPkgChannel(String pkgChannel) {
        mPkgChannel = pkgChannel;
    }

    public String getLogAgentAppId() {
        return LogAgentAppId;
    }

    public void setLogAgentAppId(String logAgentAppId) {
        LogAgentAppId = logAgentAppId;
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

    private String mChannelId;

    public String getChannelId() {
        return mChannelId;
    }

    public void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    private String mSubChannelId;

    public String getSubChannelId() {
        return mSubChannelId;
    }

    public void setSubChannelId(String subChannelId) {
        this.mSubChannelId = subChannelId;
    }


    /**
     * Every setter stores its argument and returns this, so calls chain, as in new
     * Builder().setLogAgentUrl(u).setLogAgentReportSize(50).build(). Setters may be called in any
     * order or repeated, and the last value wins.
     */
    public static class Builder {

        private String LogAgentAppId;

        private String LogAgentAppKey;

        private String LogAgentUrl;

        private int LogAgentMaxSize;

        private int LogAgentReportSize;

        private int LogAgentReportTime;

        private int LogAgentHeartbeatInterval;

        private String pkgChannel;

        private String channelId;

        private String subChannelId;

        public Builder setLogAgentAppId(String logAgentAppId) {
            this.LogAgentAppId = logAgentAppId;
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

        /**
         * Makes a fresh config on each call, so one builder can produce several independent
         * configs. Changing the builder later does not affect configs already built.
         */
        public FPLogAgentConfig build() {
            FPLogAgentConfig config = new FPLogAgentConfig();

            // The three strings are copied only when non-null. The config starts with nulls
            // anyway, so an id, key or URL never set on the builder reads back as null either way.
            if (this.LogAgentAppId != null) {
                config.setLogAgentAppId(this.LogAgentAppId);
            }
            if (this.LogAgentAppKey != null) {
                config.setLogAgentAppKey(this.LogAgentAppKey);
            }
            if (this.LogAgentUrl != null) {
                config.setLogAgentUrl(this.LogAgentUrl);
            }

            // Ints are copied without a check, so an unset one arrives as 0. For example, a
            // builder given only setLogAgentReportTime(30) yields 0 for the max size, report size
            // and heartbeat interval.
            config.setLogAgentMaxSize(this.LogAgentMaxSize);
            config.setLogAgentReportSize(this.LogAgentReportSize);
            config.setLogAgentReportTime(this.LogAgentReportTime);
            config.setLogAgentHeartbeatInterval(this.LogAgentHeartbeatInterval);

            // The channel strings are copied without a null check, so a null passes straight
            // through.
            config.setPkgChannel(pkgChannel);
            config.setChannelId(channelId);
            config.setSubChannelId(subChannelId);
            return config;
        }
    }
}
