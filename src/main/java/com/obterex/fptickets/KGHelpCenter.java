/*
 * Presents a help-center and ticket web view and reports what it does through one host callback.
 * initWithConfig must run first: it stores the callback and builds the shared KGConfig, and until
 * then the open and request methods only log an error and return. openHelpCenter and openTickets
 * copy per-call parameters into that shared config, show a KGFAQViewImpl when a URL is available,
 * and remember it so cleanAllNativeView can close every open view later. requestUnreadMessage asks
 * ApiManager for new notices and passes the result back through the same callback. Results and BI
 * events alike are wrapped by buildJson and told apart by their "type" field.
 */
package com.obterex.fptickets;

import android.content.res.Configuration;
import android.text.TextUtils;

import com.milavia.sdk.base.FunSdk;
import com.milavia.sdk.base.log.FunLog;
import com.milavia.sdk.base.utils.FunJson;
import com.milavia.sdk.base.utils.FunViewManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class KGHelpCenter {

    /**
     * Created on the first Instance() call with a plain null check, then reused for the life of
     * the process.
     */
    private static KGHelpCenter INSTANCE;

    public final static String _TAG="[sdk-log-help]";

    static {
        // Runs once when the class is loaded, so the version line is logged even if initWithConfig
        // is never called.
        FunLog.logVersion("fp.helpCenter", "26.7.9", "26.7.9", "7b0e526942c48808157daf38987e05b5e3b62605");
    }

    /**
     * Null until initWithConfig; every result and BI event leaves this class through it.
     */
    private FPHCCallbackHandler mCallback;

    /**
     * One mutable config shared by all calls, so each open or request call overwrites fields that
     * later calls and reports then read.
     */
    private KGConfig mConfig;

    public static KGHelpCenter Instance() {
        if (INSTANCE == null) {
            INSTANCE = new KGHelpCenter();
        }
        return INSTANCE;
    }
    /**
     * Holds every view shown by the open methods; only cleanAllNativeView empties it.
     */
    private final List<KGFAQViewImpl> currentWeb= new ArrayList<>();


    /**
     * configJson must be non-null because its toString() is logged. A second call builds a fresh
     * KGConfig, which drops values set by earlier open calls.
     */
    public void initWithConfig(JSONObject configJson, FPHCCallbackHandler callback) {

        this.mCallback=callback;
        mConfig=new KGConfig();
        mConfig.parseConfig(configJson);

        FunLog.w(_TAG,"[KGHelpCenter|initWithConfig]==> configJson:"+configJson.toString());

    }



    /**
     * With null jsonParams the config keeps whatever earlier calls left in it. Scene defaults to 0
     * here but to 1 in openTickets.
     */
    public void openHelpCenter(JSONObject jsonParams) {
        if(mConfig==null){
            FunLog.e(_TAG,"FPTickets init set config");
            return;
        }
        if(jsonParams!=null){
            mConfig.entrance=jsonParams.optInt("entrance",0);
            mConfig.biTrackKey=mConfig.getBiTrackKey();
            mConfig.scene=jsonParams.optInt("scene",0);
            mConfig.payAmount=jsonParams.optDouble("pay_amount",0.0);
            mConfig.avatar=jsonParams.optString("avatarURL","");

            applyUserInfo(jsonParams);

            // json_data is kept as a raw string. When the key is absent it is reset to "{}", so an
            // earlier call's data is not carried over.
            if(jsonParams.has("json_data")){
                mConfig.jsonData=jsonParams.optString("json_data");
            }else {
                mConfig.jsonData = "{}";
            }
        }

        // With an empty URL no view is shown, yet the open event below is still reported with that
        // empty URL.
        if (!TextUtils.isEmpty(mConfig.getHelpCenterUrl())){
            KGFAQViewImpl viewImpl=new KGFAQViewImpl(FunSdk.getActivity(), mConfig.getHelpCenterUrl(), true,isLandscape());
            FunViewManager.showView(viewImpl);
            currentWeb.add(viewImpl);

        }

        BiWindowReport(0,mConfig.getHelpCenterUrl());
    }



    /**
     * Works like openHelpCenter, but avatarURL is not read, so the avatar keeps whatever an
     * earlier call set.
     */
    public void openTickets(JSONObject jsonParams) {
        if(mConfig==null){
            FunLog.e(_TAG,"FPTickets init set config");
            return;
        }
        if(jsonParams!=null){
            mConfig.biTrackKey=mConfig.getBiTrackKey();
            mConfig.scene=jsonParams.optInt("scene",1);
            mConfig.payAmount=jsonParams.optDouble("pay_amount",0.0);
            mConfig.entrance=jsonParams.optInt("entrance",0);
            applyUserInfo(jsonParams);

            if(jsonParams.has("json_data")){
                mConfig.jsonData=jsonParams.optString("json_data");
            }else {
                mConfig.jsonData = "{}";
            }

        }

        if (!TextUtils.isEmpty(mConfig.getHelpCenterUrl())){
            KGFAQViewImpl viewImpl=new KGFAQViewImpl(FunSdk.getActivity(), mConfig.getHelpCenterUrl(), true,isLandscape());
            FunViewManager.showView(viewImpl);
            currentWeb.add(viewImpl);
        }

        BiWindowReport(0,mConfig.getHelpCenterUrl());

    }

    /**
     * With null jsonParams nothing is reported or requested. Otherwise it sends a "loading" BI
     * event first and then delivers the notice result asynchronously.
     */
    public void requestUnreadMessage(JSONObject jsonParams) {
        if(mConfig==null){
            FunLog.e(_TAG,"FPTickets init set config");
            return;
        }
        if(jsonParams!=null){

            mConfig.scene=jsonParams.optInt("scene",1);
            applyUserInfo(jsonParams);
            if(jsonParams.has("json_data")){
                mConfig.jsonData=jsonParams.optString("json_data");
            }else {
                mConfig.jsonData = "{}";
            }
            BiMsgReport(0,0);

            // The listener's type argument becomes the "message" field, and "unread" becomes the
            // "type" field of the envelope.
            getNoticeMsg((code, type, data) -> {
                FunLog.w(_TAG,"[KGHelpCenter|getNoticeMsg]==> code: "+code);
                mCallback.onCallback(buildJson(code,"unread",type,data));
            });
        }

    }

    /**
     * Only keys present in jsonParams overwrite the config, so missing keys keep values from
     * earlier calls or from initWithConfig.
     */
    private void applyUserInfo(JSONObject jsonParams) {

        if(jsonParams.has("lang")){
            mConfig.lang=jsonParams.optString("lang","");
        }

        if(jsonParams.has("serverId")){
            mConfig.serverId=jsonParams.optString("serverId","");
        }

        if(jsonParams.has("accountId")){
            mConfig.accountId=jsonParams.optString("accountId","");
        }

        if(jsonParams.has("role_id")){
            mConfig.roleId=jsonParams.optString("role_id","");
        }

        if(jsonParams.has("role_name")){
            mConfig.roleName=jsonParams.optString("role_name","");
        }
    }
    /**
     * Reads the orientation of FunSdk's current activity when the view is created.
     */
    private boolean isLandscape(){
        return FunSdk.getActivity().getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE;
    }

    // 获取新消息
    public void getNoticeMsg(ApiManager.OnGetNewNoticeListener callback) {
        // Any Throwable thrown while starting the request is logged and swallowed, and in that
        // case this method does not call the listener.
        try {
            ApiManager.getNewNotice(callback);
        }catch (Throwable e){
            FunLog.w(_TAG,"getNoticeMsg error: "+e.getMessage());
        }

    }

    public FPHCCallbackHandler getCallback() {

        return mCallback;
    }

    public KGConfig getConfig() {
        return mConfig;
    }

    /**
     * Builds the envelope {code, type, message, data}; the parameter named async is what goes
     * under "type". For example, buildJson(0,"bi","ok",target) is how every BI event here is sent.
     */
    public static JSONObject buildJson(int code,String async,String msg,JSONObject data){
        JSONObject tempJson=new JSONObject();
        FunJson.put(tempJson,"code",code);
        FunJson.put(tempJson,"type",async);
        FunJson.put(tempJson,"message",msg);
        FunJson.put(tempJson,"data",data);
        return tempJson;
    }

    public final static String GROUP_VIEW_ID=KGHelpCenter.class.getName();

    /**
     * The close event is sent once for the whole batch and only when views were tracked, so a
     * second call in a row reports nothing.
     */
    public void cleanAllNativeView(){
        if(currentWeb.size()>0){
            for(KGFAQViewImpl viewImpl:currentWeb){
                if(viewImpl!=null){
                    viewImpl.closeCurrentView();
                }
            }
            currentWeb.clear();
            BiWindowReport(1,mConfig.getHelpCenterUrl());
        }
    }

    /**
     * A non-null callback comes from initWithConfig, which also sets mConfig. "window" is 1 only
     * when entrance is 0, so entrance 2 gives 0. Action 0 maps to "open" and any other value maps
     * to "close".
     */
    private void BiWindowReport(int action,String url){
        if(mCallback!=null){
            JSONObject target=new JSONObject();
            FunJson.put(target,"event","tag_msg");

            JSONObject detail=new JSONObject();
            FunJson.put(detail,"sys_name","tag_msg");
            FunJson.put(detail,"datafrom","sdk");
            FunJson.put(detail,"position","window");
            FunJson.put(detail,"track_key",mConfig.biTrackKey);
            FunJson.put(detail,"window",mConfig.entrance==0?1:0);
            FunJson.put(detail,"action",action==0?"open":"close");
            FunJson.put(detail,"origin","");
            FunJson.put(detail,"url",url);
            FunJson.put(target,"detail",detail);

            mCallback.onCallback(buildJson(0,"bi","ok",target));
        }
    }

    /**
     * track_key is whatever the last open call or the config set, because requestUnreadMessage
     * does not refresh it. Action 0 maps to "loading" and any other value to "turnback"; result is
     * passed through unchanged.
     */
    public void BiMsgReport(int action,int result){
        if(mCallback!=null){
            JSONObject target=new JSONObject();
            FunJson.put(target,"event","tag_msg");

            JSONObject detail=new JSONObject();
            FunJson.put(detail,"sys_name","tag_msg");
            FunJson.put(detail,"datafrom","sdk");
            FunJson.put(detail,"position","newmsg_request");
            FunJson.put(detail,"track_key",mConfig.biTrackKey);
            FunJson.put(detail,"action",action==0?"loading":"turnback");
            FunJson.put(detail,"origin","");
            FunJson.put(detail,"result",result);
            FunJson.put(target,"detail",detail);

            mCallback.onCallback(buildJson(0,"bi","ok",target));
        }
    }

    /**
     * Same event shape as BiMsgReport, with position "upload_file".
     */
    public void BiFileUploadReport(int action, int result) {
        if(mCallback!=null){
            JSONObject target=new JSONObject();
            FunJson.put(target,"event","tag_msg");

            JSONObject detail=new JSONObject();
            FunJson.put(detail,"sys_name","tag_msg");
            FunJson.put(detail,"datafrom","sdk");
            FunJson.put(detail,"position","upload_file");
            FunJson.put(detail,"track_key",mConfig.biTrackKey);
            FunJson.put(detail,"action",action==0?"loading":"turnback");
            FunJson.put(detail,"origin","");
            FunJson.put(detail,"result",result);
            FunJson.put(target,"detail",detail);

            mCallback.onCallback(buildJson(0,"bi","ok",target));
        }
    }

    /**
     * Requires initWithConfig to have run. Null or empty values are ignored, so the current
     * language stays.
     */
    public void updateLang(String lang) {
        if(!TextUtils.isEmpty(lang)){
            getConfig().lang=lang;
        }
    }
}
