/*
 * Holds observable state for a group's member overview: the member list, the current user's own
 * member entry, the group and an in-group flag. init either takes a supplied member list or, when
 * none is given, fetches members asynchronously through GroupBizDatasource. Both paths turn each
 * member into a type 2 grid item, push the items to the widget presenter via reset, and record the
 * member whose targetId matches userId as the own contact. If no member matches, isInGroup is set
 * to a state with isInGroup false and isShowToast true. The widget presenter is held weakly and
 * may be null, in which case the grid update is skipped.
 */
package com.taobao.message.groupchat.component.groupjoin;

import android.databinding.ObservableArrayList;
import android.databinding.ObservableField;
import android.databinding.ObservableList;

import com.taobao.message.groupchat.component.groupjoin.grid.OverviewListItemDataObject;
import com.taobao.message.groupchat.data.GroupBizDatasource;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GroupChatConfigPresenter {
    private static final String TAG = "GroupChatConfigPresenter";
    private String userId;
    /**
     * Held weakly so this view model does not keep the widget presenter alive; get() must be
     * checked before each use.
     */
    private WeakReference<GroupUsersOverviewWidgetPresenter> presenter;



    /**
     * Value published through isInGroup; a new instance is set each time, so observers of the
     * field see a fresh object.
     */
    public static class InGroupState implements IMTOPDataObject {
        public InGroupState(boolean isInGroup,boolean isShowToast){
            this.isInGroup = isInGroup;
            this.isShowToast=isShowToast;
        }
        public boolean isShowToast;
        public boolean isInGroup;
    }
    private ObservableList<GroupMemberVO> groupUserInfoList = new ObservableArrayList<>();
    private ObservableField<GroupMemberVO> ownContact = new ObservableField<GroupMemberVO>();
    private ObservableField<GroupVO> group = new ObservableField<GroupVO>();

    /**
     * This class only ever sets it to a not-in-group state; it is not cleared when the user is
     * found later.
     */
    public ObservableField<InGroupState> isInGroup = new ObservableField<InGroupState>();
    /**
     * userId must be non-null once members are present, since it is the receiver of equals during
     * the scan.
     */
    public void init(GroupVO groupProfileInfo, List<GroupMemberVO> dataSourceSource, String userId,GroupUsersOverviewWidgetPresenter presenter,String anchorCode) {
        this.presenter = new WeakReference<GroupUsersOverviewWidgetPresenter>(presenter);
        this.userId = userId;
        this.group.set(groupProfileInfo);
        // A non-empty list builds the grid synchronously; a null or empty list starts a remote
        // member fetch instead, which needs the group to be non-null.
        if(dataSourceSource !=null&&dataSourceSource.size()>0){
            this.groupUserInfoList.addAll(dataSourceSource);
            List<OverviewListItemDataObject> listItems = new ArrayList<>();
            for (final GroupMemberVO groupUserInfo : groupUserInfoList) {
                // An anonymous subclass with an instance initializer fills the item; type 2 marks
                // a member cell, and its id is the String form of targetId, which the widget
                // presenter matches back on click.
                OverviewListItemDataObject listItemDataObject = new OverviewListItemDataObject() {
                    {
                        type = 2;
                        headUrl = groupUserInfo.avatarURL;
                        content = groupUserInfo.nickName;
                        id = String.valueOf(groupUserInfo.targetId);
                    }
                };
                listItems.add(listItemDataObject);
                if(userId.equals(groupUserInfo.targetId)){
                    ownContact.set(groupUserInfo);
                }
            }
            // The presenter is absent after the four-argument init or once collected; the member
            // list is still stored for later clicks.
            if(this.presenter !=null&&this.presenter.get()!=null)
                this.presenter.get().reset(listItems);
            // Checked only after every member is scanned, so the toast state is raised only when
            // no member matched userId.
            if(ownContact.get()==null){
                isInGroup.set(new InGroupState(false,true));
            }
        }else {
            refreshGroupUserInfo(group.get());
        }

    }

    /**
     * Variant with no widget presenter: state is kept but no grid items are pushed.
     */
    public void init(GroupVO groupProfileInfo, List<GroupMemberVO> dataSourceSource, String userId,String anchorCode) {
        init(groupProfileInfo,dataSourceSource,userId,null,anchorCode);
    }
    public ObservableList<GroupMemberVO> getContactList() {
        return groupUserInfoList;
    }

    public ObservableField<GroupVO> getGroup(){
        return group;
    }

    public ObservableField<GroupMemberVO> getOwner(){
            return ownContact;
        }

    /**
     * Fetches members for the group's targetId, bizType and member list and replaces the stored
     * list on a non-empty result; a null or empty result leaves the list, owner and flag as they
     * were.
     */
    public void refreshGroupUserInfo(final GroupVO groupVO){
        GroupBizDatasource.mergeDatasourceGroupMembers(groupVO.targetId, groupVO.bizType, groupVO.members, "im_cc", new DataCallback<List<GroupMemberVO>>() {
            @Override
            public void onData(List<GroupMemberVO> data) {
                if(data!=null&&!data.isEmpty()){
                    if (!data.isEmpty()) {
                        // Clearing before adding makes the observable list equal the latest fetch
                        // instead of accumulating.
                        groupUserInfoList.clear();
                        groupUserInfoList.addAll(data);
                        List<OverviewListItemDataObject> listItems = new ArrayList<>();
                        for (GroupMemberVO groupUserInfo : groupUserInfoList) {
                            OverviewListItemDataObject listItemDataObject = new OverviewListItemDataObject() {
                                {
                                    type = 2;
                                    headUrl = groupUserInfo.avatarURL;
                                    content = groupUserInfo.nickName;
                                    id = groupUserInfo.targetId;
                                }
                            };
                            listItems.add(listItemDataObject);
                            if (userId.equals(groupUserInfo.targetId)) {
                                ownContact.set(groupUserInfo);
                            }
                        }
                        if (presenter != null && presenter.get() != null)
                            presenter.get().reset(listItems);
                    }
                    if(ownContact.get()==null){
                        isInGroup.set(new InGroupState(false,true));
                    }
                }
            }

            // Failures are ignored, so the grid keeps whatever it showed before.
            @Override
            public void onError(String error, String code, Object data) {

            }

            @Override
            public void onComplete() {

            }
        });




    }
}
