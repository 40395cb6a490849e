/*
 * Singleton that turns share links and stored chat-pop data into a floating chat entry and network
 * calls. callShareBack reads sourceType and un from an incoming URI and, with a valid session,
 * sends a share-back request; addItem2SP timestamps item ids for the lifecycle observer's time
 * window. addChatPop shows the pop from the chatPop model set by setData. A click opens the chat
 * page directly for friends; for others it first creates a temporary relation, retried once on
 * failure. Every request registers this object as listener, and the int request type passed to
 * startRequest is what routes each callback to the right branch.
 */
package com.taobao.share.core.globalpop;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.taobao.android.nav.Nav;
import com.taobao.share.core.config.ShareGlobals;
import com.taobao.share.core.globalpop.constants.Constants;
import com.taobao.share.core.globalpop.network.MtopComTaobaoRelationSharebackRequest;
import com.taobao.share.core.globalpop.network.MtopComTaobaoRelationSharebackResponse;
import com.taobao.share.core.globalpop.network.MtopCreateTempRelationRequest;
import com.taobao.share.core.globalpop.ui.SharePopHelper;
import com.taobao.share.core.globalpop.util.SharedPreferencesUtil;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.share.taopassword.busniess.model.ALChatPopResultModel;
import com.taobao.statistic.TBS;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class ShareUrlProcessor implements IRemoteBaseListener {
    /**
     * Ends with '?', so the query string from getDetailUrl can be appended directly.
     */
    private static final String CHAT_PAGE = "http://tb.cn/n/im/chat?";
    /**
     * Request type codes handed to startRequest and echoed back to onSuccess, onError and
     * onSystemError to tell which request finished.
     */
    public static int CREATE_TEMP_RELATION = 2;
    public static int GET_BANNER_INFO = 1;
    public static int RETRY_CREATE_TEMP_RELATION = 3;
    public static final String TAG = "ShareUrlProcessor";
    /**
     * Set by setData, read by addChatPop, the click handler, gotoMessagePage and
     * createTempRelation, and cleared by destroy.
     */
    public ALChatPopResultModel chatPop;
    /**
     * Class name of the activity from the last intent seen; used as the click event's Type
     * argument and to decide whether getDetailUrl builds anything.
     */
    private String mActivityName;
    private Uri mUri = null;
    private String mSourceType = null;
    /**
     * Exposed through getState; the lifecycle observer ignores every callback while this is false.
     */
    private boolean inited = false;
    public boolean shouldRecordItem = false;

    /**
     * Holder idiom: the instance is created when SingletonHolder is first loaded, which the JVM
     * performs once and thread-safely.
     */
    public static ShareUrlProcessor instance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static ShareUrlProcessor instance = new ShareUrlProcessor();
    }

    /**
     * mSourceType and shouldRecordItem keep their values; only the fields the pop flow reads are
     * reset.
     */
    public void destroy() {
        this.inited = false;
        this.mActivityName = "";
        this.mUri = null;
        this.chatPop = null;
    }

    public void init() {
        // Only flips false to true, so repeated calls leave inited true, but each call still
        // starts another cleanup thread.
        if (!this.inited) {
            this.inited = !this.inited;
        }
        this.shouldRecordItem = true;
        // Purge stale entries in the background shortly after startup
        new Thread(new Runnable() {
            public void run() {
                try {
                    // The cleanup waits about a second; if interrupted, it logs and clears
                    // immediately.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SharedPreferencesUtil.clearInValidData();
            }
        }, ShareUrlProcessor.class.getName()).start();
    }

    /**
     * Stores the current time in epoch milliseconds under the given key, which the observer later
     * parses to check the chat-pop window; empty or null keys are ignored.
     */
    public void addItem2SP(String str) {
        if (!TextUtils.isEmpty(str)) {
            SharedPreferencesUtil.addSharedPreference(str, String.valueOf(System.currentTimeMillis()));
        }
    }

    public void setData(ALChatPopResultModel chatPop) {
        this.chatPop = chatPop;
    }

    public boolean getState() {
        return this.inited;
    }

    /**
     * Returns true on every path; a null intent or one without a component skips the pop entirely.
     */
    public boolean addChatPop(Intent intent) {
        if (intent == null || intent.getComponent() == null) {
            return true;
        }
        this.mActivityName = intent.getComponent().getClassName();
        addChatPop();
        return true;
    }

    private void addChatPop() {
        Log.e("SFAppLifecycleObserve", "addChatPop " + (this.chatPop == null || this.chatPop.userId <= 0));
        // A pop needs a model with a positive userId; anything else is skipped.
        if (this.chatPop == null || this.chatPop.userId <= 0) {
            return;
        }
        String nick = this.chatPop.nick;
        String eventName = this.chatPop.isTFriend ? "Page_Relation_Share_FollowBack_ChatBubble-Friend-Show" : "Page_Relation_Share_FollowBack_ChatBubble-NotFriend-Show";
        SharePopHelper.instance().showOnline(this.chatPop.avatar, nick, eventName, new View.OnClickListener() {
            public void onClick(View view) {
                // The field is read again at click time because destroy or setData may have
                // replaced it since the pop was shown.
                if (ShareUrlProcessor.this.chatPop == null) {
                    return;
                }
                Log.e("SFAppLifecycleObserve", "showOnline onClick " + ShareUrlProcessor.this.chatPop.isTFriend);
                // Friends open the chat page at once; non-friends get a temporary relation first,
                // and gotoMessagePage runs from onSuccess.
                if (ShareUrlProcessor.this.chatPop.isTFriend) {
                    ShareUrlProcessor.this.gotoMessagePage();
                    return;
                }
                String userId = String.valueOf(ShareUrlProcessor.this.chatPop.userId);
                if (!TextUtils.isEmpty(userId)) {
                    ShareUrlProcessor.this.createTempRelation(ShareUrlProcessor.CREATE_TEMP_RELATION);
                }
            }
        });
    }

    /**
     * Builds CHAT_PAGE plus the detail query, e.g. CHAT_PAGE followed by "title=...&shop=...", or
     * CHAT_PAGE alone when there is no detail data. It passes that URL and the user id as extras
     * and navigates to the same URL.
     */
    private void gotoMessagePage() {
        ALChatPopResultModel chatPop = this.chatPop;
        if (chatPop != null && chatPop.userId > 0) {
            long userId = this.chatPop.userId;
            TBS.Ext.commitEvent("Page_Share", 19999, this.chatPop.isTFriend ? "Page_Relation_Share_FollowBack_ChatBubble-Friend-Click" : "Page_Relation_Share_FollowBack_ChatBubble-NotFriend-Click", "Type=" + this.mActivityName);
            String detailUrl = getDetailUrl();
            String url = CHAT_PAGE;
            if (detailUrl != null) {
                url = url + detailUrl;
            }
            Bundle bundle = new Bundle();
            bundle.putString("familyDetailUrl", url);
            try {
                bundle.putLong("amp_uid", userId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            Nav.from(ShareGlobals.getApplication()).withExtras(bundle).toUri(url);
        }
    }

    /**
     * Returns null unless the last activity name equals one of the two detail-page constants and a
     * cached detail JSON exists in the "TB_Detail" preferences.
     */
    private String getDetailUrl() {
        String activityName = this.mActivityName;
        if (activityName == null || (!activityName.equals(Constants.DETAIL_PAGE_URL_OLD) && !this.mActivityName.equals(Constants.DETAIL_PAGE_URL_NEW))) {
            return null;
        }
        String string = ShareGlobals.getApplication().getSharedPreferences("TB_Detail", 0).getString("key：detail_data_for_global_bubble", "");
        if (TextUtils.isEmpty(string)) {
            return null;
        }
        ALDetailAffectionBean bean = (ALDetailAffectionBean) JSON.parseObject(string, ALDetailAffectionBean.class);
        // HashMap iteration order is unspecified, so the parameter order in the result can vary,
        // although the set of keys is fixed.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("title", bean.title);
        hashMap.put("shop", bean.shop);
        hashMap.put("price", bean.price);
        hashMap.put("pic", bean.pic);
        hashMap.put("itemid", bean.itemid);
        hashMap.put("url", bean.url);
        return urlEncodeUTF8(hashMap);
    }

    /**
     * Joins entries as key=value with '&'; only values are encoded, and null becomes empty. For
     * example, title "a b" and a null price give "title=a+b&price=" in map order, and an empty map
     * gives "".
     */
    public static String urlEncodeUTF8(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            // This URLEncoder.encode overload uses the platform default charset rather than naming
            // one.
            sb.append(String.format("%s=%s", entry.getKey(), URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue())));
        }
        return sb.toString();
    }

    /**
     * mUri and mActivityName are overwritten even when no request follows.
     */
    public void callShareBack(Intent intent) {
        if (intent != null && intent.getData() != null) {
            this.mUri = intent.getData();
            if (intent.getComponent() != null) {
                this.mActivityName = intent.getComponent().getClassName();
            }
            Uri uri = this.mUri;
            // getQueryParameter throws on opaque URIs, hence the hierarchical check; both
            // sourceType and un must be non-empty, e.g. "?sourceType=x&un=y", to send the request.
            if (uri != null && uri.isHierarchical()) {
                this.mSourceType = this.mUri.getQueryParameter("sourceType");
                String queryParameter = this.mUri.getQueryParameter("un");
                if (!TextUtils.isEmpty(this.mSourceType) && !TextUtils.isEmpty(queryParameter)) {
                    getOnlieState();
                }
            }
        }
    }

    /**
     * Sender is the logged-in user and receiver is chatPop.userId; the requestType argument
     * decides whether a failure retries or ends with a toast.
     */
    private void createTempRelation(int requestType) {
        ALChatPopResultModel chatPop = this.chatPop;
        if (chatPop != null && chatPop.userId > 0) {
            MtopCreateTempRelationRequest mtopCreateTempRelationRequest = new MtopCreateTempRelationRequest();
            mtopCreateTempRelationRequest.setSendUserId(ShareBizAdapter.getInstance().getLogin().getUserId());
            mtopCreateTempRelationRequest.setReceiceUserId(String.valueOf(this.chatPop.userId));
            RemoteBusiness registeListener = ((RemoteBusiness) ((MtopBuilder) RemoteBusiness.build(mtopCreateTempRelationRequest, ShareBizAdapter.getInstance().getAppEnv().getTTID())).useWua()).registeListener((MtopListener) this);
            registeListener.setBizId(Constants.WX_BIZ_ID);
            registeListener.startRequest(requestType, BaseOutDo.class);
        }
    }

    /**
     * Uses its own code so that a second failure shows a toast instead of retrying again, limiting
     * retries to one.
     */
    private void retryCreateTempRelation() {
        createTempRelation(RETRY_CREATE_TEMP_RELATION);
    }

    private void getOnlieState() {
        // Without a valid session nothing is sent and no callback fires.
        if (ShareBizAdapter.getInstance().getLogin().checkSessionValid()) {
            MtopComTaobaoRelationSharebackRequest mtopComTaobaoRelationSharebackRequest = new MtopComTaobaoRelationSharebackRequest();
            // The whole incoming URI, query included, is sent as the long URL.
            mtopComTaobaoRelationSharebackRequest.setLongUrl(this.mUri.toString());
            RemoteBusiness registeListener = RemoteBusiness.build(mtopComTaobaoRelationSharebackRequest, ShareBizAdapter.getInstance().getAppEnv().getTTID()).registeListener((MtopListener) this);
            registeListener.setBizId(Constants.WX_BIZ_ID);
            registeListener.startRequest(GET_BANNER_INFO, MtopComTaobaoRelationSharebackResponse.class);
        }
    }

    /**
     * Handled the same way as onError: banner failure is only logged, a first relation failure
     * retries, and a retry failure shows an error toast.
     */
    @Override
    public void onSystemError(int requestType, MtopResponse mtopResponse, Object obj) {
        if (requestType == GET_BANNER_INFO) {
            TBS.Ext.commitEvent("Page_Share", 19999, "shareBackFaile", "");
        } else if (requestType == CREATE_TEMP_RELATION) {
            TBS.Ext.commitEvent("Page_Share", 19999, "createTempCvsFaile", "");
            retryCreateTempRelation();
        } else if (requestType == RETRY_CREATE_TEMP_RELATION) {
            TBS.Ext.commitEvent("Page_Share", 19999, "retryCreateTempCvsFaile", "");
            TBToast.makeText(ShareGlobals.getApplication(), "系统异常，请稍后再试").show();
        }
    }

    @Override
    public void onSuccess(int requestType, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object obj) {
        // Only the banner request's success event is recorded here; no pop is shown from this
        // response.
        if (requestType == GET_BANNER_INFO) {
            if (baseOutDo != null && (baseOutDo instanceof MtopComTaobaoRelationSharebackResponse)) {
            }
            TBS.Ext.commitEvent("Page_Share", 19999, "shareBackSucc", "");
        } else if (requestType == CREATE_TEMP_RELATION) {
            TBS.Ext.commitEvent("Page_Share", 19999, "createTempCvsSucc", "");
            // Either relation success, first try or retry, continues to the chat page with the
            // current chatPop.
            gotoMessagePage();
        } else if (requestType == RETRY_CREATE_TEMP_RELATION) {
            TBS.Ext.commitEvent("Page_Share", 19999, "retryCreateTempCvsSucc", "");
            gotoMessagePage();
        }
    }

    @Override
    public void onError(int requestType, MtopResponse mtopResponse, Object obj) {
        if (requestType == GET_BANNER_INFO) {
            TBS.Ext.commitEvent("Page_Share", 19999, "shareBackFaile", "");
        } else if (requestType == CREATE_TEMP_RELATION) {
            TBS.Ext.commitEvent("Page_Share", 19999, "createTempCvsFaile", "");
            // Retrying needs chatPop still set; if destroy cleared it, no retry request is sent.
            retryCreateTempRelation();
        } else if (requestType == RETRY_CREATE_TEMP_RELATION) {
            TBS.Ext.commitEvent("Page_Share", 19999, "retryCreateTempCvsFaile", "");
            TBToast.makeText(ShareGlobals.getApplication(), "系统异常，请稍后再试").show();
        }
    }
}
