/*
 * Keeps, for each logged-in user, a recommend name and a map of remark names keyed by encoded
 * phone number, used to pick the sender name for contact-share messages.
 * asyncGetRemarkNameWithCase loads the cached JSON from disk on a background thread. It calls
 * asyncGetRemarkName when there is no cache or the cache is over a day old. onSuccess replaces the
 * in-memory state and writes it back with a timestamp, and updateRemarkNameInfoMap merges local
 * edits and rewrites the cache. The cache key is TAG followed by the current user id, so each
 * account has its own copy.
 */
package com.taobao.share.core.contacts.share;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.contacts.common.ContactUtils;
import com.taobao.contacts.data.member.ContactMember;
import com.taobao.share.core.contacts.mtop.request.ComTaobaoRedbullContactsGetremarknameRequest;
import com.taobao.share.core.contacts.mtop.response.getremarkname.ComTaobaoRedbullContactsGetremarknameResponse;
import com.taobao.share.core.contacts.mtop.response.getremarkname.ComTaobaoRedbullContactsGetremarknameResponseData;
import com.taobao.share.core.contacts.mtop.response.getremarkname.GetRemarknameFriendInfo;
import com.taobao.share.multiapp.ShareBizAdapter;
import com.taobao.tao.log.TLog;
import com.taobao.tao.remotebusiness.IRemoteListener;
import com.taobao.tao.remotebusiness.RemoteBusiness;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import mtopsdk.mtop.common.MtopListener;
import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MethodEnum;
import mtopsdk.mtop.domain.MtopResponse;
import mtopsdk.mtop.intf.MtopBuilder;

public class GetRemarkNameBusiness implements IHandleDataInfo, IRemoteListener {
    private static final String TAG = "GetRemarkNameBusiness";

    /**
     * Name currently offered to the user. updateRecommendNameInMemory and updateRemarkNameInfoMap
     * change it without persisting it.
     */
    private String mRecommendName;
    /**
     * Only this value, not mRecommendName, is written to the cache in updateRemarkNameInfoMap, so
     * in-memory edits of the recommend name are not stored.
     */
    private String mInitRecommendName;// 需要存储在硬盘的文案
    private static final long MAX_TIME_SPAN = 86400000;// 1天对应的时间
    /**
     * Keys are phone numbers in the form ContactUtils.encodeNumber returns. The map can become
     * null when a cached or remote payload has no friend info.
     */
    private HashMap<String,GetRemarknameFriendInfo> mMarkNameMap = new HashMap<String,GetRemarknameFriendInfo>();
    private Context mContext;

    public GetRemarkNameBusiness(Context context) {
        this.mContext = context;
    }

