/*
 * Turns the blackboard reply into one page of typed entries: responseConvert maps each liveInfo,
 * banner and timeline block to intro, banner and host-says objects, adding a header before the
 * host-says items or before an empty placeholder. Between construction and destroy, notice
 * messages from the video engine are inserted at the head of the host-says section of the loaded
 * list, and a page reload is forced. The list and request live in base-class fields that clone
 * copies and the Parcel methods carry. onLoadDefault supplies a built-in reply whose sections are
 * all empty.
 */
package com.taobao.pelrerix_opensdk.business;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.valtebex.taolive.sdk.model.MessageCenter;
import com.valtebex.taolive.sdk.model.message.MessageFilter2;
import com.taobao.taolive.sdk.model.message.TLiveMsg;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.live4anchor.live.business.BaseListBusiness;
import com.taobao.live4anchor.live.business.LiveDetailMessinfoRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerBannerDataObj;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerBannerItem;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerHostSaysDataObj;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerHostSaysHeadObj;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerHostSaysItem;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerHostSaysNoneObj;
import com.taobao.pelrerix_opensdk.midpush.interactive.ad.AdLayerLiveIntroDataObj;
import com.taobao.live4anchor.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.MtopResponse;

import org.json.JSONArray;
import org.json.JSONException;

public class BlackboardListBusiness extends BaseListBusiness<LiveDetailMessinfoRequest, BlackboardListResponse, TypedObject> implements Saveable {

    /**
     * Registers the notice listener, which is already set because field initialisers run before
     * this body; the filter passes only notice-type messages, and onMessageReceived checks the
     * type again.
     */
    public BlackboardListBusiness() {
        PelreRixVideoEngine.getInstance().registerMessageListener(notice,
                new MessageFilter2() {
                    @Override
                    public boolean accept(int type) {
                        // live room notice message
                        if (type == MessageCenter.MSG_TYPE_NOTICE_MSG) {
                            return true;
                        }
                        return false;
                    }
                });
    }

    /**
     * Rebuilds the business from a Parcel through the Parcel constructor, which restores the
     * request and list but registers no message listener.
     */
    public static final Parcelable.Creator<BlackboardListBusiness> CREATOR = new Parcelable.Creator<BlackboardListBusiness>() {
        @Override
        public BlackboardListBusiness createFromParcel(Parcel in) {
            return new BlackboardListBusiness(in);
        }

        @Override
        public BlackboardListBusiness[] newArray(int size) {
            return new BlackboardListBusiness[size];
        }
    };

    /**
     * sortType is not used; every call does a full reload.
     */
    public void switchLoad(String sortType) {
        reload();
    }

    @Override
    protected boolean onJudgeEnd(BlackboardListResponse response) {
        return true;
    }

    @Override
    protected List<TypedObject> onExtractList(BlackboardListResponse response) {
        // dataList is null when the reply had no blackboard or an empty dataList, since
        // responseConvert creates it only for a non-empty array.
        BlackboardListResponseData data = response.getData();
        return data.dataList;
    }

    @Override
    protected void onLoadMore(LiveDetailMessinfoRequest request, BlackboardListResponse response) {
    }

    @Override
    protected void onReload(LiveDetailMessinfoRequest request) {
    }

    private AdLayerLiveIntroDataObj fetchIntroductionObj(org.json.JSONObject introDo) {
        AdLayerLiveIntroDataObj introObj = new AdLayerLiveIntroDataObj();
        // optString gives an empty string when data is absent, so a liveInfo block always yields
        // an intro entry.
        introObj.data = introDo.optString("data");
        return introObj;
    }

