/*
 * Supplies the forward picker with recent contacts and search groups for the "im_cc" provider, on
 * top of BaseController. The recent list is loaded lazily from mBizDataCenter and cached in
 * mRecentList, and each time it is set, forwardDataListener is told of success or failure.
 * setDefaultData puts a title row in front of that cached list. generateDataForSearch splits the
 * list's contact rows into one-to-one and group buckets.
 */
package com.taobao.message.chat.component.forward;

import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class MessageForwardController extends BaseController{

    private static final String TAG = "MessageForwardController";

    /**
     * Cached recent contacts. After setDefaultData runs on a non-empty list, this also holds the
     * title row at index 0, because the same list object is changed.
     */
    List<Object> mRecentList;

    /**
     * Reused between calls and cleared each time. Key "0" holds contacts whose contact type is 1
     * and key "1" holds all other contacts; a key is absent when its bucket is empty.
     */
    private ConcurrentHashMap<String , List<Object>> mapForSearch;

    public MessageForwardController() {
        init();
    }

    public List<Object> getRecentList() {
        // An empty list is reloaded as well, so an empty result is fetched again on every call.
        if (mRecentList == null || mRecentList.isEmpty()) {
            mRecentList = getRecentContactsList();
            setRecentList(mRecentList);
        }
        return mRecentList;
    }

    public void setRecentList(List<Object> list) {
        mRecentList = list;
        if (mRecentList != null) {
            // A non-null list, even an empty one, counts as success; only null reports failure,
            // with code "2".
            forwardDataListener.getForwardDataSuccess(0);
        } else {
            forwardDataListener.getForwardFailed("2");
        }
    }

    @Override
    protected List<Object> setDefaultData() {
        // When mRecentList is set, this is the same list, so the title insert below changes the
        // cached list too.
        List<Object> defaultList = mRecentList;
        if (mRecentList == null) {
            defaultList = getRecentContactsList();
        }
      MsgCenterForwardingTitleDataObject recentTitle = new MsgCenterForwardingTitleDataObject();
        recentTitle.setTitle("最近联系人");
        if (defaultList == null) {
            defaultList = new ArrayList<>();
        }
        // The type check keeps a second call from adding a second title, and an empty list gets no
        // title.
        if (!defaultList.isEmpty() && !(defaultList.get(0) instanceof MsgCenterForwardingTitleDataObject)) {
            defaultList.add(0,recentTitle);
        }
        MessageLog.i(TAG,"defaultList size"+defaultList.size());
        return defaultList;
    }

    @Override
    protected ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        try {
            if (mapForSearch == null) {
                mapForSearch = new ConcurrentHashMap<>();
            } else {
                mapForSearch.clear();
            }

            List<Object> listForSearch = getRecentList();
            List<Object> p2pListForSearch = new ArrayList<>();
            List<Object> groupListForSearch = new ArrayList<>();
            // Title rows are not MsgCenterForwardingDataObject, so the instanceof check keeps them
            // out of both buckets.
            for (Object data : listForSearch) {
                if (data instanceof MsgCenterForwardingDataObject) {
                  if (((MsgCenterForwardingDataObject) data).getForwardingData().getContactType()
                            == 1) {
                        p2pListForSearch.add(data);
                    } else {
                        groupListForSearch.add(data);
                    }
                }
            }
            if (p2pListForSearch.size() > 0) {
                mapForSearch.put("0", p2pListForSearch);
            }
            if (groupListForSearch.size() > 0) {
                mapForSearch.put("1", groupListForSearch);
            }
            if (MessageLog.isDebug()) {
                MessageLog.d(TAG, "listForSearch size" + mapForSearch.get("0").size() + mapForSearch.get("1").size());
            }

        }catch (Exception e) {
            e.printStackTrace();
        }
        return mapForSearch;
    }

    private List<Object> getRecentContactsList() {
        return mBizDataCenter.getRecentContactsList();
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }
}
