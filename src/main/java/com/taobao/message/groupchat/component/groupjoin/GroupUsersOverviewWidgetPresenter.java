/*
 * Drives the member grid on a group profile page, turning grid clicks into analytics events and
 * calls on an optional callback object. Grid events arrive through onEvent, whose numeric name
 * selects click, long click or refresh. Type 1 operation cells are told apart by comparing their
 * content with the add or remove icon text from getOperationContent, while type 2 member cells are
 * resolved back to a GroupMemberVO by id from the view model's contact list. The view model
 * supplies the contact list, owner and group, and in turn pushes new items here through reset.
 * Without a supplied adapter, a GridOverviewContentListAdapter is built over the inherited data
 * lists.
 */
package com.taobao.message.groupchat.component.groupjoin;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.component.groupjoin.grid.GridOverviewContentListAdapter;
import com.taobao.message.groupchat.component.groupjoin.grid.GridOverviewWidgetPresenter;
import com.taobao.message.groupchat.component.groupjoin.grid.OverviewListItemDataObject;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.List;

/**
 * 群成员列表
 */
public class GroupUsersOverviewWidgetPresenter extends GridOverviewWidgetPresenter implements EventListener {
    public static final String TAG="GroupUsersOverviewWidgetPresenter";
    protected Activity mActivity;
    protected GroupChatConfigPresenter mViewModel;
    /**
     * Page name sent with click analytics; setUTPageName must run before clicks to take effect.
     */
    private String mUT_PageName="Page_GroupProfile";

    private UsersOverVIewWidgetPresenterCallback mCallback;
    /**
     * Base callback whose methods do nothing and return false; subclass it and override only the
     * clicks to handle, since this presenter ignores the boolean results.
     */
    public static class UsersOverVIewWidgetPresenterCallback{
        public boolean onGroupUserAddClick(List<GroupMemberVO> groupMemberVOS, GroupVO group){
            return false;
        }
        public boolean onGroupUserDeleteClick(List<GroupMemberVO> groupMemberVOS, GroupVO group){
            return false;
        }
        public boolean onGroupUserItemClick(GroupMemberVO ownerContact,GroupMemberVO groupMemberVO, GroupVO group){
            return false;
        }
    }

    public void setUsersOverVIewWidgetPresenterCallback(UsersOverVIewWidgetPresenterCallback callback){
        this.mCallback = callback;
    }


    /**
     * A null adapter means the default grid adapter is built from the inherited data.listItems and
     * data.operationItems, so those must exist when this constructor body runs.
     */
    public GroupUsersOverviewWidgetPresenter(Activity activity, RecyclerView.Adapter adapter, GroupChatConfigPresenter viewModel){
        mActivity = activity;
        listAdapter = adapter;
        this.mViewModel = viewModel;
        if(listAdapter==null)
        listAdapter=new GridOverviewContentListAdapter(mActivity.getApplication(), R.layout.msg_widget_overview_listitem,data.listItems,data.operationItems);
    }

    public void setUTPageName(String pageName){
        mUT_PageName=pageName;
    }

    public GroupUsersOverviewWidgetPresenter(Activity activity, GroupChatConfigPresenter viewModel){
        this(activity,null,viewModel);
    }

    /**
     * Returns true only for a fast double click, which skips all handling; every other path
     * returns false.
     */
    public boolean onItemClick(View view, OverviewListItemDataObject dataObject) {
        if(UiUtils.isFastDoubleClick())return true;
        if(dataObject!=null&&dataObject.type==1){
            // Operation cells carry icon text as content, so add and remove are chosen by matching
            // getOperationContent(1) and (2); content must be non-null here.
            if(dataObject.content.equals(getOperationContent(1))){
                TBS.Adv.ctrlClickedOnPage(mUT_PageName, CT.Button,"ClickAddMembers");
                if(mCallback!=null)mCallback.onGroupUserAddClick(mViewModel.getContactList(),mViewModel.getGroup().get());
            }else if(dataObject.content.equals(getOperationContent(2))){
                TBS.Adv.ctrlClickedOnPage(mUT_PageName, CT.Button,"ClickDelteMembers");
                if(mCallback!=null)mCallback.onGroupUserDeleteClick(mViewModel.getContactList(),mViewModel.getGroup().get());
            }
        }else if(dataObject!=null&&dataObject.type==2){
            // owner is null when the current user is not a member, and tar stays null if no
            // contact matches the clicked id; both go to the callback as they are.
            GroupMemberVO owner=mViewModel.getOwner().get(),tar=null;
            for(GroupMemberVO groupUserInfo:mViewModel.getContactList()){
                // The item id is a String, so each targetId is converted with String.valueOf
                // before comparing.
                if(groupUserInfo!=null&&dataObject.id.equals(String.valueOf(groupUserInfo.targetId))){
                    tar=groupUserInfo;
                    break;
                }
            }
            if(mCallback!=null)mCallback.onGroupUserItemClick(owner,tar,mViewModel.getGroup().get());
            return false;
        }else return false;
        return false;
    }

    public boolean onItemLongClick(View view, OverviewListItemDataObject dataObject) {
        return false;
    }

    public boolean onRefresh() {
        return false;
    }

    @Override
    public String getOperationContent(int operationItemType) {
        String content="";
        if(operationItemType== 1){
            content = mActivity.getApplication().getResources().getText(R.string.uik_icon_add_light).toString();
        }else if(operationItemType== 2){
            content = mActivity.getApplication().getResources().getText(R.string.uik_icon_move).toString();
        }
        return content;
    }

    @Override
    public void onEvent(Event event) {
        if(event==null)return;
        // event.name must be a numeric string or parseInt throws NumberFormatException; numbers
        // other than 1 to 3 are ignored, and the handlers' return values are dropped.
        switch (Integer.parseInt(event.name)){
            case 1:
                // arg1 must be the clicked View and content the grid item, otherwise these casts
                // throw.
                onItemClick((View) event.arg1,(OverviewListItemDataObject)event.content);
                break;
            case 2:
                onItemLongClick((View) event.arg1,(OverviewListItemDataObject)event.content);
                break;
            case 3:
                onRefresh();
                break;
            default:
        }
    }
}
