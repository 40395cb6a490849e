/*
 * Hands the member list to BaseController as both the default data and the only search source,
 * under key "0", and reports "im_cc" as its provider type. The list given to the constructor is
 * returned as is, not copied, so later changes to it show through both.
 */
package com.taobao.message.groupchat.compat.groupmember;

import com.taobao.message.chat.component.forward.BaseController;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupMemberListController extends BaseController {

    private static final String TAG = "GroupMemberListController";
    private List<Object> mGroupMemberList;

    public GroupMemberListController(List<Object> list) {
        mGroupMemberList = list;
    }

    @Override
    public List<Object> setDefaultData() {
        return mGroupMemberList;
    }

    @Override
    public ConcurrentHashMap<String, List<Object>> generateDataForSearch() {
        ConcurrentHashMap<String, List<Object>> searchData = new ConcurrentHashMap<>();
        searchData.put("0", mGroupMemberList);
        return searchData;
    }

    @Override
    protected String getProviderType() {
        return "im_cc";
    }

}
