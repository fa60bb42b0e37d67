/*
 * Defines the social platform and share-type enums plus the result codes used by the social
 * plugin. Each SocialPlatform carries a display name, a share code, an auth code, a helper class
 * name and a name matcher. SocialManager matches configuration keys with findByName and loads the
 * helper class by reflection. ShareType values are matched case-insensitively on their lower
 * names, and ErrCode values are the codes passed to share callbacks.
 */
package com.obterex.sdk.plugin.social;

import android.text.TextUtils;

import com.milavia.sdk.base.interfaces.IDataProcessing;

import java.util.Locale;

public final class Constant {

    private Constant() {
    }

    /**
     * %1$s takes the platform name, so "WeChat" gives
     * "com.obterex.sdk.plugin.social.platform.WeChatSocialHelper". Registration loads that class
     * by reflection, so renaming a constant's name changes which class is loaded.
     */
    static final String SOCIAL_IMP_NAME = "com.obterex.sdk.plugin.social.platform.%1$sSocialHelper";

    /**
     * Codes repeat across constants: Unknown and WhatsApp both have share code 0, and the lookups
     * below return the first declared match.
     */
    public enum SocialPlatform {
        Unknown("unknown", 0, 0),
        WeChatSession("WeChat", 1, 11),
        WeChatTimeline("WeChatTimeline", 2, 0),
        QQSession("QQ", 3, 20),
        QZone("QZone", 4, 0),
        WeiBo("Weibo", 5, 0),
        DouYin("DouYin", 6, 0),
        DouYinContacts("DouYinContacts", 14, 0),
        XHS("XHS", 7, 0),
        BiliBili("BiliBili", 8, 0),
        TikTok("TikTok", 9, 22),
        Facebook("Facebook", 10, 10),
        /**
         * Inside this body, System names the enum constant, not java.lang.System. The matcher
         * accepts "system" or "contacts" in any case, so findByName("Contacts") gives System.
         */
        System("System", 100, 101, new IDataProcessing<String, Boolean>() {
            @Override
            public Boolean callback(String s) {
                return System.lowerName.equalsIgnoreCase(s) || "contacts".equalsIgnoreCase(s);
            }
        }),
        WhatsApp("WhatsApp", 0, 11),
        Google("Google", 13),
        Apple("Apple", 15),
        Line("Line", 18),
        Discord("Discord", 21),
        VK("VK", 12),
        HuaWei("HuaWei", 19),
        Twitter("Twitter", 11, 16),
        TapTap("TapTap", 23),
        Kakao("Kakao", 30),
        DouYinCloud("DouYinCloud", 12, 26, "com.obterex.fpx.social.dy.DouYinCloudHelper",  null)
        ;

        private final String name;
        /**
         * Lower-cased with Locale.ENGLISH so that matching does not depend on the device's default
         * locale.
         */
        private final String lowerName;
        /**
         * The two- and three-argument constructors set this to -1.
         */
        private final int shareCode;
        private final String className;
        private final int authCode;
        /**
         * Decides whether a configuration key names this platform; it is never null after
         * construction.
         */
        private final IDataProcessing<String, Boolean> isSamePlatform;

        SocialPlatform(String name, int shareCode, int authCode) {
            this(name, shareCode, authCode, String.format(SOCIAL_IMP_NAME, name), null);
        }

        /**
         * Auth-only form: the share code is -1 and the helper class name follows SOCIAL_IMP_NAME.
         */
        SocialPlatform(String name, int authCode) {
            this(name, -1, authCode, String.format(SOCIAL_IMP_NAME, name), null);
        }

        SocialPlatform(String name, int authCode, String className) {
            this(name, -1, authCode, className, null);
        }


        SocialPlatform(String name, int shareCode, int authCode, IDataProcessing<String, Boolean> processing) {
            this(name, shareCode, authCode, String.format(SOCIAL_IMP_NAME, name), processing);
        }

