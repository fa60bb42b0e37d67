/*
 * Translates the integer media ids carried by announcement links into a fixed set of Platform
 * constants, which the media adapter then turns into labels and icons.
 */
package com.game.yimo.announcement.ui;

import androidx.annotation.Nullable;

public final class AnnouncementMediaCatalog {

    /**
     * Declaration order plays no part in lookup; only fromMediaId decides which id yields which
     * constant.
     */
    public enum Platform {
        BILIBILI,
        TAPTAP,
        DOUYIN,
        OFFICIAL,
        WEIBO,
        WECHAT,
        XIAOHONGSHU,
        DISCORD,
        FACEBOOK,
        INSTAGRAM,
        X,
        YOUTUBE,
    }

    private AnnouncementMediaCatalog() {
    }

    /**
     * Ids 139 and 148 both map to OFFICIAL, and each other listed id maps to exactly one platform;
     * any unlisted id returns null so callers can skip the link.
     */
    @Nullable
    public static Platform fromMediaId(int mediaId) {
        switch (mediaId) {
            case 139:
            case 148:
                return Platform.OFFICIAL;
            case 141:
                return Platform.WECHAT;
            case 140:
                return Platform.WEIBO;
            case 142:
                return Platform.XIAOHONGSHU;
            case 136:
                return Platform.BILIBILI;
            case 137:
                return Platform.TAPTAP;
            case 138:
                return Platform.DOUYIN;
            case 147:
                return Platform.YOUTUBE;
            case 146:
                return Platform.X;
            case 143:
                return Platform.DISCORD;
            case 144:
                return Platform.FACEBOOK;
            case 145:
                return Platform.INSTAGRAM;
            default:
                return null;
        }
    }
}
