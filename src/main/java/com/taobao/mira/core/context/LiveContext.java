/*
 * Holds the per-session state for one live stream: the Android context, the live and session
 * models, device info, an item list, a session id, two JSON objects parsed from strings, and a
 * callback. The live id and session key are read through their models and stay null until those
 * models are set. Items are merged by itemId, so a later copy of an item replaces the earlier one
 * and moves to the end of the list.
 */
package com.taobao.mira.core.context;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.mira.core.IMiraCallback;
import com.taobao.mira.core.context.modle.DeviceInfo;
import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.mira.core.context.modle.LiveInfo;
import com.taobao.mira.core.context.modle.SessionInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveContext {

    private Context context;
    private LiveInfo liveInfo;
    private SessionInfo sessionInfo;
    private DeviceInfo deviceInfo;
    private List<ItemInfo> items;
    private String sessionId;
    private JSONObject jsonConfig;
    private JSONObject extras;
    private IMiraCallback callback;

    /**
     * Device info is filled from Build at construction. Every other field starts null.
     */
    public LiveContext(Context context) {
        this.context = context;
        this.deviceInfo = new DeviceInfo();
    }

    public String getLiveId() {
        if (liveInfo != null) {
            return liveInfo.liveId;
        }
        return null;
    }

    public String getSessionKey() {
        if (sessionInfo != null) {
            return sessionInfo.sessionKey;
        }
        return null;
    }



    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    /**
     * An empty string clears jsonConfig. A parse failure is only printed and leaves the previous
     * value in place.
     */
    public void setJsonConfig(String strJsonConfig) {
        if (TextUtils.isEmpty(strJsonConfig)) {
            jsonConfig = null;
        } else {
            try {
                jsonConfig = JSONObject.parseObject(strJsonConfig);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public JSONObject getJsonConfig() {
        return jsonConfig;
    }

    public Context getContext() {
        return context;
    }

    public void setLiveInfo(LiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public LiveInfo getLiveInfo() {
        return liveInfo;
    }


    public void setSessionInfo(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo;
    }


    /**
     * The list is created on the first non-empty batch, and null or empty input changes nothing.
     * Example: holding [A, B] and adding [A2] with A's itemId gives [B, A2].
     */
    public void addItems(List<ItemInfo> items) {
        if (items != null && items.size() > 0) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }

            int size = items.size();

            for (int i = 0; i < size; i++) {
                // Uses ItemInfo.equals, which matches by itemId, so an older copy of the same
                // item is removed.
                int index = this.items.indexOf(items.get(i));
                if (index >= 0) {
                    this.items.remove(index);
                }
                this.items.add(items.get(i));
            }

        }
    }

    /**
     * Scans in list order and returns the first item whose itemId equals the argument. Returns
     * null when no items were added, the id is empty, or nothing matches.
     */
    public ItemInfo findItemById(String itemId) {
        if (items != null && !TextUtils.isEmpty(itemId)) {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                ItemInfo tmpItem = items.get(i);
                if (itemId.equals(tmpItem.itemId)) {
                    return tmpItem;
                }
            }
        }
        return null;
    }

    /**
     * Follows the same rules as setJsonConfig: an empty string clears the extras, and a failed
     * parse keeps the old value.
     */
    public void setExtras(String strExtras) {
        if (TextUtils.isEmpty(strExtras)) {
            extras = null;
        } else {
            try {
                extras = JSONObject.parseObject(strExtras);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    public void setCallback(IMiraCallback callback) {
        this.callback = callback;
    }

    public IMiraCallback getCallback() {
        return callback;
    }

}