        SocialPlatform(String name, int shareCode, int authCode, String className, IDataProcessing<String, Boolean> processing) {
            this.name = name;
            this.lowerName = name.toLowerCase(Locale.ENGLISH);
            this.shareCode = shareCode;
            this.className = className;
            this.authCode = authCode;
            // The default matcher compares the key with lowerName ignoring case, so "wechat" and
            // "WECHAT" both match WeChatSession. lowerName is assigned above, before this matcher
            // is created.
            if (processing == null) {
                processing = new IDataProcessing<String, Boolean>() {
                    @Override
                    public Boolean callback(String s) {
                        return lowerName.equalsIgnoreCase(s);
                    }
                };
            }
            this.isSamePlatform = processing;

        }

        /**
         * Scans in declaration order, so findByShareCode(0) returns Unknown ahead of WhatsApp. An
         * unmatched code returns Unknown rather than null.
         */
        public static SocialPlatform findByShareCode(int shareCode) {
            for (SocialPlatform platform : SocialPlatform.values()) {
                if (platform.shareCode == shareCode) {
                    return platform;
                }
            }
            return Unknown;
        }

        public String getName() {
            return name;
        }

        public int getShareCode() {
            return shareCode;
        }

        public String getClassName() {
            return className;
        }

        /**
         * Compares the display name exactly and case-sensitively, so "WeChat" matches but "wechat"
         * gives Unknown, unlike findByName.
         */
        @Deprecated
        public static SocialPlatform findByLowName(String name) {
            for (SocialPlatform platform : SocialPlatform.values()) {
                if (platform.name.equals(name)) {
                    return platform;
                }
            }
            return Unknown;
        }

        /**
         * Each constant's matcher decides, and the first declared match wins. A null or unmatched
         * name gives Unknown.
         */
        public static SocialPlatform findByName(String name) {
            for (SocialPlatform platform : SocialPlatform.values()) {
                if (platform.equalsByName(name)) {
                    return platform;
                }
            }
            return Unknown;
        }

        public int getAuthCode() {
            return authCode;
        }

        public String getLowerName() {
            return lowerName;
        }

        /**
         * A null result from the matcher counts as no match.
         */
        public boolean equalsByName(String name) {
            Boolean isSame = isSamePlatform.callback(name);
            return isSame != null && isSame;
        }
    }

    /**
     * Lower names are the constant names lower-cased, except IMAGE_TO_URL, which uses
     * "imageToUrl".
     */
    public enum ShareType {
        UNKNOWN, TEXT, URL, IMAGE, VIDEO,
        IMAGE_TO_URL("imageToUrl"),
        CARD
        ;

        private final String lowerName;

        ShareType() {
            this.lowerName = this.name().toLowerCase(Locale.ENGLISH);
        }

        ShareType(String lowerName) {
            this.lowerName = lowerName;
        }

        public String getLowerName() {
            return lowerName;
        }

        /**
         * Matching ignores case, so "IMAGETOURL" finds IMAGE_TO_URL but "image_to_url" does not;
         * null or empty input gives UNKNOWN.
         */
        public static ShareType findByName(String name) {
            if (TextUtils.isEmpty(name)) {
                return UNKNOWN;
            }
            for (ShareType value : values()) {
                if (value.lowerName.equalsIgnoreCase(name)) {
                    return value;
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * Result codes passed as the first argument to ShareCallback; SocialManager itself reports
     * FAIL for rejected requests.
     */
    public static final class ErrCode {
        public static final int OK = 0;
        public static final int FAIL = 1;
        public static final int CANCEL = 2;
        public static final int NOT_SUPPORT = 3;
        public static final int NEED_AUTH = 4;
        public static final int SHARE_TO_PLATFORM = 101;
        public static final int OPEN_PRIVACY = 201;
        public static final int OPEN_TERMS = 202;

        private ErrCode() {
        }
    }
}
