/*
 * Holds the wording and agreement links for the privacy pop-up, merging server data with local
 * defaults. The constructor reloads the last server JSON cached in shared preferences and feeds it
 * to handleRemotePrivacyInfo, which fills agreementsMap and rebuilds PrivacyPopInfo. Each text
 * getter prefers a non-empty server value and otherwise falls back to a string resource.
 * getPrivacyTerm reads the server map when it has any entry, otherwise the local
 * FPLocalPrivacyTerms set through setPrivacyTerms. getPrivacyJson assembles everything into one
 * JSON object for the pop-up, and switches to update wording once agreePrivacy has persisted that
 * the user has already agreed.
 */
package com.obterex.sdk.privacy;

import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.interfaces.IDataProcessing;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunLanguageUtils;
import com.milavia.sdk.base.utils.FunResUtil;
import com.milavia.sdk.base.utils.FunSPref;
import com.obterex.sdk.privacy.bean.FPLocalPrivacyTerms;
import com.obterex.sdk.privacy.bean.FPPrivacyTerm;
import com.obterex.sdk.privacy.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 * desc   : 隐私政策弹窗 数据
 * </pre>
 */
public class PrivacyInfoManager {

    /**
     * Shared-preferences key under which the raw server JSON is cached.
     */
    public static final String PRIVACY_INFO_SP = "privacy_info_sp";
    /**
     * Local fallback links. They must be set before getPrivacyTerm runs while agreementsMap is
     * empty, because that branch dereferences them.
     */
    private FPLocalPrivacyTerms mPrivacyTerms;

    /**
     * Server agreements keyed by name, such as "privacy_policy". Once it holds any entry, local
     * links are ignored for every name, so a name missing from the map yields null.
     */
    private Map<String, FPPrivacyTerm> agreementsMap = new HashMap<>();
    /**
     * Null until server data has been handled; while null, every getter returns its resource
     * fallback.
     */
    private PrivacyPopInfo privacyPopInfo;
    private static final String Key_Sp_Is_Privacy_First = "Key_Sp_Is_Privacy_First";
    /**
     * Three states: null means the flag has not yet been read from preferences.
     */
    private Boolean isFirst = null;

    /**
     * The cached JSON is passed with local=true, so it is not written back to preferences.
     */
    public PrivacyInfoManager() {
        String jsonStr = FunSPref.getStr(FunSdk.getActivity(), PRIVACY_INFO_SP);
        if (!TextUtils.isEmpty(jsonStr)) {
            handleRemotePrivacyInfo(true, FunJson.toJObject(jsonStr));
        }
    }

    public FPLocalPrivacyTerms getPrivacyTerms() {
        return mPrivacyTerms;
    }

    public PrivacyInfoManager setPrivacyTerms(FPLocalPrivacyTerms mPrivacyTerms) {
        this.mPrivacyTerms = mPrivacyTerms;
        return this;
    }

