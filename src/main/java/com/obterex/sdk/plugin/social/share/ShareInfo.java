/*
 * Holds what one share request needs: text, title, link, image and video lists, a local path
 * string, an extension map, and server context such as base URL, app id, token, channel, language
 * and an int region flag. Instances come from the constructors or from the nested Build, whose
 * build() calls the longest constructor and then sets query and templateId directly, because no
 * constructor takes them. Getters return the stored references unchanged, except getExt, which
 * creates a map when none was set. Only url can be changed after construction.
 */
package com.obterex.sdk.plugin.social.share;

import com.obterex.sdk.plugin.social.Constant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareInfo {
    private String content; //分享文本
    private String tit;//分享标题
    private String url; //网页链接
    private List<String> images;//图片列表
    /**
     * A single String, not a list, despite the plural name.
     */
    private String filePaths;//本地图片路径
    private Map<String, Object> ext; //扩展字段
    private String baseUrl;
    private String appId;
    private String authToken;
    private String channel;
    private String lang;
    private List<String> videos;
    private List<String> hashTagList;
    /**
     * Returned by getState and by the deprecated getmState.
     */
    private String mState;


    /**
     * query and templateId are set only by Build.build, since no constructor accepts them.
     */
    private String query;
    private String templateId; //模板ID

    /**
     * Int flag stored and returned as given; 0 when never set.
     */
    private int isCN;


    /**
     * Short form; the server fields, videos, hashtags, state, query and templateId stay null, and
     * isCN stays 0.
     */
    public ShareInfo(String content, String tit, String url, List<String> images, String filePaths, Map<String, Object> ext) {
        this.content = content;
        this.tit = tit;
        this.url = url;
        this.images = images;
        this.filePaths = filePaths;
        this.ext = ext;
    }

    /**
     * Adds server context to the short form; videos, hashTagList, state, query and templateId stay
     * null.
     */
    public ShareInfo(String content, String tit, String url, List<String> images, String filePaths, Map<String, Object> ext,
                      String baseUrl, String appId, String authToken, String channel, String lang, int isCN) {
        this.content = content;
        this.tit = tit;
        this.url = url;
        this.images = images;
        this.filePaths = filePaths;
        this.ext = ext;
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.authToken = authToken;
        this.channel = channel;
        this.lang = lang;
        this.isCN = isCN;
    }

    /**
     * The full constructor that Build.build uses; the state argument is stored in mState.
     */
    public ShareInfo(String content, String tit, String url, List<String> images, String filePaths, Map<String, Object> ext,
                      String baseUrl, String appId, String authToken, String channel, String lang, int isCN, List<String> videos
            , List<String> hashTagList, String state) {
        this.content = content;
        this.tit = tit;
        this.url = url;
        this.images = images;
        this.filePaths = filePaths;
        this.ext = ext;
        this.baseUrl = baseUrl;
        this.appId = appId;
        this.authToken = authToken;
        this.channel = channel;
        this.lang = lang;
        this.isCN = isCN;
        this.videos = videos;
        this.hashTagList = hashTagList;
        this.mState = state;
    }

    /**
     * Leaves every field null or 0; only setUrl can change the instance afterwards.
     */
    public ShareInfo() {
    }

    public String getContent() {
        return content;
    }

    public String getTit() {
        return tit;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getImages() {
        return images;
    }

    public String getFilePaths() {
        return filePaths;
    }

    /**
     * Creates and keeps an empty HashMap on the first call when ext is null, so callers can put
     * entries without a null check. The map is returned by reference, so entries added to it
     * become part of this ShareInfo.
     */
    public Map<String, Object> getExt() {
        if (ext == null) {
            ext = new HashMap<>();
        }
        return ext;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppId() {
        return appId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getChannel() {
        return channel;
    }

    public String getLang() {
        return lang;
    }

    public int getIsCN() {
        return isCN;
    }

    public List<String> getVideos() {
        return videos;
    }

    public List<String> getHashTagList() {
        return hashTagList;
    }

    /**
     * Alias that delegates to getState, so both always return the same value.
     */
    @Deprecated
    public String getmState() {
        return getState();
    }

    public String getState() {
        return mState;
    }

    public String getQuery() {
        return query;
    }

    public String getTemplateId() {
        return templateId;
    }

    /**
     * Fluent builder; any field left unset reaches ShareInfo as null, or 0 for isCN.
     */
    public static class Build {
        private String content; //分享文本
        private String tit;
        private String url;
        private List<String> images;
        private String filePaths;
        private Map<String, Object> ext; //扩展字段
        private String baseUrl;
        private String appId;
        private String channel;
        private String lang;
        private String authToken;
        private List<String> videos;
        private List<String> hashTagList;
        private String mState;
        private int isCN;
        private String templateId;
        private String query;
        private Constant.ShareType shareType;

        /**
         * Lists and the ext map are handed over by reference. A list changed after build() is
         * therefore also changed inside the built ShareInfo.
         */
        public ShareInfo build() {
            ShareInfo shareInfo = new ShareInfo(content, tit, url, images, filePaths,ext,
                    baseUrl, appId, authToken, channel, lang, isCN, videos, hashTagList, mState);
            shareInfo.query = query;
            shareInfo.templateId = templateId;
            return shareInfo;
        }

        /**
         * Each setter returns this, so calls chain, e.g. new Build().setTit(t).setUrl(u).build().
         */
        public Build setContent(String content) {
            this.content = content;
            return this;
        }

        public Build setTit(String tit) {
            this.tit = tit;
            return this;
        }

        public Build setUrl(String url) {
            this.url = url;
            return this;
        }

        public Build setImages(List<String> images) {
            this.images = images;
            return this;
        }

        public Build setFilePaths(String filePaths) {
            this.filePaths = filePaths;
            return this;
        }

        public Build setExt(Map<String, Object> ext) {
            this.ext = ext;
            return this;
        }

        public Build setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Build setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Build setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Build setLang(String lang) {
            this.lang = lang;
            return this;
        }

        public Build setIsCN(int isCN) {
            this.isCN = isCN;
            return this;
        }

        public Build setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        public Build setVideos(List<String> videos) {
            this.videos = videos;
            return this;
        }

        public Build setHashTagList(List<String> hashTagList) {
            this.hashTagList = hashTagList;
            return this;
        }


        public Build setState(String state) {
            this.mState = state;
            return this;
        }

        public Build setQuery(String query) {
            this.query = query;
            return this;
        }

        public Build setTemplateId(String templateId) {
            this.templateId = templateId;
            return this;
        }

        public Build setShareType(Constant.ShareType shareType) {
            this.shareType = shareType;
            return this;
        }
    }

    /**
     * The only setter on ShareInfo itself; it replaces the url after construction.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
