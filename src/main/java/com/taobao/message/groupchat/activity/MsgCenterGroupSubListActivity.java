/*
 * Shows the groups linked to one virtual group, which is passed in the intent, and offers a manage
 * action to some of its members. onCreate gets the group and group-member data services, reads the
 * group from the intent, and then runs init, refresh and refreshMenu in that order. refreshList
 * asks the group service for every linked target and collects the results in its callback. When
 * the fetch completes, it posts to the main thread to rebuild the adapter data or to show the
 * empty or error layout. refreshMenu fetches the current user's member record and then invalidates
 * the options menu, so that onCreateOptionsMenu can decide whether to add the manage item.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.component.grouplist.MsgCenterGroupDataObject;
import com.taobao.message.groupchat.component.grouplist.MsgCenterGroupListAdapter;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupMemberVOConvert;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.groupchat.util.VGroupHelper;
import com.taobao.message.kit.network.NetworkUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.feature.view.TListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MsgCenterGroupSubListActivity extends MessageBaseActivity implements AdapterView.OnItemClickListener {
    //控制刷新圈圈div
    private View maskView;
    private TBErrorView mErrorView;
    private FrameLayout mErrorLayout;
    private TListView mGroupList;
    private MsgCenterGroupListAdapter mAdapter;
    private final String TAG = "MsgCenterGroupListActivity";
    /**
     * Replaced by init and again on each successful load, never appended to; the adapter receives
     * the new list through changeData.
     */
    private List<MsgCenterGroupDataObject> mListData = new ArrayList();
    /**
     * Intent extra key; its value must be a serializable Group, which parseIntent converts into
     * mVirtualGroup.
     */
    public static final String VIRTUAL_GROUP_MODEL = "virtual_group_modle";
    private GroupVO mVirtualGroup;
    /**
     * Bound to the main looper so that data-service callbacks can post view updates from any
     * thread.
     */
    private Handler mSafeHandler;
    private IGroupService groupService;
    private IGroupMemberService groupMemberService;
    /**
     * Set by refresh and cleared only in setDoneState, so a refresh that arrives while a load is
     * pending is ignored.
     */
    private boolean mIsDownloading = false;
    /**
     * Set at the end of init; refresh returns early before that, because the views it touches are
     * not bound yet.
     */
    private boolean mIsInited = false;
    /**
     * Null until refreshMenu receives a member record, and set back to null on error;
     * onCreateOptionsMenu adds nothing while it is null.
     */
    private GroupMemberVO mGroupMember;
    /**
     * Marks a pending membership fetch so that refreshMenu does not start a second one; only
     * onData and onError reset it.
     */
    private boolean isRefreshMenu = false;
    /**
     * onActivityResult closes this screen when this request code comes back with result 100.
     */
    private static final int REQUEST_CODE = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.taobao.message.groupchat.R.layout.activity_group_list);
        mSafeHandler = new Handler(Looper.getMainLooper());
        groupService = MsgSdkAPI.getInstance().getDataService(IGroupService.class, getIdentifier(), "im_cc");
        groupMemberService = MsgSdkAPI.getInstance().getDataService(IGroupMemberService.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        parseIntent();
        // When no group could be read, it shows a toast and returns before init, so mIsInited
        // stays false and the views stay unbound.
        if (mVirtualGroup == null) {
            TBToast.makeText(this, "群信息为空，返回").show();
            return;
        }
        // Uses the support action bar when there is one and falls back to the platform action bar;
        // the title is left unchanged when neither exists.
        if (((Object) this instanceof AppCompatActivity) && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(mVirtualGroup.displayName);
        } else if (getActionBar() != null) {
            getActionBar().setTitle(mVirtualGroup.displayName);
        }
        // init must run before refresh, because refresh checks mIsInited and uses the views that
        // init binds.
        init();
        refresh(true);
        refreshMenu();
    }

    private void init() {
        maskView = findViewById(com.taobao.message.groupchat.R.id.msgcenter_group_progressLayout);
        mGroupList = (TListView) findViewById(com.taobao.message.groupchat.R.id.msgcenter_group_listview);
        mGroupList.setOnItemClickListener(this);
        mErrorLayout = (FrameLayout) this.findViewById(R.id.error_layout);
        mErrorView = (TBErrorView) this.findViewById(R.id.error_view);
        mListData = new ArrayList();
        mAdapter = new MsgCenterGroupListAdapter(this, 1, mListData, true);
        mGroupList.setAdapter(mAdapter);
        mIsInited = true;
    }

    /**
     * Any exception from the cast or the conversion is swallowed, which leaves mVirtualGroup null
     * for onCreate to detect.
     */
    private void parseIntent() {
        try{
            mVirtualGroup = GroupVOConvert.modelToVO((Group) getIntent().getSerializableExtra(VIRTUAL_GROUP_MODEL));
        } catch (Exception e){

        }

    }

    @Override
    protected void onReady() {
    }

    /**
     * Offline, it ends the busy state and shows the error layout. Online with no load pending, it
     * marks a load as pending, hides the error layout, shows the list and, if asked, the progress
     * mask, and then fetches.
     */
    public void refresh(boolean showMask) {
        if (!mIsInited) {
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(getApplication())) {
            setDoneState();
            mErrorLayout.setVisibility(View.VISIBLE);
        } else {
            if (!mIsDownloading) {
                mIsDownloading = true;
                mErrorLayout.setVisibility(View.GONE);
                mGroupList.setVisibility(View.VISIBLE);
                if (showMask) {
                    maskView.setVisibility(View.VISIBLE);
                }
                refreshList();
            }
        }
    }

    /**
     * Records a tracking event, then switches the shared error view to its empty status with the
     * no-group icon and text.
     */
    private void setNoDataLayout() {
        TBS.Adv.ctrlClickedOnPage("Page_GroupchatList", CT.Button, "ShowNoGroupchatTips");
        mErrorLayout.setVisibility(View.VISIBLE);
        mErrorView.setStatus(TBErrorView.Status.STATUS_EMPTY);
        mErrorView.setIcon(R.drawable.error_no_chat);
        mErrorView.setTitle("竟然一个群都没有");
        mErrorView.setSubTitle(" ");
    }

    /**
     * Builds one TargetAndBizType per linked target, and every entry carries the virtual group's
     * own bizType; for example, three links give three lookups of that bizType.
     */
    public void refreshList() {
        List<Target> linkGroups = mVirtualGroup.linkGroups;
        if (linkGroups != null && linkGroups.size() > 0) {
            List<TargetAndBizType> list = new ArrayList<TargetAndBizType>();
            for (Target target: mVirtualGroup.linkGroups) {
                list.add(new TargetAndBizType(target, mVirtualGroup.bizType));
            }
            groupService.listGroupWithGroupIds(list, FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Group>>() {
                // Collects the results across all onData calls, because the data can arrive in
                // several batches; only onComplete reads the total.
                List<Group> groupList = new ArrayList<>();

                @Override public void onData(List<Group> datas) {
                    if (datas != null && datas.size() > 0) {
                        groupList.addAll(datas);
                    }
                }

                @Override public void onComplete() {
                    // The views are only changed on the main thread, so the result handling is
                    // posted through mSafeHandler.
                    mSafeHandler.post(new Runnable() {
                        @Override public void run() {
                            setDoneState();
                            // groupList is created with the callback, so in practice only the
                            // empty case reaches the no-data layout.
                            if (null == groupList || groupList.size() == 0) {
                                setNoDataLayout();
                                return;
                            } else {
                                mErrorLayout.setVisibility(View.GONE);
                            }
                            List<MsgCenterGroupDataObject> list = new ArrayList<MsgCenterGroupDataObject>();
                            for (Group data: groupList) {
                                MsgCenterGroupDataObject obj = new MsgCenterGroupDataObject();
                                obj.setGroup(data);
                                list.add(obj);
                            }
                            mListData = list;
                            mAdapter.changeData(mListData);
                        }
                    });
                }

                // The title of the error view becomes the service's own error message, and the
                // mask is cleared through setDoneState.
                @Override public void onError(String errorCode, final String errorMessage, Object extra) {
                    MessageLog.e(TAG, "getGroupInfoList error:errorCode=" + errorMessage);
                    mSafeHandler.post(new Runnable() {
                        @Override public void run() {
                            setDoneState();
                            mErrorLayout.setVisibility(View.VISIBLE);
                            mErrorView.setIcon(com.taobao.message.groupchat.R.drawable.uik_sys_error_icon);
                            mErrorView.setTitle(errorMessage);
                        }
                    });
                }
            });
        } else {
            // With no linked groups, the service is not called at all and the empty layout is
            // shown at once.
            setDoneState();
            setNoDataLayout();
            return;
        }
    }

    /**
     * Every finished path calls this: offline, empty, success and error; it is the only place
     * where mIsDownloading is reset.
     */
    private void setDoneState() {
        mIsDownloading = false;
        maskView.setVisibility(View.GONE);
    }

    /**
     * A rapid second tap is ignored. Otherwise it opens the chat page through Nav, passing the
     * tapped group's targetId, its bizType and the targetType "-1".
     */
    @Override public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        TBS.Adv.ctrlClickedOnPage("Page_GroupchatList", CT.Button, "ClickGroupchat");
        MsgCenterGroupDataObject obj = (MsgCenterGroupDataObject) adapterView.getItemAtPosition(i);
        if (obj != null) {
            Bundle newBundle = new Bundle();
            String targetId = obj.getGroup().getTargetId();
            Intent intent = Nav.a(this).intentForUri("http://tb.cn/n/im/dynamic/chat.html");
            intent.putExtra("targetId", targetId);
            intent.putExtra("targetType", "-1");
            intent.putExtra("bizType", obj.getGroup().getBizType());
            startActivity(intent);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE) && (resultCode == 100)) {
            finish();
        }
    }

    /**
     * Looks up the current user, as target type "3" with the account's uid, among the members of
     * the virtual group.
     */
    private void refreshMenu() {
        if (isRefreshMenu) {
            return;
        }
        isRefreshMenu = true;
        String uid = String.valueOf(AccountContainer.getInstance().getAccount(getIdentifier()).getUserId());
        groupMemberService.listGroupMembersWithMemberIds(new TargetAndBizType(Target.obtain(mVirtualGroup.targetId), mVirtualGroup.bizType),Arrays.asList(Target.obtain("3", uid)), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
            @Override public void onData(List<GroupMember> datas) {
                if (datas != null && datas.size() > 0) {
                    mGroupMember = GroupMemberVOConvert.modelToVO(datas.get(0));
                }
                // The menu is only rebuilt while the activity is still live, and the flag is
                // cleared afterwards in either case.
                if (!MsgCenterGroupSubListActivity.this.isFinishing()) {
                    MsgCenterGroupSubListActivity.this.supportInvalidateOptionsMenu();
                }
                isRefreshMenu = false;
            }

            @Override public void onError(String errorCode, String errorMessage, Object extra) {
                MessageLog.e(TAG, errorMessage);
                mGroupMember = null;
                if (!MsgCenterGroupSubListActivity.this.isFinishing()) {
                    MsgCenterGroupSubListActivity.this.supportInvalidateOptionsMenu();
                }
                isRefreshMenu = false;
            }

            @Override public void onComplete() {

            }
        });
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // The manage item needs both the group and a fetched member record, and the user's uid
        // must appear in the group's member id list.
        if (mVirtualGroup != null && mGroupMember != null) {
            String uid = String.valueOf(AccountContainer.getInstance().getAccount(getIdentifier()).getUserId());
            if (GroupTargetUtil.groupTargetListToGroupIdList(mVirtualGroup.members).contains(uid)) {
                // only members with role "4" or "2" get the manage entry
                if ("4".equals(mGroupMember.groupRole) || "2".equals(mGroupMember.groupRole)) {
                    MenuItem menuItem = menu.add("管理");
                    // 2 is SHOW_AS_ACTION_ALWAYS, so the item stays in the action bar.
                    MenuItemCompat.setShowAsAction(menuItem, 2);
                    menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                        @Override public boolean onMenuItemClick(MenuItem menuItem) {
                            // Opens the management page of the virtual group at the URL that
                            // VGroupHelper builds.
                            Nav.a(MsgCenterGroupSubListActivity.this).b(VGroupHelper.navVGroupUrl(mVirtualGroup));
                            return true;
                        }
                    });
                }
            }
        }
        // Returns true even when nothing was added, so the menu is still shown.
        return true;
    }
}
