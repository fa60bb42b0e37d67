/*
 * Routes social sharing requests to per-platform helpers that are loaded by reflection and kept in
 * a static map keyed by platform. init reads a JSON object whose keys name platforms and expands
 * some keys to companion platforms. For each platform it calls the helper's static getInstance,
 * initializes the helper with that key's object and registers it. Each share call runs on the UI
 * thread and uses a registered helper, a built-in Twitter or WhatsApp helper, or EmptyShare. It
 * wraps the caller's callback so that results are delivered on the UI thread.
 */
package com.obterex.sdk.plugin.social;

import android.text.TextUtils;

import com.milavia.sdk.base.exceptions.FunException;
import com.milavia.sdk.base.interfaces.IFPCallback;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunReflect;
import com.milavia.sdk.base.utils.thread.ThreadUtil;
import com.obterex.sdk.plugin.social.Constant.ErrCode;
import com.obterex.sdk.plugin.social.Constant.SocialPlatform;
import com.obterex.sdk.plugin.social.login.IBase;
import com.obterex.sdk.plugin.social.platform.TwitterShareHelper;
import com.obterex.sdk.plugin.social.platform.WhatsAppShareHelper;
import com.obterex.sdk.plugin.social.share.EmptyShare;
import com.obterex.sdk.plugin.social.share.ICardShare;
import com.obterex.sdk.plugin.social.share.IShare;
import com.obterex.sdk.plugin.social.share.ShareCallback;
import com.obterex.sdk.plugin.social.share.ShareInfo;
import com.obterex.sdk.plugin.social.upload.UploadImageHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

public class SocialManager {
    private static SocialManager manager;

    static {
        FunLog.logVersion("fp.social.core", "26.7.7", "26.7.7", "29561dae6d350e021e33f80c5907127c375e06f9");
    }

    /**
     * A concurrent map, because registration runs in UI tasks while getAllShareChannel and
     * getSupportShareType read it on the caller's thread. Registering the same platform again
     * replaces the earlier helper.
     */
    private static final Map<SocialPlatform, IBase> SOCIAL_MAP = new ConcurrentHashMap<>();

    public static synchronized SocialManager getInstance() {
        if (manager == null) {
            manager = new SocialManager();
        }
        return manager;
    }

    private SocialManager() {
    }

