/*
 * Builds and keeps the ordered list of typed blackboard cards for a live room. responseConvert
 * turns a JSON payload into intro, banner and timeline entries, and onLoadDefault feeds a built-in
 * payload through that same conversion. The no-arg constructor registers a listener for message
 * type 1023 with the video engine; each such message, once mHasRequest is set, inserts a new
 * timeline item into mDataList and forces a page reload. destroy must be called to unregister that
 * listener. Clone and parcel copies carry only the request and the data list.
 */
package com.taobao.taolive.room.business.blackboard;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.taolive.room.business.BaseListBusiness;
import com.taobao.live4anchor.live.ad.AdLayerBannerDataObj;
import com.taobao.live4anchor.live.ad.AdLayerBannerItem;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysDataObj;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysHeadObj;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysItem;
import com.taobao.live4anchor.live.ad.AdLayerHostSaysNoneObj;
import com.taobao.live4anchor.live.ad.AdLayerLiveIntroDataObj;
import com.taobao.live4anchor.live.business.Saveable;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoRequest;
import com.taobao.taolive.room.utils.JsonUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 黑板Business类
 */
public class BlackboardListBusiness extends
    BaseListBusiness<LiveDetailMessinfoRequest, BlackboardListResponse, TypedObject> implements Saveable {

    /**
     * Handles only type 1023 with a non-null payload, and only while mHasRequest is true. The
     * payload bytes are parsed as JSON and its "notice" string plus the message timestamp become a
     * new timeline item. Any exception, such as a failed cast or parse, is logged through the
     * adapter's log hook when one exists and otherwise dropped.
     */
    private MessageCenter.MessageListener notice = new MessageCenter.MessageListener() {

        @Override
        public void onMessageReceived(int i, Object o) {
            if (i == 1023 && o != null && mHasRequest) {
                try {
                    TLiveMsg msg = (TLiveMsg)o;
                    JSONObject data = JsonUtils.parseObject(
                        new String(msg.data)
                    );
                    if (null != data) {
                        addHostSaysItem(
                            data.getString("notice"),
                            msg.timestamp
                        );
                    }
                } catch (Exception e) {
                    if (TLiveAdapter.getInstance().getTLogAdapter()!=null){
                        TLiveAdapter.getInstance().getTLogAdapter().loge(e.toString(), "parser notice error");
                    }
                }
            }
        }
    };

    /**
     * Registers notice with a filter that passes only type 1023, so notice sees no other message
     * types; the registration lasts until destroy.
     */
    public BlackboardListBusiness() {
        // 注册消息监听
        PelreRixVideoEngine.getInstance().registerMessageListener(notice, new
            MessageFilter2() {

                @Override
                public boolean accept(int messageType) {
                    // 过滤消息类型
                    return messageType == 1023;
                }
            });
    }

    /**
     * Restores state in the same order writeToParcel wrote it: request first, then the data list.
     * It does not register the message listener, so an instance rebuilt from a parcel receives no
     * live notices.
     */
    public BlackboardListBusiness(Parcel parcel) {
        mListRequest = parcel.readParcelable(LiveDetailMessinfoRequest.class.getClassLoader());
        mDataList = parcel.readArrayList(LiveDetailMessinfoRequest.class.getClassLoader());
    }

    @Override
    protected void onReload(LiveDetailMessinfoRequest request) {

    }

    @Override
    protected void onLoadMore(LiveDetailMessinfoRequest request, BlackboardListResponse
        response) {

    }

    @Override
    protected boolean onJudgeEnd(BlackboardListResponse response) {
        // The blackboard is a single page, so every response counts as the end and no load-more
        // follows.
        return true;
    }

    @Override
    protected List<TypedObject> onExtractList(BlackboardListResponse response) {
        // Yields null when the payload had no non-empty blackboard dataList, because
        // responseConvert leaves dataList unset in that case.
        return response.getData().dataList;
    }

    private AdLayerLiveIntroDataObj fetchIntroductionObj(org.json.JSONObject dataObj) {
        AdLayerLiveIntroDataObj liveIntroDataObj = new AdLayerLiveIntroDataObj();
        // Always produces an object; a missing "data" key gives an empty string, since optString
        // falls back to it.
        liveIntroDataObj.data = dataObj.optString("data");
        return liveIntroDataObj;
    }

    /**
     * Returns null when "data" is missing, not an array, or empty, so responseConvert drops the
     * banner card entirely. If an element is not a JSON object, getJSONObject throws, the stack
     * trace is printed and the items read before it are kept.
     */
    private AdLayerBannerDataObj fetchBannerObj(org.json.JSONObject dataObj) {
        AdLayerBannerDataObj bannerDataObj = new AdLayerBannerDataObj();
        JSONArray jsArrayInfo = dataObj.optJSONArray("data");
        if (jsArrayInfo != null && jsArrayInfo.length() > 0) {
            bannerDataObj.bannerList = new ArrayList<AdLayerBannerItem>();
            try {
                for (int i = 0; i < jsArrayInfo.length(); ++i) {
                    org.json.JSONObject itemObj = jsArrayInfo.getJSONObject(i);
                    AdLayerBannerItem item = new AdLayerBannerItem();
                    item.subTitle = itemObj.optString("subTitle");
                    item.title = itemObj.optString("title");
                    item.adUrl = itemObj.optString("adUrl");
                    item.picUrl = itemObj.optString("picUrl");
                    bannerDataObj.bannerList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            return null;
        }
        return bannerDataObj;
    }

    /**
     * Unlike fetchBannerObj this always returns an object; when "data" is missing or empty,
     * hostSaysList stays null, which isHostSaysNone reads as an empty timeline. A non-object
     * element ends the loop, keeping the items read before it.
     */
    private AdLayerHostSaysDataObj fetchHostSaysObj(org.json.JSONObject dataObj) {
        AdLayerHostSaysDataObj hostSaysDataObj = new AdLayerHostSaysDataObj();
        JSONArray jsArrayInfo = dataObj.optJSONArray("data");
        if (jsArrayInfo != null && jsArrayInfo.length() > 0) {
            hostSaysDataObj.hostSaysList = new ArrayList<AdLayerHostSaysItem>();
            try {
                for (int i = 0; i < jsArrayInfo.length(); ++i) {
                    org.json.JSONObject itemObj = jsArrayInfo.getJSONObject(i);
                    AdLayerHostSaysItem item = new AdLayerHostSaysItem();
                    item.timestamp = itemObj.optString("timestamp");
                    // The raw "timestamp" string is parsed as a long and replaced by the display
                    // string StringUtil.parseAdDataAndTime builds from it.
                    item.timestamp = StringUtil.parseAdDataAndTime(
                        StringUtil.parseLong(item.timestamp)
                    );
                    item.txtInfo = itemObj.optString("txtInfo");
                    JSONArray jsimgArray = itemObj.optJSONArray("imgUrlList");
                    // imgUrlList is created only when the key holds an array; an empty array gives
                    // an empty list, a missing key leaves it null.
                    if (jsimgArray != null) {
                        item.imgUrlList = new ArrayList<String>();
                        for (int k = 0; k < jsimgArray.length(); k++) {
                            item.imgUrlList.add(jsimgArray.optString(k));
                        }
                    }
                    hostSaysDataObj.hostSaysList.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hostSaysDataObj;
    }

    /**
     * Each timeline block gets this header ahead of its items or its empty placeholder.
     */
    private void addHostSaysHeader(BlackboardListResponseData data) {
        AdLayerHostSaysHeadObj hostSaysHead = new AdLayerHostSaysHeadObj();
        data.dataList.add(hostSaysHead);
    }

    private boolean isHostSaysNone(BlackboardListResponseData data,
        AdLayerHostSaysDataObj hostSaysDataObj) {
        // True when the list is null or empty; the data argument is not consulted.
        if (hostSaysDataObj.hostSaysList == null || hostSaysDataObj.hostSaysList.size() <= 0) {
            return true;
        }
        return false;
    }

    private void addHostSaysNone(BlackboardListResponseData data) {
        AdLayerHostSaysNoneObj hostSaysNoneObj = new AdLayerHostSaysNoneObj();
        data.dataList.add(hostSaysNoneObj);
    }

    /**
     * Walks mDataList to the first entry of type 1014 or 1015 and inserts the new item at that
     * index. A 1014 entry is removed first so the new item takes its slot; a 1015 entry loses its
     * first flag so only the new item carries it. Other entries are skipped, and when neither type
     * is present nothing is added and no reload happens. Example: for [intro, header, 1014 entry]
     * the result is [intro, header, new item].
     */
    private void addHostSaysItem(String notice, long timestamp) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                TypedObject typeObject = mDataList.get(i);
                // 1014: placeholder for an empty timeline, 1015: timeline item
                if (1014 == typeObject.dataType) {
                    mDataList.remove(i);
                } else if (1015 == typeObject.dataType) {
                    ((AdLayerHostSaysItem)typeObject).mFirstItemFlg = 0;
                } else {
                    continue;
                }
                AdLayerHostSaysItem item = new AdLayerHostSaysItem();
                item.txtInfo = notice;
                item.mFirstItemFlg = 1;
                item.timestamp = StringUtil.parseAdDataAndTime(timestamp);
                // Only the first match is handled; break ends the loop right after the insert, so
                // the index shift caused by add never reaches the loop.
                mDataList.add(i, item);
                // mPageListener is called without a null check, so it must be set whenever a
                // notice reaches this point.
                mPageListener.OnPageForceReload();
                break;
            }
        }
    }

    /**
     * Appends the items in order, then marks the first with mFirstItemFlg and the last with
     * mLstItemFlg; with one item both flags land on that same item. Setting the flags after adding
     * works because dataList holds the same objects.
     */
    private void addHostSaysItemLst(BlackboardListResponseData data,
        AdLayerHostSaysDataObj hostSaysDataObj) {
        int itemListSize = hostSaysDataObj.hostSaysList.size();
        for (int i = 0; i < itemListSize; ++i) {
            data.dataList.add(hostSaysDataObj.hostSaysList.get(i));
        }
        if (itemListSize > 0) {
            hostSaysDataObj.hostSaysList.get(0).mFirstItemFlg = 1;
            hostSaysDataObj.hostSaysList.get(itemListSize - 1).mLstItemFlg = 1;
        }
    }

    @Override
    protected BlackboardListResponse responseConvert(NetResponse response) {
        String data = null;
        if (null != response && null != response.getBytedata()) {
            data = new String(response.getBytedata());
        }
        if (!TextUtils.isEmpty(data)) {
            try {
                BlackboardListResponse blackboardResponse = new BlackboardListResponse();
                BlackboardListResponseData blackboardResponseData = new
                    BlackboardListResponseData();
                blackboardResponse.setData(blackboardResponseData);
                org.json.JSONObject rootObject = new org.json.JSONObject(data);
                org.json.JSONObject obj = rootObject.optJSONObject("data");
                if (obj == null) {
                    return null;
                }
                org.json.JSONObject blackboardData = obj.optJSONObject("blackboard");
                if (blackboardData != null) {
                    JSONArray jsArray = blackboardData.optJSONArray("dataList");
                    if (jsArray != null && jsArray.length() > 0) {
                        blackboardResponseData.dataList = new ArrayList<TypedObject>();
                        for (int i = 0; i < jsArray.length(); i++) {
                            org.json.JSONObject itemObject = jsArray.getJSONObject(i);
                            if (itemObject != null) {
                                // Entries are dispatched on "type" and kept in payload order; any
                                // other type is skipped.
                                String type = itemObject.optString("type");
                                if ("liveInfo".equals(type)) {
                                    AdLayerLiveIntroDataObj liveIntroDataObj = fetchIntroductionObj(
                                        itemObject);
                                    if (liveIntroDataObj != null) {
                                        blackboardResponseData.dataList.add(liveIntroDataObj);
                                    }
                                } else if ("banner".equals(type)) {
                                    AdLayerBannerDataObj bannerDataObj = fetchBannerObj(itemObject);
                                    if (bannerDataObj != null) {
                                        blackboardResponseData.dataList.add(bannerDataObj);
                                    }

                                } else if ("timeline".equals(type)) {
                                    AdLayerHostSaysDataObj hostSaysDataObj =
                                        fetchHostSaysObj(itemObject);
                                    // The header goes in even when the timeline is empty, so an
                                    // empty timeline shows as header plus placeholder.
                                    addHostSaysHeader(blackboardResponseData);
                                    if (hostSaysDataObj != null) {
                                        if (isHostSaysNone(blackboardResponseData, hostSaysDataObj)) {
                                            addHostSaysNone(blackboardResponseData);
                                        } else {
                                            addHostSaysItemLst(
                                                blackboardResponseData,
                                                hostSaysDataObj
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return blackboardResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }
        return null;
    }

    /**
     * Built-in payload with an empty intro, an empty banner array and an empty timeline array.
     * Through responseConvert it yields three entries: an intro with empty text, the timeline
     * header and the empty placeholder; the banner is dropped because fetchBannerObj returns null
     * for an empty array.
     */
    private String defaultDataStr = "{\n" +
        " \"api\": \"mtop.mediaplatform.livedetail.messinfo\",\n" +
        " \"v\": \"1.0\",\n" +
        " \"ret\": [\"SUCCESS::调用成功\"],\n" +
        " \"data\": {\n" +
        " \"blackboard\": {\n" +
        " \"dataList\": [\n" +
        "  {\n" +
        " \"data\": \"\",\n" +
        " \"type\": \"liveInfo\"\n" +
        " },\n" +
        "  {\n" +
        " \"data\": [],\n" +
        " \"type\": \"banner\"\n" +
        " },\n" +
        "  {\n" +
        " \"data\": [],\n" +
        " \"type\": \"timeline\"\n" +
        " }\n" +
        "  ]\n" +
        " }\n" +
        "}\n" +
        "}";

    @Override
    protected NetResponse onLoadDefault() {
        NetResponse defaultReponse = new NetResponse();
        // The default payload is fed back as if it were a network body, so responseConvert parses
        // it the same way.
        defaultReponse.setBytedata(defaultDataStr.getBytes());
        return defaultReponse;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields by reference; the data list is then copied shallowly, so the
        // clone can add or remove entries without changing the original's list, while the entries
        // themselves stay shared.
        BlackboardListBusiness instance = (BlackboardListBusiness)super.clone();
        if (mDataList != null) {
            instance.mDataList = (ArrayList<TypedObject>)mDataList.clone();
        }
        if (mListRequest != null) {
            instance.mListRequest = (LiveDetailMessinfoRequest)mListRequest.clone();
        }
        // Clearing the end flag, pending task and page listener keeps the clone from reusing the
        // original's in-flight request or forcing reloads on its listener.
        instance.mIsEnd = false;
        instance.mRequestTask = null;
        instance.mPageListener = null;
        return instance;
    }

    public void switchLoad(String videoId) {
        // Reloads the list through the base class reload().
        reload();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the parcel constructor.
        dest.writeParcelable(mListRequest, flags);
        dest.writeList(mDataList);
    }

    public static final Parcelable.Creator<BlackboardListBusiness> CREATOR = new Parcelable.Creator<BlackboardListBusiness>() {
        @Override
        public BlackboardListBusiness createFromParcel(
            Parcel parcel) {
            return new BlackboardListBusiness(parcel);
        }

        @Override
        public BlackboardListBusiness[] newArray(int size) {
            return new BlackboardListBusiness[size];
        }
    };

    @Override
    public void destroy() {
        // Unregisters the listener the no-arg constructor registered; without this the engine
        // keeps delivering 1023 messages to notice.
        super.destroy();
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(
            notice);
    }

    /**
     * 判断黑板卡是否有内容
     *
     * @return true：没有内容；反之，有内容
     */
    public boolean isNoContent() {
        // Returns false at the first intro with non-empty text or the first banner or timeline
        // item; any other type, such as the 1014 placeholder, is ignored, and a null or empty list
        // gives true.
        if (null != mDataList) {
            TypedObject typeObj = null;
            for (int i = 0; i < mDataList.size(); ++i) {
                typeObj = mDataList.get(i);
                // 1011: live introduction, 1012: banner, 1015: timeline item
                if (1011 == typeObj.dataType) {
                    if (!StringUtil.isEmpty((((AdLayerLiveIntroDataObj)typeObj).data))) {
                        return false;
                    }
                } else if (1012 == typeObj.dataType ||
                    1015 == typeObj.dataType) {
                    return false;
                }
            }
        }
        return true;
    }
}
