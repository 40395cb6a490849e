/*
 * Sets up page-view tracking for a chat activity. beforeRender takes the page's track config,
 * binds its spm to the launching intent's extras, registers the page name and spm per business
 * type with UTWrapper, copies both into the intent, and then calls enterPage. enterPage takes one
 * of two paths depending on the activity's data URI. Both paths update the static ChatTBSUtil
 * context and report the page name, properties and spm to UT. Calling enterPage before
 * beforeRender runs it with an empty bundle and no config overrides.
 */
package com.taobao.message.chat.track;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taobao.message.chat.page.chat.chatparser.LoadIMBAProfileTransformer;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.URLUtil;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTPageHitHelper;

import java.util.HashMap;
import java.util.Map;

public class ChatUT {


    /**
     * Config key whose default value "1" makes enterPage4IM record the next-page link on every
     * call. Any other value limits that to the first call on this instance, through mSPMFlag.
     */
    private static final String UPDATE_SPM_URL_EVERY_TIME = "update_spm_url_every_time";
    private static final String TAG = "ChatUT";
    private boolean mSPMFlag = true;
    private PageConfigInfo.UserTrackInfo mInfo;
    /**
     * Starts as an empty Bundle so that an early enterPage reads default values; beforeRender
     * replaces it with the container parameters.
     */
    private Bundle mParam = new Bundle();
    private Activity mActivity;

    public ChatUT(Activity activity) {
        this.mActivity = activity;
    }

    public void beforeRender(DynamicContainer container, PageConfigInfo config){
        mInfo = config.userTrack;
        Intent intent = container.getContext().getIntent();
        if (intent != null && mInfo != null) {
            // Overwrites spm on the config object itself, so anything that later reads the same
            // config sees the bound value.
            mInfo.spm = URLUtil.bindParamWith$(mInfo.spm, intent.getExtras());

            // When the key is missing, both registrations are made under "-1".
            int bizType = container.getParam().getInt("bizType", -1);
            UTWrapper.addPageName(String.valueOf(bizType), mInfo.pageName);
            UTWrapper.addSpm(String.valueOf(bizType), mInfo.spm);
            intent.putExtra("mpm_page_spm", mInfo.spm);
            intent.putExtra("mpm_page_name", mInfo.pageName);
        }
        // Set even when the intent or the config is null, so enterPage still receives the
        // container parameters.
        mParam = container.getParam();
        enterPage();
    }

    public void enterPage(){
        MessageLog.e(TAG, "enterPage");
        if (LoadIMBAProfileTransformer.isOfficialUri(mActivity.getIntent().getData())) {
            enterPage4IMBA(mParam);
        }else {
            enterPage4IM(mParam);
        }
    }

    /**
     * page入场埋点处理
     */
    private void enterPage4IMBA(Bundle mBundle) {
        String msgtypeid = "";
        // With a null bundle, msgtypeid stays null. The later mBundle.getInt then throws, and the
        // catch skips every ChatTBSUtil update.
        if(mBundle == null){
            msgtypeid = null;
        }else{
            msgtypeid = mBundle.getString("targetId");
        }
        // Fallback used when there is no config or its page name is null.
        String pageName = UTPageHitHelper.getInstance().getCurrentPageName();
        if (mInfo != null) {
            pageName = mInfo.pageName != null ? mInfo.pageName : pageName;
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, pageName);
            UTAnalytics.getInstance().getDefaultTracker().updatePageName(mActivity, pageName);
            // Copied into a local that is never reassigned so the anonymous map initializer can
            // capture it.
            String msgTmp = msgtypeid;
            UTAnalytics.getInstance().getDefaultTracker().updatePageProperties(mActivity,
                    new HashMap<String, String>() {
                        {
                            put("msgtypeid", msgTmp);
                        }
                    });
            TraceUtils.burySpmCntForCurrentPage(mActivity, mInfo.spm, null);
            ChatTBSUtil.updateSPM(mInfo.spm);
        }
        try {
            // getInt returns 0 for a missing key. Any exception in this block is logged and
            // swallowed, which leaves ChatTBSUtil with its previous values.
            String bizType = String.valueOf(mBundle.getInt("bizType"));

            UTWrapper.record4NextPage(mActivity,bizType, null, null);
            ChatTBSUtil.updatePageName(pageName);
            ChatTBSUtil.updateTarget(Integer.valueOf(bizType), msgtypeid);
            // For a missing key, String.valueOf gives the text "null", which is non-empty, so
            // appendTargetId writes conversationId as "null".
            ChatTBSUtil.updateCCode(String.valueOf(mBundle.get("conversation_code")));

        } catch (Exception e) {
            MessageLog.e("IMBAChatActivityHook", e.toString());
        }
    }

    /**
     * pv 页面模型
     */
    private void enterPage4IM(Bundle mBundle){
        String pageName;
        int bizType = -1;
        String ccode="";
        String targetId = "";
        String source = "";
        boolean isLightChat = false;
        String spm ;
        if(mBundle != null){
            // A bundle without this key gives 0, which counts as a group in ChatTBSUtil. bizType
            // stays -1 only when the bundle is null.
            bizType = mBundle.getInt("bizType");
            ccode = mBundle.getString("ccode");
            targetId = mBundle.getString("targetId");
            source = mBundle.getString("source");
            isLightChat = mBundle.getBoolean("isLightChat", false);
        }

        pageName = UTWrapper.getPageName(isLightChat ? "Page_LiteChat" : "Page_Chat", String.valueOf(bizType));
        spm = UTWrapper.getSpm(String.valueOf(bizType), "0", "0");

        // The configured page name replaces the UTWrapper default only for a non-light chat,
        // whereas the configured spm below also applies to light chats.
        if (mBundle != null && !isLightChat
                && (mInfo != null && !TextUtils.isEmpty(mInfo.pageName))) {
            pageName = mInfo.pageName;
        }
        if (mBundle != null && (mInfo != null && !TextUtils.isEmpty(mInfo.spm))) {
            spm = mInfo.spm;
        }

        //更新页面名称
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this,pageName);
        ChatTBSUtil.updatePageName(pageName);
        ChatTBSUtil.updateTarget(bizType,targetId);
        ChatTBSUtil.updateSPM(spm);
        ChatTBSUtil.updateCCode(ccode);
        // GroupID and ChatID both take the conversation code, and appendTargetId then adds the
        // target keys read from the context set just above.
        Map<String, String> pageProperties = new HashMap<>(1);
        pageProperties.put("GroupID", ccode);
        pageProperties.put("ChatID", ccode);
        pageProperties.put("spm-cnt", spm);
        pageProperties.put("source", source);
        ChatTBSUtil.appendTargetId(pageProperties);

        UTWrapper.record4PageWithSPM(mActivity, pageName, String.valueOf(bizType), spm, pageProperties);
        //ut 上报
        if ("1".equals(ConfigCenterManager.getBusinessConfig(UPDATE_SPM_URL_EVERY_TIME, "1"))) {
            // A bizType of -1 (null bundle) skips the next-page link in both modes.
            if (bizType != -1) {
                UTWrapper.record4NextPage(mActivity, String.valueOf(bizType), null, null);
            }
        } else {
            if (mSPMFlag && bizType != -1) {
                mSPMFlag = false;
                UTWrapper.record4NextPage(mActivity, String.valueOf(bizType), null, null);
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("groupid", ccode);
        map.put("bizspm", spm);
        // Attaches groupid and bizspm as UT parameters to the current page, keyed on this object.
        TraceUtils.buryUtParamForCurrentPage(this, map);

    }
}