    /**
     * The same pattern applies to the getters below: use the server text when it is present and
     * non-empty, otherwise use the resource string.
     */
    public String getPopTitle() {
        if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.popTitle)) {
            return privacyPopInfo.popTitle;
        } else {
            return FunResUtil.getString("fp_privacy_policy__popup_title");
        }
    }

    /**
     * Used by getPrivacyJson only after the first agreement, and only when the server sent this
     * title.
     */
    public String getCnUpdatePopTitle() {
        if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.cnUpdateTitle)) {
            return privacyPopInfo.cnUpdateTitle;
        } else {
            return FunResUtil.getString("fp_privacy_policy__cn_update_popup_title");
        }
    }

    /**
     * The fallback checks secrecy before subscription: with hasSubscription=true and
     * hasSecrecy=true it returns the secrecy text. Server-supplied content ignores both flags.
     */
    public String getPopContent(boolean hasSubscription,boolean hasSecrecy) {
        if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.popContent)) {
            return privacyPopInfo.popContent;
        } else {
            return hasSecrecy ?  FunResUtil.getString("fp_privacy_policy__tips_content_secrecy") : hasSubscription ?  FunResUtil.getString("fp_privacy_policy__tips_content_with_subscribed") :FunResUtil.getString("fp_privacy_policy__tips_content");
        }
    }

    /**
     * For Korean only krPopAgreeAll is considered, even if popAgree is set. Both paths fall back
     * to the same "agreed and continued" resource that getConfirmAgree also uses.
     */
    public String getPopAgree(boolean isKR) {
        if (isKR) {
            if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.krPopAgreeAll)) {
                return privacyPopInfo.krPopAgreeAll;
            }
        } else if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.popAgree)) {
            return privacyPopInfo.popAgree;
        }
        return FunResUtil.getString("fp_privacy_policy__agreed_and_continued");
    }

    public String getPopDisagree() {
        if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.popDisagree)) {
            return privacyPopInfo.popDisagree;
        } else {
            return FunResUtil.getString("fp_privacy_policy__disagree");
        }
    }

    public String getConfirmAgree() {
        if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.confirmAgree)) {
            return privacyPopInfo.confirmAgree;
        } else {
            return FunResUtil.getString("fp_privacy_policy__agreed_and_continued");
        }
    }

    public String getConfirmExit() {
        if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.confirmExit)) {
            return privacyPopInfo.confirmExit;
        } else {
            return FunResUtil.getString("fp_privacy_policy__exit_game");
        }
    }

    public String getConfirmContent() {
        if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.confirmContent)) {
            return privacyPopInfo.confirmContent;
        } else {
            return FunResUtil.getString("fp_privacy_policy__tips_content_confirm");
        }
    }

    /**
     * Fallback has two steps: server update text, then server pop content, then the update
     * resource string.
     */
    public String getPopUpdatedContent() {
        if (privacyPopInfo != null) {
            if (!TextUtils.isEmpty(privacyPopInfo.popUpdatedContent)) {
                return privacyPopInfo.popUpdatedContent;
            } else if (!TextUtils.isEmpty(privacyPopInfo.popContent)) {
                return privacyPopInfo.popContent;
            }
        }

        return FunResUtil.getString("fp_privacy_policy__tips_content_update");
    }

    /**
     * A server array is returned as is, even when empty. Otherwise three resource checkbox lines
     * are built in fixed order.
     */
    public JSONArray getKrAgreeContent() {
        if (privacyPopInfo != null && privacyPopInfo.krAgreeContent != null) {
            return privacyPopInfo.krAgreeContent;
        } else {
            JSONArray array = new JSONArray();
            array.put(FunResUtil.getString("fp_privacy_policy__ko_check1"));
            array.put(FunResUtil.getString("fp_privacy_policy__ko_check2"));
            array.put(FunResUtil.getString("fp_privacy_policy__ko_check3"));
            return array;
        }
    }

    /**
     * Order is privacy, user, then subscription. getPrivacyTerm yields null for any term without a
     * link before it reaches Utils.add2ListNoNull.
     */
    public List<FPPrivacyTerm> getGlobalPrivacyTerms() {
        List<FPPrivacyTerm> terms = new ArrayList<>();
        Utils.add2ListNoNull(terms, getPrivacyTerm("privacy_policy"));
        Utils.add2ListNoNull(terms, getPrivacyTerm("user_agreement"));
        Utils.add2ListNoNull(terms, getPrivacyTerm("subscription_agreement"));
        return terms;
    }


    /**
     * The CN list uses six names in fixed order, adding children, third-party and secrecy to the
     * global set.
     */
    public List<FPPrivacyTerm> getCnPrivacyTerms() {
        List<FPPrivacyTerm> terms = new ArrayList<>();
        Utils.add2ListNoNull(terms, getPrivacyTerm("privacy_policy"));
        Utils.add2ListNoNull(terms, getPrivacyTerm("user_agreement"));
        Utils.add2ListNoNull(terms, getPrivacyTerm("children_agreement"));
        Utils.add2ListNoNull(terms, getPrivacyTerm("third_agreement"));
        Utils.add2ListNoNull(terms, getPrivacyTerm("secrecy_agreement"));
        Utils.add2ListNoNull(terms, getPrivacyTerm("subscription_agreement"));
        return terms;
    }

    /**
     * Unknown names leave link empty and so return null. A server term with a link but no name
     * gives a term with an empty title.
     */
    public FPPrivacyTerm getPrivacyTerm(final String name) {
        String title = "";
        String link = "";
        // Whether the map is empty picks the source for every name at once, not per name.
        if (agreementsMap.isEmpty()) {
            if ("privacy_policy".equals(name)) {
                title = FunResUtil.getString("fp_privacy_policy__privacy_policy");
                link = getPrivacyTerms().getPrivacyPolicy();
            } else if ("user_agreement".equals(name)) {
                title = FunResUtil.getString("fp_privacy_policy__user_agreement");
                link = getPrivacyTerms().getUserAgreement();
            } else if ("children_agreement".equals(name)) {
                title = FunResUtil.getString("fp_privacy_policy__child_agreement");
                link = getPrivacyTerms().getChildren();
            } else if ("third_agreement".equals(name)) {
                title = FunResUtil.getString("fp_privacy_policy__third_agreement");
                link = getPrivacyTerms().getThirdSDK();
            } else if ("secrecy_agreement".equals(name)) {
                title = FunResUtil.getString("fp_privacy_policy__secrecy_agreement");
                link = getPrivacyTerms().getSecrecy();
            }else if ("subscription_agreement".equals(name)) {
                title = FunResUtil.getString("fp_privacy_policy__subscription_terms");
                link = getPrivacyTerms().getSubscriptionTerm();
            }
        } else {
            FPPrivacyTerm terms = agreementsMap.get(name);
            if (terms != null) {
                title = terms.getName();
                link = terms.getLink();
            }
        }
        // A term exists only when it has a link; for example, local secrecy set to "" gives null.
        return TextUtils.isEmpty(link) ? null : new FPPrivacyTerm(title, link);
    }

    /**
     * 对服务器返回的隐私政策json处理保存
     * 格式如下
     * {
     * "pop_title":"",
     * "cn_pop_updated_title":"",
     * "pop_content"："",
     * "pop_updated_content"："",
     * "pop_agree"："",
     * "pop_disagree":"",
     * "confirm_content":"",
     * "confirm_exit":"",
     * "confirm_agree":"",
     * "kr_pop_agree_all":"",
     * "kr_agree_content":[],
     * "agreements":{
     * "privacy_policy":{...},
     * "user_agreement":{...},
     * ...
     * }
     * }
     *
     * @param local      数据是否来自本地缓存，为false时写入缓存
     * @param jsonObject
     */
    public void handleRemotePrivacyInfo(final boolean local, final JSONObject jsonObject) {
        // Only network data is written, and it is stored whole, so the next constructor rebuilds
        // the same state from it.
        if (!local)
            FunSPref.putStr(FunSdk.getActivity(), PRIVACY_INFO_SP, jsonObject.toString());
        // Each key's nested object becomes an FPPrivacyTerm. Keys already present are overwritten,
        // and keys absent from a later payload keep their earlier entry.
        JSONObject agreementsObj = jsonObject.optJSONObject("agreements");
        if (agreementsObj != null && agreementsObj.length() > 0) {
            Iterator<String> keys = agreementsObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                FPPrivacyTerm privacyTermEntity = new FPPrivacyTerm(agreementsObj.optJSONObject(key));
                agreementsMap.put(key, privacyTermEntity);
            }
        }

        // The pop texts are replaced entirely on every call. Fields missing from the JSON become
        // empty strings through optString, so their getters fall back to resources.
        privacyPopInfo = new PrivacyPopInfo(jsonObject);
    }


    public JSONObject getPrivacyJson() {
        // Korean handling depends only on the locale language being "ko".
        boolean isKR = "ko".equals(FunLanguageUtils.getLocaleLang());
        JSONObject object = new JSONObject();

        // This title is overwritten below on the update path when the server sent an update title.
        FunJson.put(object, "pop_title", getPopTitle());
        // Before the first agreement the normal content is used. Afterwards the update title and
        // updated content are used.
        if (isPrivacyFirst()) {
            FunJson.put(object, "pop_content", getPopContent(PrivacyInternal.Impl.hasSubscription(),PrivacyInternal.Impl.hasSecrecy()));
        } else {
            if (privacyPopInfo != null && !TextUtils.isEmpty(privacyPopInfo.cnUpdateTitle)) {
                FunJson.put(object, "pop_title", getCnUpdatePopTitle());
            }
            // The else branch applies only when updated content, pop content and the update
            // resource are all empty.
            if (!TextUtils.isEmpty(getPopUpdatedContent())) {
                FunJson.put(object, "pop_content", getPopUpdatedContent());
            } else {
                FunJson.put(object, "pop_content", getPopContent(PrivacyInternal.Impl.hasSubscription(),PrivacyInternal.Impl.hasSecrecy()));
            }
        }

        FunJson.put(object, "pop_agree", getPopAgree(isKR));
        FunJson.put(object, "pop_disagree", getPopDisagree());
        FunJson.put(object, "confirm_content", getConfirmContent());
        FunJson.put(object, "confirm_exit", getConfirmExit());
        FunJson.put(object, "confirm_agree", getConfirmAgree());
        // An empty array, including an empty one from the server, leaves "kr_agree_content" out of
        // the result.
        JSONArray kreArray = getKrAgreeContent();
        if (kreArray != null && kreArray.length() > 0) {
            FunJson.put(object, "kr_agree_content", kreArray);
        }

        JSONObject agreementsObj = new JSONObject();
        // The method reference lets Utils resolve each of the six names through getPrivacyTerm,
        // with the same map-or-local choice described above.
        IDataProcessing<String, FPPrivacyTerm> getTerm = this::getPrivacyTerm;
        Utils.addToJsonObject(agreementsObj, "privacy_policy", getTerm);
        Utils.addToJsonObject(agreementsObj, "user_agreement", getTerm);
        Utils.addToJsonObject(agreementsObj, "children_agreement", getTerm);
        Utils.addToJsonObject(agreementsObj, "third_agreement", getTerm);
        Utils.addToJsonObject(agreementsObj, "secrecy_agreement", getTerm);
        Utils.addToJsonObject(agreementsObj, "subscription_agreement", getTerm);

        FunJson.put(object, "agreements", agreementsObj);
        return object;
    }


    /**
     * Read lazily and cached. A missing key defaults to true, so a fresh install counts as first.
     */
    public boolean isPrivacyFirst() {
        if (isFirst == null) {
            isFirst = FunSPref.getBool(FunSdk.getActivity(), Key_Sp_Is_Privacy_First, true);
        }
        return isFirst;
    }

    /**
     * Preferences are written only when the flag is unknown or still true. The cached value then
     * stays false for this instance.
     */
    public void agreePrivacy() {
        if (isFirst == null || isFirst) {
            FunSPref.putBool(FunSdk.getActivity(), Key_Sp_Is_Privacy_First, false);
        }
        isFirst = false;
    }

    /**
     * Server pop-up texts, parsed once per handleRemotePrivacyInfo call. Missing strings are empty
     * and a missing kr_agree_content array is null.
     */
    class PrivacyPopInfo {

        private String popTitle;
        private String cnUpdateTitle;
        private String popContent;
        private String popUpdatedContent;
        private String popAgree;
        private String popDisagree;
        private String confirmContent;
        private String confirmExit;
        private String confirmAgree;
        private String krPopAgreeAll;
        private JSONArray krAgreeContent;

        public PrivacyPopInfo(final JSONObject jsonObject) {
            popTitle = jsonObject.optString("pop_title");
            cnUpdateTitle = jsonObject.optString("cn_pop_updated_title");
            popContent = jsonObject.optString("pop_content");
            popUpdatedContent = jsonObject.optString("pop_updated_content");
            popAgree = jsonObject.optString("pop_agree");
            popDisagree = jsonObject.optString("pop_disagree");
            confirmContent = jsonObject.optString("confirm_content");
            confirmExit = jsonObject.optString("confirm_exit");
            confirmAgree = jsonObject.optString("confirm_agree");
            krPopAgreeAll = jsonObject.optString("kr_pop_agree_all");
            krAgreeContent = jsonObject.optJSONArray("kr_agree_content");
        }

        /**
         * Writes the fields back under the same keys they were parsed from.
         */
        public String toJson() {
            JSONObject object = new JSONObject();
            FunJson.put(object, "pop_title", popTitle);
            FunJson.put(object, "cn_pop_updated_title", cnUpdateTitle);
            FunJson.put(object, "pop_content", popContent);
            FunJson.put(object, "pop_updated_content", popUpdatedContent);
            FunJson.put(object, "pop_agree", popAgree);
            FunJson.put(object, "pop_disagree", popDisagree);
            FunJson.put(object, "confirm_content", confirmContent);
            FunJson.put(object, "confirm_exit", confirmExit);
            FunJson.put(object, "confirm_agree", confirmAgree);
            FunJson.put(object, "kr_pop_agree_all", krPopAgreeAll);
            FunJson.put(object, "kr_agree_content", krAgreeContent);
            return object.toString();
        }
    }


}