    /**
     * A null config is ignored. Each key's object goes to every platform that key expands to, so
     * "WeChat" initializes both WeChatSession and WeChatTimeline with the same data.
     */
    public void init(JSONObject config) {
        if (config == null) {
            return;
        }
        ThreadUtil.runOnUI(() -> {
            Iterator<String> keys = config.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (TextUtils.isEmpty(key)) {
                    continue;
                }
                JSONObject data = FunJson.optJObject(config, key);
                SocialPlatform social = SocialPlatform.findByName(key);
                List<SocialPlatform> list = resolveRegisterPlatforms(social);
                // Unknown keys are logged and skipped without stopping the loop.
                if (list.isEmpty()) {
                    FunLog.w("SocialManager init " + key + ",err: unknown platform");
                    continue;
                }
                for (SocialPlatform platform : list) {
                    // Failures are caught per platform, so one failing helper leaves the others
                    // registered.
                    try {
                        registerPlatform(platform, data);
                    } catch (Exception e) {
                        FunLog.w("SocialManager init " + key + " -> " + platform.getName() + ",err:" + e.getMessage());
                    }
                }
            }
        });
    }


    /**
     * A null shareInfo is reported through the caller's callback directly. An exception from
     * lookup or sharing is only logged, so in that case the callback may never fire.
     */
    public void shareText(SocialPlatform shareType, ShareInfo shareInfo, ShareCallback callback) {
        ThreadUtil.runOnUI(() -> {
            try {
                if (shareInfo == null) {
                    callback.callback(ErrCode.FAIL, "shareInfo is null");
                    return;
                }
                // getShare never returns null: unregistered platforms fall back to the Twitter or
                // WhatsApp helper or to EmptyShare.
                getShare(shareType).shareText(shareInfo, getCallback(callback));
            } catch (Exception e) {
                FunLog.w("SocialManager shareText shareType:" + shareType.getName() + ",err:" + e.getMessage());
            }
        });
    }

    /**
     * Same flow as shareText, dispatching to shareUrl.
     */
    public void shareUrl(SocialPlatform shareType, ShareInfo shareInfo, ShareCallback callback) {
        ThreadUtil.runOnUI(() -> {
            try {
                if (shareInfo == null) {
                    callback.callback(ErrCode.FAIL, "shareInfo is null");
                    return;
                }
                getShare(shareType).shareUrl(shareInfo, getCallback(callback));
            } catch (Exception e) {
                FunLog.w("SocialManager shareUrl shareType:" + shareType.getName() + ",err:" + e.getMessage());
            }
        });
    }

    /**
     * Same flow as shareText, dispatching to shareImages.
     */
    public void shareImages(SocialPlatform shareType, ShareInfo shareInfo, ShareCallback callback) {
        ThreadUtil.runOnUI(() -> {
            try {
                if (shareInfo == null) {
                    callback.callback(ErrCode.FAIL, "shareInfo is null");
                    return;
                }
                getShare(shareType).shareImages(shareInfo, getCallback(callback));
            } catch (Exception e) {
                FunLog.w("SocialManager shareImages shareType:" + shareType.getName() + ",err:" + e.getMessage());
            }
        });
    }

    /**
     * Same flow as shareText, dispatching to shareVideo.
     */
    public void shareVideo(SocialPlatform shareType, ShareInfo shareInfo, ShareCallback callback) {
        ThreadUtil.runOnUI(() -> {
            try {
                if (shareInfo == null) {
                    callback.callback(ErrCode.FAIL, "shareInfo is null");
                    return;
                }
                getShare(shareType).shareVideo(shareInfo, getCallback(callback));
            } catch (Exception e) {
                FunLog.w("SocialManager shareVideo shareType:" + shareType.getName() + ",err:" + e.getMessage());
            }
        });
    }

    /**
     * Shares a local image as a link by uploading it through UploadImageHelper and sharing the
     * returned URL with shareUrl. Fails with FAIL when the images are missing, when no sharing
     * helper exists, or when no upload config is set.
     */
    public void shareImageUrl(SocialPlatform shareType, ShareInfo shareInfo, ShareCallback callback) {
        ThreadUtil.runOnUI(() -> {
            if (shareInfo == null) {
                callback.callback(ErrCode.FAIL, "shareInfo is null");
                return;
            }
            ShareCallback shareCallback = getCallback(callback);
            if (shareInfo.getImages() == null || shareInfo.getImages().isEmpty()) {
                shareCallback.callback(ErrCode.FAIL, "images is null");
                return;
            }
            try {
                IShare share = getShare(shareType);
                // EmptyShare means there is neither a registered helper nor a Twitter or WhatsApp
                // fallback for this platform.
                if (share instanceof EmptyShare) {
                    shareCallback.callback(ErrCode.FAIL, "not support ImageUrl type");
                } else if (UploadImageHelper.getInstance().getConfig() == null) {
                    shareCallback.callback(ErrCode.FAIL, "not support ImageUrl type");
                } else {
                    JSONObject parse = new JSONObject();
                    FunJson.put(parse, "imageFilePath", shareInfo.getImages().get(0));
                    // Runs asynchronously. The returned URL is written into the caller's shareInfo
                    // before sharing, so this call changes that object.
                    UploadImageHelper.getInstance().getShareUrl(shareInfo, new IFPCallback<String, Integer>() {
                        @Override
                        public void onSuccess(String result) {
                            shareInfo.setUrl(result);
                            share.shareUrl(shareInfo, shareCallback);
                        }

                        @Override
                        public void onFail(Integer errorCode, FunException e) {
                            // Upload failures pass on the upload helper's own error code rather
                            // than FAIL.
                            shareCallback.callback(errorCode, e.getMessage());
                        }
                    });
                }
            } catch (Exception e) {
                shareCallback.callback(ErrCode.FAIL, e.getMessage());
                FunLog.w("SocialManager shareImages shareType:" + shareType.getName() + ",err:" + e.getMessage());
            }
        });
    }


    /**
     * Card sharing uses only registered helpers that implement ICardShare, with no Twitter or
     * WhatsApp fallback.
     */
    public void shareCard(SocialPlatform socialPlatform, ShareInfo shareInfo, ShareCallback callback) {
        ThreadUtil.runOnUI(() -> {
            if (shareInfo == null) {
                callback.callback(ErrCode.FAIL, "shareInfo is null");
                return;
            }
            getCardShare(socialPlatform).shareCard(shareInfo, getCallback(callback));
        });
    }

    /**
     * Only registered platforms that can share are included: by key when getShare serves it, and by
     * the platform each sharing instance reports.
     */
    public Set<SocialPlatform> getAllShareChannel() {
        Set<SocialPlatform> platformSet = new HashSet<>();
        for (Map.Entry<SocialPlatform, IBase> entry : SOCIAL_MAP.entrySet()) {
            // A Twitter or WhatsApp key counts whenever it is registered, because getShare
            // supplies a fallback even if its helper is not an IShare.
            if (!(getShare(entry.getKey()) instanceof EmptyShare)) {
                platformSet.add(entry.getKey());
            }
            if (entry.getValue() instanceof IShare) {
                platformSet.add(entry.getValue().getSocialPlatform());
            }
        }
        return platformSet;
    }

    /**
     * Collects the platforms whose registered IShare helper lists the type. Twitter and WhatsApp
     * are added when their built-in helpers list it, whether or not they are registered.
     */
    public Set<SocialPlatform> getSupportShareType(Constant.ShareType shareType) {
        Set<SocialPlatform> platformSet = new HashSet<>();
        // With an upload config, shareImageUrl performs an image-to-URL share as a URL share, so
        // platforms are matched on URL support. Without a config, IMAGE_TO_URL is looked up as it
        // is.
        if (shareType == Constant.ShareType.IMAGE_TO_URL && UploadImageHelper.getInstance().getConfig() != null) {
            shareType = Constant.ShareType.URL;
        }
        for (IBase social : SOCIAL_MAP.values()) {
            if (social instanceof IShare) {
                List<Constant.ShareType> supportShareType = ((IShare) social).getSupportShareType();
                // A helper that returns null is treated as supporting nothing.
                if (supportShareType != null && supportShareType.contains(shareType)) {
                    platformSet.add(social.getSocialPlatform());
                }
            }
        }
        if (TwitterShareHelper.getShareInstance().getSupportShareType().contains(shareType)) {
            platformSet.add(SocialPlatform.Twitter);
        }
        if (WhatsAppShareHelper.getInstance().getSupportShareType().contains(shareType)) {
            platformSet.add(SocialPlatform.WhatsApp);
        }
        return platformSet;
    }

    /**
     * Returns the platform plus its companion: WeChatSession adds WeChatTimeline, QQSession adds
     * QZone and DouYin adds DouYinContacts. Null or Unknown gives an empty list, which init logs
     * as an unknown platform.
     */
    private List<SocialPlatform> resolveRegisterPlatforms(SocialPlatform social) {
        if (social == null || social == SocialPlatform.Unknown) {
            return Collections.emptyList();
        }
        List<SocialPlatform> list = new ArrayList<>();
        list.add(social);
        switch (social) {
            case WeChatSession:
                list.add(SocialPlatform.WeChatTimeline);
                break;
            case QQSession:
                list.add(SocialPlatform.QZone);
                break;
            case DouYin:
                list.add(SocialPlatform.DouYinContacts);
                break;
            default:
                break;
        }
        return list;
    }

    /**
     * getInstance is called on the class named by getClassName. init runs before the put, so a
     * helper whose init throws is not registered.
     */
    private void registerPlatform(SocialPlatform social, JSONObject data) {
        if (social == null || social == SocialPlatform.Unknown) {
            return;
        }
        IBase base = (IBase) FunReflect.callStatic(social.getClassName(), "getInstance");
        if (base == null) {
            FunLog.w("SocialManager registerPlatform " + social.getName() + ",err: instance is null");
            return;
        }
        base.init(data);
        SOCIAL_MAP.put(social, base);
    }

    /**
     * Returns EmptyShare for unregistered platforms and for helpers without card support.
     */
    private ICardShare getCardShare(SocialPlatform socialPlatform) {
        IBase base = SOCIAL_MAP.get(socialPlatform);
        if (base instanceof ICardShare) {
            return (ICardShare) base;
        }
        return EmptyShare.getInstance();
    }

    /**
     * A registered IShare helper wins. Otherwise Twitter and WhatsApp get their built-in helpers
     * and every other platform gets EmptyShare, which callers test with instanceof.
     */
    private IShare getShare(SocialPlatform shareType) {
        IBase base = SOCIAL_MAP.get(shareType);
        if (base instanceof IShare) {
            return (IShare) base;
        }
        switch (shareType) {
            case Twitter:
                return TwitterShareHelper.getShareInstance();
            case WhatsApp:
                return WhatsAppShareHelper.getInstance();
        }
        return EmptyShare.getInstance();
    }

    /**
     * The wrapper drops results when the caller passed null; otherwise it re-posts the callback to
     * the UI thread, so helpers may report from any thread.
     */
    private ShareCallback getCallback(ShareCallback callback) {
        return (errCode, message) -> {
            if (callback == null) {
                return;
            }
            ThreadUtil.runOnUI(() -> callback.callback(errCode, message));
        };
    }

    /**
     * Looks up the platform helper instance by name without registering or initializing it.
     */
    public IBase getSocialPlatform(String name) {
        // An unmatched name resolves to Unknown, whose class name SOCIAL_IMP_NAME builds from
        // "unknown".
        return (IBase) FunReflect.callStatic( SocialPlatform.findByName(name).getClassName(), "getInstance");
    }
}
