/*
 * Converts group contacts into list rows for the mention picker and serves them both as the
 * default list and as the search source. setGroupListData must be called before the base
 * controller asks for data: it fills groupMemberList, sets the isSetData flag and reports success
 * or failure through forwardDataListener. setDefaultData and generateDataForSearch return null
 * until that flag is set. The flag is static, so it is shared by every instance of this
 * controller.
 */
package com.taobao.message.groupchat.groupat;

import android.text.TextUtils;

import com.taobao.message.chat.component.forward.BaseController;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.chat.component.forward.MsgCenterForwardingDataObject;
import com.taobao.message.chat.component.forward.MsgCenterForwardingTitleDataObject;
import com.taobao.message.kit.util.MessageLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class GroupAtController extends BaseController {

    private static final String TAG = "MessageForwardController";

    /**
     * Static, so once any instance has received data it stays true for all instances.
     */
    private static boolean isSetData = false;

    private List<Object> groupMemberList;

    ConcurrentHashMap<String, List<Object>> mapForSearch;

    /**
     * 
     * init data
     */
    public GroupAtController() {
        init();
    }

    /**
     * 
     * set listData 
     * @param groupMemberList  a set of the data
     */
    public void setGroupListData(List<MessageBoxShareContact> groupMemberList) {
        //群聊@功能,联系人列表数据
        this.groupMemberList = change2ItemDataObject(groupMemberList);
        this.isSetData = true;
        // groupMemberList is never null here, because change2ItemDataObject returns an empty list
        // for null input; an empty result takes the failure branch.
        if (this.groupMemberList!= null && this.groupMemberList.size()>0) {
            forwardDataListener.getForwardDataSuccess(GroupAtActivity.GROUP_MEMBER_FORWARD);
            if (MessageLog.isDebug()){
                MessageLog.d(TAG,"setGroupListData success");
            }
        } else {
            forwardDataListener.getForwardFailed("if you use @, you must set data firstly");
            if (MessageLog.isDebug()){
                MessageLog.d(TAG,"setGroupListData failed");
            }
        }
    }

    
    @Override
    protected List<Object> setDefaultData() {
        // Returns a read-only view of the row list, so the base controller cannot change it.
        if(isSetData && groupMemberList != null){
            return Collections.unmodifiableList(groupMemberList);
        }else{
            return null;
        }
    }

    @Override
    protected ConcurrentHashMap<String,List<Object>> generateDataForSearch() {
        //contact
        if (isSetData) {
            // One map is reused across calls and cleared each time, so a later call replaces the
            // earlier search data.
            if(this.mapForSearch == null){
                this.mapForSearch = new ConcurrentHashMap<String,List<Object>>();
            }else{
                this.mapForSearch.clear();
            }
            if (this.groupMemberList != null) {
                // All members go under the single key "0" as a deep copy, so search works on its
                // own objects and not on the default list.
                this.mapForSearch.put("0", MsgCenterForwardingDataObject.deepCopy(this.groupMemberList));
                if (MessageLog.isDebug()){
                    MessageLog.d(TAG,"mapForSearch  list.size()="+this.groupMemberList.size());
                }
            }
            return this.mapForSearch;
        }
        return null;
    }

    private List<Object> change2ItemDataObject(List<MessageBoxShareContact> list) {
        List<Object> outList = new ArrayList<>();
        // Null input gives an empty list, which setGroupListData reports as a failure.
        if (list == null) return outList;
        for (MessageBoxShareContact item : list) {
            ForwardingData itemData = new ForwardingData();
            if (item == null) {
                continue;
            }
            // Type 1 is a user, tagged "CC". Type 2 is a group, tagged "GP", and its subtitle is
            // the member count: a recordNum of 12 gives "12人". Other types get neither an id nor a
            // user type, but they are still added.
            if (item.getContactType() == 1) {
                itemData.setUserId(item.getUserId());
                itemData.setUserType("CC");
            }
            if (item.getContactType() == 2) {
                if (!TextUtils.isEmpty(item.getCcode())) {
                    itemData.setCcCode(item.getCcode());
                    itemData.setUserType("GP");
                    itemData.setTaoFriendName(item.getRecordNum() + "人");
                } else {
                    // A group with no ccode is dropped from the list.
                    continue;
                }
            }
            itemData.setName(item.getDisplayName());
            itemData.setContactType(item.getContactType());
            itemData.setNickName(item.getNick());
            // Avatar order: head URL first, then a positive headIcon resource, then a fixed
            // default image URL.
            if (!TextUtils.isEmpty(item.getHeadUrl())) {
                itemData.setHeadUrl(item.getHeadUrl());
            } else if (item.getHeadIcon() > 0) {
                itemData.setHeadIcon(item.getHeadIcon());
            } else {
                itemData.setHeadUrl("http://gw.alicdn.com/tfscom/TB1R7JxIpXXXXXDXpXXazxJIVXX-144-144.png");
            }
            MsgCenterForwardingDataObject dataObject = new MsgCenterForwardingDataObject();
            dataObject.setForwardingData(itemData);
            outList.add(dataObject);
            // A title row follows each item that uses a local head icon, so the list holds more
            // objects than there are contacts.
            if (itemData.getHeadIcon() > 0) outList.add(new MsgCenterForwardingTitleDataObject());
        }
        return outList;
    }

    @Override
    protected String getProviderType() {
        // Must match the "im_cc" data source used for the group member service.
        return "im_cc";
    }
}
