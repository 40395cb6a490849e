/*
 * Runs the paged anchor search: it resets and advances the request through onReload and
 * onLoadMore, turns each raw network reply into a flat list of TypedObject items in
 * responseConvert, and decides in onJudgeEnd whether another page may follow. In all mode the
 * reply holds an account section and a live section, and responseConvert inserts a header object
 * before each; the type with results seen last then becomes the request type for later pages, so
 * headers appear only on the first page. The reply may also carry a room URL, kept for getRoomURL.
 */
package com.taobao.live4anchor.anchorcircle.search.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.taobao.taolive.room.business.BaseListBusiness;
import com.taobao.live4anchor.live.business.Saveable;
import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.network.NetResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaoliveSearchBusinessv2 extends BaseListBusiness<TaoliveSearchRequestv2, TaoliveSearchResponse, TypedObject>
        implements Saveable {

    private String mCurrentSearchType; // new select search type
    private String mSearchType; // origin search type
    private String mChangedSearchType; // types after decoration(example all)
    private String mRoomUrl; // room jump url
    /**
     * Config switch read at construction; when false, onJudgeEnd reports the end after every page.
     */
    boolean canLoadMore = false;
    /**
     * Result of the last onJudgeEnd call, exposed through isCanLoadMore.
     */
    private boolean isCanLoadMore = false;

    public TaoliveSearchBusinessv2() {
        canLoadMore = Boolean.valueOf(TLiveAdapter.getInstance().getLiveConfig().getString("pelrerix", "can_search_loadMore", "false"));
    }

    /**
     * Restores the request and item list in the order writeToParcel wrote them; every other field
     * keeps its default.
     */
    public TaoliveSearchBusinessv2(Parcel parcel) {
        mListRequest = parcel.readParcelable(TaoliveSearchRequestv2.class.getClassLoader());
        mDataList = parcel.readArrayList(TaoliveSearchRequestv2.class.getClassLoader());
    }

    public static final int SEARCH_TYPE_ALL = 0;
    public static final int SEARCH_TYPE_HOST = 1;
    public static final int SEARCH_TYPE_LIVE = 2;

    public static final Parcelable.Creator<TaoliveSearchBusinessv2> CREATOR = new Parcelable.Creator<TaoliveSearchBusinessv2>() {
        @Override
        public TaoliveSearchBusinessv2 createFromParcel(Parcel in) {
            return new TaoliveSearchBusinessv2(in);
        }

        @Override
        public TaoliveSearchBusinessv2[] newArray(int size) {
            return new TaoliveSearchBusinessv2[size];
        }
    };

    public void setSearchType(String type) {
        mSearchType = type;
        mCurrentSearchType = type;
    }

    public void switchLoad(String type) {
        // Change search type , need reLoad list
        setSearchType(type);
        // Must follow setSearchType, because onReload copies mSearchType into the request.
        reload();
    }

    @Override
    protected boolean onJudgeEnd(TaoliveSearchResponse response) {
        // A page counts as full when it has at least n items, e.g. with n of 10 a page of 10 keeps
        // paging and a page of 7 ends it; the count includes any header objects responseConvert
        // inserted.
        if (canLoadMore && response != null && (response.getData() != null) && (response.getData().dataList != null) && response.getData().dataList.size() >= mListRequest.n) {
            isCanLoadMore = true;
            return false;
        } else {
            isCanLoadMore = false;
            return true;
        }
    }

    public boolean isCanLoadMore() {
        return isCanLoadMore;
    }

    @Override
    protected List<TypedObject> onExtractList(TaoliveSearchResponse response) {
        return response.getData().dataList;
    }

    @Override
    protected void onLoadMore(TaoliveSearchRequestv2 req, TaoliveSearchResponse response) {
        if (req != null) {
            // Set only after an all-mode reply had results, so later pages ask for that one type
            // instead of all.
            if (!TextUtils.isEmpty(mChangedSearchType)) {
                // search all, need req change again
                req.type = mChangedSearchType;
            }

            // s advances by one per page, starting from 0 after a reload.
            req.s += 1;
        }
        // Once the request type is no longer all, responseConvert adds no headers to later pages.
        mCurrentSearchType = req.type;
    }

    @Override
    protected void onReload(TaoliveSearchRequestv2 req) {
        req.type = mSearchType;
        // Clearing this makes a fresh all search page through all again and get its headers back.
        mChangedSearchType = null; // clear old data
        mCurrentSearchType = req.type;

        req.s = 0;
        req.n = 10;
    }

    /**
     * Parses each object in the section's liveSearchInfos array with fastjson into a live result
     * and appends it in reply order; entries that are not objects are skipped.
     */
    private void fetchLiveInfo(JSONObject obj, ArrayList<TypedObject> dataArray) {
        JSONArray liveArray = obj.optJSONArray("liveSearchInfos");
        if (liveArray != null && liveArray.length() > 0) {
            for (int i = 0; i < liveArray.length(); i++) {
                JSONObject tempObj = liveArray.optJSONObject(i);
                if (tempObj != null) {
                    SearchResultLiveInfoObj liveInfoObj = JSON.parseObject(tempObj.toString(), SearchResultLiveInfoObj.class);
                    dataArray.add(liveInfoObj);
                }
            }
        }
    }

    /**
     * Same walk as fetchLiveInfo, but each entry becomes an account result with dataType 1018.
     */
    private void fetchAccountLiveInfo(JSONObject obj, ArrayList<TypedObject> dataArray) {
        JSONArray liveArray = obj.optJSONArray("liveSearchInfos");
        if (liveArray != null && liveArray.length() > 0) {
            for (int i = 0; i < liveArray.length(); i++) {
                JSONObject tempObj = liveArray.optJSONObject(i);
                if (tempObj != null) {
                    AccountLiveInfoObj liveInfoObj = JSON.parseObject(tempObj.toString(), AccountLiveInfoObj.class);
                    dataArray.add(liveInfoObj);
                }
            }
        }
    }

    /**
     * Inserts a single account header just before the first item of dataType 1018, e.g. [A, A, L]
     * becomes [H, A, A, L]; with no such item nothing is added.
     */
    private void addHostHeadDecorInfo(ArrayList<TypedObject> dataArray, int moreHostFlag) {
        if (dataArray == null)
            return;
        for (int i = 0; i < dataArray.size(); i++) {
            if (1018 == dataArray.get(i).dataType) {
                SearchAllHeadObj headObj = new SearchAllHeadObj(moreHostFlag);
                headObj.setType(1019);
                dataArray.add(i, headObj);
                return;
            }
        }
    }

    /**
     * Like addHostHeadDecorInfo but for the first dataType 1021 item; it rescans from the start,
     * so it still finds the right spot after the account header shifted the list.
     */
    private void addHostLiveDecorInfo(ArrayList<TypedObject> dataArray, int moreLiveFlag) {
        if (dataArray == null)
            return;
        for (int i = 0; i < dataArray.size(); i++) {
            if (1021 == dataArray.get(i).dataType) {
                SearchAllHeadObj headObj = new SearchAllHeadObj(moreLiveFlag);
                headObj.setType(1020);
                dataArray.add(i, headObj);
                return;
            }
        }
    }

    private void fetchRoomInfo(JSONObject roomObj){
        if (roomObj == null) {
            return;
        }
        String superRoomType = roomObj.optString("supernatantType");
        // Only type 1 sets the URL; any other value leaves the URL from an earlier reply in place.
        if ("1".equals(superRoomType)) {
            mRoomUrl = roomObj.optString("supernatantKey");
        }
    }

    @Override
    protected TaoliveSearchResponse responseConvert(NetResponse response) {
        String strResponse = null;
        if (response != null && response.getBytedata() != null) {
            // Decoded with the platform default charset.
            strResponse = new String(response.getBytedata());
        }

        if (!TextUtils.isEmpty(strResponse)) {
            try {
                TaoliveSearchResponse result = new TaoliveSearchResponse();
                TaoliveSearchResponseData dataRoot = new TaoliveSearchResponseData();
                result.setData(dataRoot);
                JSONObject jsonRoot = new JSONObject(strResponse);
                JSONObject dataObj = jsonRoot.optJSONObject("data");

                long accountLiveTotalNum = 0;
                long liveTotalNum = 0;
                if (dataObj != null) {
                    JSONArray dataArray = dataObj.optJSONArray("searchDatas");
                    if (dataArray != null && dataArray.length() > 0) {
                        dataRoot.dataList = new ArrayList<TypedObject>();
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject tempObj = dataArray.getJSONObject(i);
                            if (tempObj != null) {
                                // Other section types are ignored; if a type repeats, its later
                                // total replaces the earlier one while the items of both are kept.
                                String type = tempObj.optString("type");

                                if ("accountLive".equals(type)) {
                                    accountLiveTotalNum = StringUtil.parseLong(tempObj.optString("totalSearchCount"));
                                    fetchAccountLiveInfo(tempObj, dataRoot.dataList);
                                } else if ("live".equals(type)) {
                                    liveTotalNum = StringUtil.parseLong(tempObj.optString("totalSearchCount"));
                                    fetchLiveInfo(tempObj, dataRoot.dataList);
                                }
                            }
                        }
                    }
                    // Read from the data object even when searchDatas is missing or empty.
                    fetchRoomInfo(dataObj);
                }


                if ("all".equals(mCurrentSearchType)) {
                    // insert SearchAllHeadObj
                    if (0 != accountLiveTotalNum) {
                        mChangedSearchType = "accountLive";
                        // Example: 8 accounts and 12 lives give 1 for both flags; 8 accounts and
                        // no lives give 0, so the account header shows no go controls.
                        int moreHostFlag = (accountLiveTotalNum > 3 && liveTotalNum != 0) ? 1 : 0;
                        addHostHeadDecorInfo(dataRoot.dataList, moreHostFlag);
                    }
                    if (0 != liveTotalNum) {
                        // Overwrites the account value, so when both sections have results later
                        // pages ask for live.
                        mChangedSearchType = "live";
                        int moreLiveFlag = (liveTotalNum > 5 && accountLiveTotalNum != 0) ? 1 : 0;
                        addHostLiveDecorInfo(dataRoot.dataList, moreLiveFlag);
                    }
                }
                return result;
            } catch (JSONException e) {
                e.printStackTrace();
                // Any malformed JSON, including a searchDatas entry that is not an object, yields
                // null instead of a partial result.
                return null;
            }
        }

        return null;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        TaoliveSearchBusinessv2 business = (TaoliveSearchBusinessv2) super.clone();
        if (null != mDataList) {
            // ArrayList.clone copies the list but shares its items.
            business.mDataList = (ArrayList<TypedObject>) mDataList.clone();
        }
        if (mListRequest != null) {
            business.mListRequest = (TaoliveSearchRequestv2) mListRequest.clone();
        }
        // The copy starts with no end flag, request task or page listener, so it does not share
        // the original's in-flight request or callbacks.
        business.mIsEnd = false;
        business.mRequestTask = null;
        business.mPageListener = null;

        return business;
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
    }

    public String getRoomURL() {
        // Null until a reply sets supernatantType to 1.
        return mRoomUrl;
    }
}