    private AdLayerBannerDataObj fetchBannerObj(org.json.JSONObject bannerDo) {
        AdLayerBannerDataObj bannerObj = new AdLayerBannerDataObj();
        JSONArray bannerLst = bannerDo.optJSONArray("data");
        // Returning null for a missing or empty array makes responseConvert leave the banner out.
        // If an element is not an object, JSONException ends the loop and the banners read so far
        // are kept.
        if (bannerLst != null && bannerLst.length() > 0) {
            bannerObj.bannerList = new ArrayList<AdLayerBannerItem>();
            try {
                for (int i = 0; i < bannerLst.length(); i++) {
                    org.json.JSONObject bannerItemDo = bannerLst.getJSONObject(i);
                    AdLayerBannerItem ali = new AdLayerBannerItem();
                    ali.subTitle = bannerItemDo.optString("subTitle");
                    ali.title = bannerItemDo.optString("title");
                    ali.adUrl = bannerItemDo.optString("adUrl");
                    ali.picUrl = bannerItemDo.optString("picUrl");
                    bannerObj.bannerList.add(ali);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return bannerObj;
        }
        return null;
    }

    private AdLayerHostSaysDataObj fetchHostSaysObj(org.json.JSONObject hostSaysDo) {
        // Always returns an object; hostSaysList stays null for a missing or empty array, which
        // isHostSaysNone reports as empty.
        AdLayerHostSaysDataObj hostSaysObj = new AdLayerHostSaysDataObj();
        JSONArray hostSaysLst = hostSaysDo.optJSONArray("data");
        if (hostSaysLst != null && hostSaysLst.length() > 0) {
            hostSaysObj.hostSaysList = new ArrayList<AdLayerHostSaysItem>();
            try {
                for (int i = 0; i < hostSaysLst.length(); i++) {
                    org.json.JSONObject hostSaysItemDo = hostSaysLst.getJSONObject(i);
                    AdLayerHostSaysItem hsi = new AdLayerHostSaysItem();
                    hsi.timestamp = hostSaysItemDo.optString("timestamp");

                    // "timestamp" should be a decimal epoch-milliseconds string. It is replaced by
                    // its formatted text; a missing or non-numeric value is left as the raw string.
                    try {
                        hsi.timestamp = StringUtil.parseAdDataAndTime(Long.parseLong(hsi.timestamp));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    hsi.txtInfo = hostSaysItemDo.optString("txtInfo");
                    // Each image entry is copied as a string; a missing imgUrlList leaves the
                    // field null rather than an empty list.
                    JSONArray imgUrlList = hostSaysItemDo.optJSONArray("imgUrlList");
                    if (imgUrlList != null) {
                        hsi.imgUrlList = new ArrayList<String>();
                        for (int j = 0; j < imgUrlList.length(); j++) {
                            hsi.imgUrlList.add(imgUrlList.optString(j));
                        }
                    }
                    hostSaysObj.hostSaysList.add(hsi);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return hostSaysObj;
    }

    private void addHostSaysHeader(BlackboardListResponseData data) {
        AdLayerHostSaysHeadObj hostSaysHeadObj = new AdLayerHostSaysHeadObj();
        data.dataList.add(hostSaysHeadObj);
    }

    /**
     * True for a null or empty list, which makes responseConvert add the empty placeholder instead
     * of items.
     */
    private boolean isHostSaysNone(BlackboardListResponseData data, AdLayerHostSaysDataObj hostSaysDataObj) {
        ArrayList<AdLayerHostSaysItem> hostSaysList = hostSaysDataObj.hostSaysList;
        if (hostSaysList == null || hostSaysList.size() <= 0) {
            return true;
        }
        return false;
    }

    private void addHostSaysNone(BlackboardListResponseData data) {
        AdLayerHostSaysNoneObj hostSaysNoneObj = new AdLayerHostSaysNoneObj();
        data.dataList.add(hostSaysNoneObj);
    }


    /**
     * Built-in reply with empty liveInfo, banner and timeline blocks. Run through responseConvert,
     * it yields an intro with empty data, the host-says header and the empty placeholder; the
     * banner is dropped because its array is empty.
     */
    private String defaultDataStr = "{\n" + " \"api\": \"mtop.mediaplatform.livedetail.messinfo\",\n" + " \"v\": \"1.0\",\n" + " \"ret\": [\"SUCCESS::调用成功\"],\n" + " \"data\": {\n" + " \"blackboard\": {\n" + " \"dataList\": [\n" + "  {\n"
            + " \"data\": \"\",\n" + " \"type\": \"liveInfo\"\n" + " },\n" +
            "  {\n" + " \"data\": [],\n" + " \"type\": \"banner\"\n" + " },\n" + "  {\n" + " \"data\": [],\n" + " \"type\": \"timeline\"\n" + " }\n" + "  ]\n" + " }\n" + "}\n" + "}";

    private void addHostSaysItemLst(BlackboardListResponseData data, AdLayerHostSaysDataObj hostSaysDataObj) {
        int size = hostSaysDataObj.hostSaysList.size();
        for (int index = 0; index < size; index++) {
            data.dataList.add(hostSaysDataObj.hostSaysList.get(index));
        }
        // Flags are set on the same objects already added to dataList, so the list sees them. With
        // three items, index 0 gets mFirstItemFlg and index 2 gets mLstItemFlg; a single item gets
        // both.
        if (size > 0) {
            hostSaysDataObj.hostSaysList.get(0).mFirstItemFlg = 1;
            hostSaysDataObj.hostSaysList.get(size - 1).mLstItemFlg = 1;
        }
    }

    /**
     * The payload bytes are decoded with the platform default charset and parsed as JSON. The
     * notice text and the message timestamp go to addHostSaysItem, and any failure, such as a cast
     * or parse error, is logged and the message dropped.
     */
    private MessageCenter.MessageListener notice = new MessageCenter.MessageListener() {
        @Override
        public void onMessageReceived(int type, Object object) {
            if (type == MessageCenter.MSG_TYPE_NOTICE_MSG && object != null) {
                try {
                    TLiveMsg msg = (TLiveMsg) object;
                    JSONObject contentMessage = JsonUtils.parseObject(new String(msg.data));
                    if (contentMessage != null) {
                        String noticeStr = contentMessage.getString("notice");
                        long timestamp = msg.timestamp;
                        addHostSaysItem(noticeStr, timestamp);
                    }
                } catch (Exception e) {
                    Log.e(e.toString(), "parser notice error");
                }
            }
        }
    };

    /**
     * Finds the first placeholder or item entry, inserts the notice at that spot as the new first
     * host-says item, then forces a page reload. Example: for [intro, header, item, item] the
     * notice goes to index 2, and the item that was at index 2 loses its first flag. With no list
     * or no such entry, the notice is dropped.
     */
    private void addHostSaysItem(String noticeStr, long timestamp) {
        if (mDataList != null) {
            for (int i = 0; i < mDataList.size(); i++) {
                TypedObject dataObj = mDataList.get(i);
                int dataType = dataObj.dataType;
                // 1014: empty host-says placeholder, 1015: host-says item
                if (1014 == dataType) {
                    // The placeholder is swapped for the new item at the same index.
                    mDataList.remove(i);
                    AdLayerHostSaysItem hostSaysItem = new AdLayerHostSaysItem();
                    hostSaysItem.txtInfo = noticeStr;
                    hostSaysItem.mFirstItemFlg = 1;
                    hostSaysItem.timestamp = StringUtil.parseAdDataAndTime(timestamp);
                    mDataList.add(i, hostSaysItem);
                    // mPageListener must be non-null here, as it is called without a check.
                    mPageListener.OnPageForceReload();
                    return;
                } else if (1015 == dataType) {
                    AdLayerHostSaysItem hostSaysItem = (AdLayerHostSaysItem) dataObj;
                    // Only the previous first item loses its flag; its mLstItemFlg is untouched,
                    // so the last-item marker stays where it was.
                    hostSaysItem.mFirstItemFlg = 0;
                    hostSaysItem = new AdLayerHostSaysItem();
                    hostSaysItem.txtInfo = noticeStr;
                    hostSaysItem.mFirstItemFlg = 1;
                    hostSaysItem.timestamp = StringUtil.parseAdDataAndTime(timestamp);
                    mDataList.add(i, hostSaysItem);
                    mPageListener.OnPageForceReload();
                    return;
                }
            }
        }
    }

    @Override
    protected BlackboardListResponse responseConvert(MtopResponse response) {
        String responseStr = null;
        if (response != null && response.getBytedata() != null) {
            // The bytes are decoded with the platform default charset.
            responseStr = new String(response.getBytedata());
        }
        if (!TextUtils.isEmpty(responseStr)) {
            try {
                BlackboardListResponse bbListResponse = new BlackboardListResponse();
                BlackboardListResponseData bbRespData = new BlackboardListResponseData();
                bbListResponse.setData(bbRespData);

                org.json.JSONObject rootObj = new org.json.JSONObject(responseStr);
                org.json.JSONObject dataObj = rootObj.optJSONObject("data");
                // A reply without a data object converts to null. A reply missing blackboard or
                // dataList still returns a response, with a null dataList.
                if (dataObj == null) {
                    return null;
                }
                org.json.JSONObject blackBoardObj = dataObj.optJSONObject("blackboard");
                if (blackBoardObj != null) {
                    JSONArray bboardLst = blackBoardObj.optJSONArray("dataList");
                    if (bboardLst != null && bboardLst.length() > 0) {
                        bbRespData.dataList = new ArrayList<TypedObject>();
                        // Blocks are appended in reply order and unknown types are skipped. A
                        // non-object element throws JSONException, which is caught below, so the
                        // whole conversion returns null.
                        for (int i = 0; i < bboardLst.length(); i++) {
                            org.json.JSONObject bdDo = bboardLst.getJSONObject(i);
                            if (bdDo != null) {
                                String type = bdDo.optString("type");
                                if ("liveInfo".equals(type)) {
                                    AdLayerLiveIntroDataObj introObj = fetchIntroductionObj(bdDo);
                                    if (introObj != null) {
                                        bbRespData.dataList.add(introObj);
                                    }
                                } else if ("banner".equals(type)) {
                                    AdLayerBannerDataObj bannerObj = fetchBannerObj(bdDo);
                                    if (bannerObj != null) {
                                        bbRespData.dataList.add(bannerObj);
                                    }
                                } else if ("timeline".equals(type)) {
                                    AdLayerHostSaysDataObj hostSaysDataObj = fetchHostSaysObj(bdDo);
                                    // The header is added for every timeline block, followed by
                                    // either the empty placeholder or the items, since
                                    // fetchHostSaysObj never returns null.
                                    addHostSaysHeader(bbRespData);
                                    if (hostSaysDataObj != null) {
                                        if (isHostSaysNone(bbRespData, hostSaysDataObj)) {
                                            addHostSaysNone(bbRespData);
                                        } else {
                                            addHostSaysItemLst(bbRespData, hostSaysDataObj);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                return bbListResponse;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected MtopResponse onLoadDefault() {
        // Wraps the default JSON as raw reply bytes, the form responseConvert reads.
        MtopResponse response = new MtopResponse();
        response.setBytedata(defaultDataStr.getBytes());
        return response;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The list is copied with ArrayList.clone, which is shallow, so entries are shared with
        // the original. The end flag, running task and page listener are cleared, so the clone
        // starts without the original's load state or callbacks.
        BlackboardListBusiness clone = (BlackboardListBusiness) super.clone();
        if (mDataList != null) {
            clone.mDataList = (ArrayList<TypedObject>) mDataList.clone();
        }
        if (mListRequest != null) {
            clone.mListRequest = (LiveDetailMessinfoRequest) mListRequest.clone();
        }
        clone.mIsEnd = false;
        clone.mRequestTask = null;
        clone.mPageListener = null;
        return clone;
    }

    /**
     * Reads in the order writeToParcel writes: the request, then the list.
     */
    public BlackboardListBusiness(Parcel source) {
        mListRequest = source.readParcelable(LiveDetailMessinfoRequest.class.getClassLoader());
        mDataList = source.readArrayList(LiveDetailMessinfoRequest.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mListRequest, flags);
        dest.writeList(mDataList);
    }

    @Override
    public void destroy() {
        super.destroy();
        // Removes the notice listener that the no-arg constructor registered.
        PelreRixVideoEngine.getInstance().unRegisterMessageListener(notice);
    }

    /**
     * Returns false as soon as it finds an intro with non-empty text, a type-1012 entry or a
     * host-says item. The default reply converts to a list with none of these, so it gives true.
     */
    public boolean isNoContent(){
        if(mDataList!=null){
            for(int i=0;i<mDataList.size();i++){
                TypedObject typeObj = mDataList.get(i);
                int objType = typeObj.dataType;
                // 1011: live intro, 1015: host-says item
                if(objType== 1011){
                    if(!TextUtils.isEmpty(((AdLayerLiveIntroDataObj)typeObj).data)){
                        return false;
                    }
                }else if(objType==1012){
                    return false;
                }else if(objType== 1015){
                    return false;
                }
            }
        }
        return true;
    }
}
