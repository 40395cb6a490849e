/*
 * Keeps the state of one session in a single mutable object: the Android context, device info
 * created in the constructor, broadcaster and live room info, a list of items, two parsed JSON
 * metadata objects, an ASR extension string and a callback. Callers fill it through setters and
 * read it back through getters. The id getters reach into the broadcaster and live room holders.
 * Items are looked up by itemId after addItems has merged them in.
 */
package com.taobao.mira.core.context;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.IMiraCallback;
import com.taobao.mira.core.context.modle.AppInfo;
import com.taobao.mira.core.context.modle.BroadCasterInfo;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.mira.core.context.modle.LiveRoomInfo;

import java.util.ArrayList;
import java.util.List;

public class MiraContext {

    private Context mContext;
    private AppInfo mAppInfo;
    private BroadCasterInfo mBroadCasterInfo;
    private LiveRoomInfo mLiveRoomInfo;
    private List<ItemInfo> mItemList;
    private JSONObject mKandianVideoPM;
    private IMiraCallback mMiraCallback;

    /**
     * An empty or null string clears the stored metadata; text that fails to parse is logged, and
     * the earlier value stays in place.
     */
    public void setTimemovingPM(String timemovingMeta) {
        if (TextUtils.isEmpty(timemovingMeta)) {
            mTimemovingPM = null;
        } else {
            try {
                mTimemovingPM = JSONObject.parseObject(timemovingMeta);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    private JSONObject mTimemovingPM;
    private String mASRExt;

    public MiraContext(Context context) {
        mContext = context;
        mAppInfo = new AppInfo();
    }

    /**
     * Returns null both when no broadcaster info was set and when its accountId is null.
     */
    public String getAccountId() {
        if (mBroadCasterInfo != null) {
            return mBroadCasterInfo.accountId;
        }
        return null;
    }

    public String getLiveId() {
        if (mLiveRoomInfo != null) {
            return mLiveRoomInfo.liveId;
        }
        return null;
    }

    public void setASRExt(String extInfo) {
        mASRExt = extInfo;
    }

    public JSONObject getTimemovingPM() {
        return mTimemovingPM;
    }

    public Context getContext() {
        return mContext;
    }

    public void setBroadCasterInfo(BroadCasterInfo info) {
        mBroadCasterInfo = info;
    }

    public BroadCasterInfo getBroadCasterInfo() {
        return mBroadCasterInfo;
    }

    public void setLiveRoomInfo(LiveRoomInfo info) {
        mLiveRoomInfo = info;
    }

    public LiveRoomInfo getLiveRoomInfo() {
        return mLiveRoomInfo;
    }

    /**
     * An item that equals (by equals) a stored one replaces it and moves to the end: with [A, B]
     * stored, adding [A] leaves [B, A]. A null or empty argument changes nothing and leaves the
     * list unallocated.
     */
    public void addItems(List<ItemInfo> newItems) {
        if (newItems != null && newItems.size() > 0) {
            if (mItemList == null) {
                mItemList = new ArrayList<>();
            }
            int size = newItems.size();
            for (int i = 0; i < size; i++) {
                int oldItemIndex = mItemList.indexOf(newItems.get(i));
                if (oldItemIndex >= 0) {
                    mItemList.remove(oldItemIndex);
                }
                mItemList.add(newItems.get(i));

            }
        }
    }

    /**
     * Scans the list in order and returns the first item whose itemId matches; returns null when
     * no items were ever added or the id is empty.
     */
    public ItemInfo getItemInfo(String itemId) {
        if (mItemList != null && !TextUtils.isEmpty(itemId)) {
            int size = mItemList.size();
            for (int i = 0; i < size; i++) {
                ItemInfo info = mItemList.get(i);
                if (itemId.equals(info.itemId)) {
                    return info;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same rules as setTimemovingPM: empty input clears the value, and a failed parse
     * keeps the earlier one.
     */
    public void setKandianVideoPM(String kandianVideoMeta) {
        if (TextUtils.isEmpty(kandianVideoMeta)) {
            mKandianVideoPM = null;
        } else {
            try {
                mKandianVideoPM = JSONObject.parseObject(kandianVideoMeta);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

    }

    public void setMiraCallback(IMiraCallback cb) {
        mMiraCallback = cb;
    }

    public IMiraCallback getMiraCallback(){
        return mMiraCallback;
    }

}