    public void asyncGetRemarkNameWithCase() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // 先读出来设置文案及备注名
               String jsonString = ContactUtils.persistentLoad(mContext, TAG+ShareBizAdapter.getInstance().getLogin().getUserId());
               // A missing or unparseable cache yields null here and falls into the remote-fetch
               // branch.
               ComTaobaoRedbullContactsGetremarknameResponseData responseData = jsonStringToRemarkNameClass(jsonString);
               if(null != responseData){
                   mInitRecommendName = responseData.getRecommendName();
                   mRecommendName = responseData.getRecommendName();
                   mMarkNameMap = responseData.getFriendInfo();
                   // 再判断距离上次网络请求是否大于1天
                   if(isNeedRemoteFetch(responseData.getDateTime())){
                       //进行远程请求
                       asyncGetRemarkName();
                   }
               }else{
                   // 进行远程请求
                   asyncGetRemarkName();
               }
                return null;
            }
        }.execute();
    }
    
  //执行网络请求
    public void asyncGetRemarkName() {
        ComTaobaoRedbullContactsGetremarknameRequest request = new ComTaobaoRedbullContactsGetremarknameRequest();

        // Builds a GET request tagged with the app TTID. Results arrive asynchronously in
        // onSuccess or onError because this object is registered as the listener.
        MtopBuilder mbuilder = ((MtopBuilder) RemoteBusiness.build(mContext, request, ShareBizAdapter.getInstance().getAppEnv().getTTID())).useWua().reqContext(null);
        mbuilder = mbuilder.reqMethod(MethodEnum.GET);
        RemoteBusiness remoteBusiness = (RemoteBusiness) mbuilder;
        remoteBusiness.setBizId(37);
        remoteBusiness.registeListener((MtopListener) this);
        remoteBusiness.startRequest(ComTaobaoRedbullContactsGetremarknameResponse.class);
    }

    @Override
    public void onError(int requestType, MtopResponse response, Object handle) {
        // Failures are only logged, so the values loaded from the cache stay in use.
        TLog.logd(TAG, "asyncGetRemarkName onError");
    }

    @Override
    public void onSuccess(int requestType, MtopResponse response, BaseOutDo data, Object handle) {
        if (null != data) {
            if (data instanceof ComTaobaoRedbullContactsGetremarknameResponse) {
                ComTaobaoRedbullContactsGetremarknameResponse responseData = (ComTaobaoRedbullContactsGetremarknameResponse) data;
                if(null != (responseData.getData())){
                    mRecommendName = responseData.getData().getRecommendName();
                    mInitRecommendName = mRecommendName;
                    mMarkNameMap = responseData.getData().getFriendInfo();
                    // The timestamp is set before serializing, so the stored JSON records when
                    // this fetch succeeded and drives the next isNeedRemoteFetch check.
                    responseData.getData().setDateTime(new Date().getTime());
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {
                            // 写入硬盘
                           ContactUtils.persistentStore(mContext, remarkNameClassToJsonString(responseData.getData()), TAG+ShareBizAdapter.getInstance().getLogin().getUserId());
                            return null;
                        }
                    }.execute();
                }
            }

        }
    }

    @Override
    public String getRecommendName() {
        return mRecommendName;
    }

    public String getRemarkName(String number) {
        if (null != mMarkNameMap) {
            // Looks up by the encoded number, so raw numbers from contacts match keys stored in
            // that form.
            GetRemarknameFriendInfo info = mMarkNameMap.get(ContactUtils.encodeNumber(number));
            if (null != info) {
                return info.getRemarkName();
            } else {
                return null;
            }
        }
        return null;
    }

    public void updateRemarkNameInfoMap(HashMap<String,GetRemarknameFriendInfo> friendInfoMap) {
        // An empty string means the current recommend name is kept.
        updateRemarkNameInfoMap(friendInfoMap, "");
    }

    public void updateRemarkNameInfoMap(HashMap<String,GetRemarknameFriendInfo> friendInfoMap, String sendContactsURL) {
        // A non-empty sendContactsURL replaces the in-memory recommend name only; the disk copy
        // keeps mInitRecommendName.
        if (!TextUtils.isEmpty(sendContactsURL)) {
            this.mRecommendName = sendContactsURL;
        }
        if (friendInfoMap == null) {
            return;
        }
        // Incoming keys are stored as given, without encodeNumber, so callers must pass them
        // already encoded for getRemarkName to find them. Entries with a null value are skipped.
        for (String key : friendInfoMap.keySet()) {
            GetRemarknameFriendInfo tempInfoTarget = friendInfoMap.get(key);
            if(tempInfoTarget != null){
                updateRemarkNameInfo(key, tempInfoTarget.getRemarkName());
            }
        }
        // 写入硬盘
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                ComTaobaoRedbullContactsGetremarknameResponseData responseData = new ComTaobaoRedbullContactsGetremarknameResponseData();
                // The timestamp is refreshed on every local update, which also postpones the next
                // remote fetch by a day.
                responseData.setDateTime(new Date().getTime());
                responseData.setFriendInfo(mMarkNameMap);
                responseData.setRecommendName(mInitRecommendName);
                ContactUtils.persistentStore(mContext, remarkNameClassToJsonString(responseData), TAG+ShareBizAdapter.getInstance().getLogin().getUserId());
                return null;
            }
        }.execute();
    }

    private void updateRemarkNameInfo(String number, String remarkName) {
        // Empty numbers or remark names are ignored. An existing entry keeps its other fields;
        // only its remark name changes.
        if (!TextUtils.isEmpty(number) && !TextUtils.isEmpty(remarkName)) {
            if (null == mMarkNameMap) {
                mMarkNameMap = new HashMap<String,GetRemarknameFriendInfo>();
            }
            GetRemarknameFriendInfo oldInfo = mMarkNameMap.get(number);
            if (oldInfo == null) {
                oldInfo = new GetRemarknameFriendInfo();
            }
            oldInfo.setRemarkName(remarkName);
            mMarkNameMap.put(number, oldInfo);
        }
    }

    @Override
    public String getRemarkNameWithCase(List<ContactMember> contactMember) {
        // Example: members A (remark name set) and B (no remark name, not a friend) make the loop
        // return the recommend name, or the nick when that is empty. If every member has a remark
        // name or is a friend, null is returned. An empty or null list returns the nick.
        if (null == contactMember || contactMember.size() <= 0) {
            return ShareBizAdapter.getInstance().getLogin().getNick();
        }
        // Until a cache or fetch fills the map, no name is chosen.
        if (null == mMarkNameMap) {
            return null;
        }

        for (ContactMember member : contactMember) {
            if (TextUtils.isEmpty(getRemarkName(member.getNumber()))) {
                if (!member.getIsTaoFriend()) {
                    if(TextUtils.isEmpty(mRecommendName)){
                        return ShareBizAdapter.getInstance().getLogin().getNick();
                    }
                    return mRecommendName;
                }
            }
        }
        return null;
    }

    @Override
    public void updateRecommendNameInMemory(String inputContent) {
        this.mRecommendName = inputContent;
    }

    /**
     * Example: a stamp 25 hours old gives a span of 90,000,000 ms, above the limit, so a fetch is
     * needed. A stamp exactly one day old does not need one.
     */
    public static boolean isNeedRemoteFetch(long lastDateTime) {
        if ((new Date().getTime()) - lastDateTime > MAX_TIME_SPAN) {
            return true;
        } else {
            return false;
        }
    }

    public static String remarkNameClassToJsonString(ComTaobaoRedbullContactsGetremarknameResponseData data) {
        // A serialization failure logs and returns "", which callers then store as the cache
        // content.
        String jsonMember = "";
        try {
            jsonMember = JSON.toJSONString(data);
        } catch (Exception e) {
            TLog.loge(TAG, "remarkNameClassToJsonString error");
        }
        return jsonMember;
    }

    public static ComTaobaoRedbullContactsGetremarknameResponseData jsonStringToRemarkNameClass(String jsonString) {
        ComTaobaoRedbullContactsGetremarknameResponseData remarkNameResponseData = null;
        try {
            // Parse failures log and return null, which asyncGetRemarkNameWithCase treats as no
            // cache.
            remarkNameResponseData = JSON.parseObject(jsonString, ComTaobaoRedbullContactsGetremarknameResponseData.class);
        } catch (Exception e) {
            TLog.loge(TAG, "jsonStringToRemarkNameClass error");
        }
        return remarkNameResponseData;
    }
}
