/*
 * Shows a group's members as a list with role sections on top and then one section per first
 * pinyin letter, plus a letter sidebar that jumps to sections and a search box over the same
 * entries. The screen runs in one of three modes, read from the launching intent or its URI. In
 * browse mode a tap opens the member's profile and the menu offers an add action. In edit mode
 * taps select members and the menu deletes them through the group member service. In @-mention
 * mode the picked member is returned as the activity result. Data flows from initData (intent
 * extras, or a group query by targetId) into getGroupInfoDone, which uses the passed list or loads
 * members asynchronously, then into prepareViewWithData. There buildRelativeData fills resultList,
 * groupUsersMap and alphaIndexMap, which the adapter, the search controller and the sidebar all
 * read, and adds and deletes later rebuild the same structures on the main thread.
 */
package com.taobao.message.groupchat.compat.groupmember;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.compat.GroupBizType;
import com.taobao.message.chat.component.forward.SearchViewTemplate;
import com.taobao.message.datasdk.facade.model.BusinessDomainAndTarget;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.GroupUIConstant;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.data.GroupBizDatasource;
import com.taobao.message.groupchat.model.GroupMemberListDataObject;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupMemberVOConvert;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.Pinyin;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.widget.AlphaListView;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.group.model.GroupMember;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.feature.view.TRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 群聊群成员Activity
 */
public class GroupChatMemberListActivity extends MessageBaseActivity implements AlphaListView.OnTouchingLetterChangedListener, TRecyclerView.OnItemClickListener {
    private static final String TAG = "GroupChatMemberListActivity";
    /**
     * The highlight keys are used as groupUsersMap keys next to the letter keys. Letter keys come
     * from String.valueOf of a single char, so they are always one character long and can never
     * collide with these longer keys.
     */
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY = "highlight_at";
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY = "highlight_owner";
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY = "highlight_admin";
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY = "highlight_super_admin";
    public static final String GROUP_MEMBER_HIGHLIGHT_SECTION_ACTIVE_KEY = "highlight_active";
    private TRecyclerView memberListRV;
    private GroupMemberListAdapter memberListAdapter;
    private AlphaListView rightAlphaListView;
    /**
     * Maps a sidebar letter to the adapter position of that letter's header row in resultList.
     * buildRelativeData clears and refills it on every call, and the sidebar touch callbacks read
     * it.
     */
    private Map<String, Integer> alphaIndexMap = new HashMap<String, Integer>();
    private LinearLayoutManagerWrap layoutManager;
    private TextView alphaOverlay; // 中间的弹框

    /**
     * The order of this array is the order of the letter sections below the highlight sections,
     * with "#" last. Entries filed under any key that is neither here nor in highLightKeys stay in
     * groupUsersMap but are never placed in resultList.
     */
    public static final String[] ZMPY = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    /**
     * Extra keys for the profile screen intent that gotoAccount builds; each optional one is added
     * only when its value is non-empty.
     */
    private static final String ACTION_TAO_ACCOUNT_USERID = "action_tao_account_userid";
    private static final String ACTION_TAO_ACCOUNT_REMARK = "action_tao_account_remark";
    private static final String ACTION_TAO_ACCOUNT_FROM = "action_tao_account_from";
    private static final String ACITON_TAO_ACCOUNT_GROUPNAME = "action_tao_account_groupname";
    private static final String ACITON_TAO_ACCOUNT_SELF_GROUPNAME = "action_tao_account_self_groupname";
    private static final String ACTION_TAO_ACCOUNT_GROUP_IDENTITY = "action_tao_account_group_identity";
    private static final String ACITON_TAO_ACCOUNT_BIZSUBID = "action_tao_account_biz_subId";
    private static final String ACTION_TAO_ACCOUNT_GROUP_MSG = "action_tao_account_group_msg";
    private RelativeLayout mEmptyLayout;//空视图
    private Button mErrorBtn;//错误按钮
    private TextView mErrorTitle;//错误标题
    private TextView mErrorSubTitle;//错误子标题
    private SearchViewTemplate searchView;//搜索视图
    private IGroupMemberService groupMemberService;
    private IGroupService groupService;


    /**
     * The order here is the order of the highlight sections at the top of the list: the @-everyone
     * entry, then owner, super admin, admin and active. These sections get no header row and no
     * alphaIndexMap entry.
     */
    public static final String[] highLightKeys = {
            GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY,
            GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY,
            GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY,
            GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY,
            GROUP_MEMBER_HIGHLIGHT_SECTION_ACTIVE_KEY,
    };
    /**
     * 选择列表
     */
    private List<GroupMemberVO> selectList = new ArrayList<>();
    /**
     * Target ids kept in step with selectList. onItemClick adds or removes both together,
     * deleteMember sends this list, and the post-delete runnable clears both.
     */
    private List<String> selectedIds = new ArrayList<>();

    /***
     * 编辑模式, 是否为删除模式
     */
    private boolean isEditMode = false;
    /**
     * Defaults to true and is only read from the URI or extras when no group object was passed.
     * When false, browse mode adds no menu item.
     */
    private boolean isShowAddButton = true;
    private boolean isAtMember = false; //是否为@成员
    /**
     * Section key to member entries. It persists across incremental adds and removes so that
     * resultList can be rebuilt from the whole map each time. Only prepareViewWithData clears it.
     */
    private Map<String, List<GroupMemberListDataObject>> groupUsersMap = new HashMap<String, List<GroupMemberListDataObject>>();
    /**
     * Null until initData reads the extra. getGroupInfoDone swaps a null list for an empty one
     * before loading, so later code finds a list even if the load fails.
     */
    private List<GroupMemberVO> groupMemberList = null;
    private GroupVO groupInfo;
    /**
     * The flat list of header objects and member entries that the adapter and the search
     * controller both hold. buildRelativeData clears and refills this same instance, so both see
     * every rebuild; that is why the field is final.
     */
    private final ArrayList<Object> resultList = new ArrayList<>();
    /**
     * The latest search text. onSearchCompleted shows results only while it is non-empty, so a
     * result arriving after the box was cleared does not replace the full list.
     */
    private String inputStr = null;
    private View maskView;
    private GroupMemberListController groupMemberListController;

    /**
     * A main-looper handler used to move work from data callbacks onto the UI thread. It is
     * created before initData because getGroupInfoDone posts to it at once.
     */
    private Handler mSafeHandler;

    @Override
    protected void onReady() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member_list);
        // Without the data service for this identifier the activity closes before any service
        // field is set or any view is wired. Later code dereferences both services without
        // checking for null.
        if (MsgSdkAPI.getInstance().getDataService(getIdentifier(), "im_cc") == null) {
            finish();
            return;
        }
        groupMemberService = MsgSdkAPI.getInstance().getDataService(IGroupMemberService.class, getIdentifier(), "im_cc");
        groupService = MsgSdkAPI.getInstance().getDataService(IGroupService.class, getIdentifier(), "im_cc");
        mSafeHandler = new Handler(Looper.getMainLooper());
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the double-tap guard when the screen comes back, for example after the edit
        // screen opened by the add item returns.
        this.isCallBackMenuItemClick = false;
    }

    /**
     * The current user's entry. buildRelativeData sets it when a member's targetId equals the
     * account user id, and the menu and the edit-mode section hiding read it. In @ mode
     * atGroupMemberFilter skips the user's own entry before it is assigned, so the field stays
     * null there.
     */
    private GroupMemberVO ownInfo;
    private boolean isCallBackMenuItemClick = false;

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // In @ mode the menu is left as the base class builds it, with no add or confirm item.
        if (isAtMember) {
            return super.onPrepareOptionsMenu(menu);
        }
        if (menu != null) {
            menu.clear();
        }
        MenuItem menuItem = null;
        // No item is added until both the group and the user's own entry are known.
        // invalidateOptionsMenu in getGroupInfoDone and setMenuTitle run this method again once
        // they are.
        if (groupInfo != null && ownInfo != null) {
            if (isEditMode) {
                menuItem = menu.add("确定");
                if (menuItem != null) {
                    // The confirm label carries the selection count, e.g. 3 selected members give
                    // "确定(3)". With 0 selected it is disabled so an empty delete cannot start.
                    if (selectList.size() == 0) {
                        menuItem.setTitle("确定");
                        menuItem.setEnabled(false);
                    } else {
                        menuItem.setEnabled(true);
                        menuItem.setTitle("确定" + "(" + selectList.size() + ")");
                    }
                }
            } else {
                if (isShowAddButton) {
                    // In groups of type "V", only a user whose own role is "2" (the role filed
                    // under the owner section) gets the add item. In every other group type all
                    // members get it.
                    if (TextUtils.equals("V", groupInfo.groupType)) {
                        if ("2".equals(ownInfo.groupRole)) {
                            menuItem = menu.add("添加");
                            menuItem.setEnabled(true);
                        }
                    } else {
                        menuItem = menu.add("添加");
                        menuItem.setEnabled(true);
                    }
                }
            }
            if (menuItem != null) {
                MenuItemCompat.setShowAsAction(menuItem, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
                menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Guards against a double tap starting two deletes or two edit screens.
                        // The flag is cleared in onResume, and also when the delete dialog is
                        // dismissed or a delete finishes.
                        if (isCallBackMenuItemClick) {
                            return true;
                        }
                        isCallBackMenuItemClick = true;
                        if (isEditMode) {
                            // Nothing happens on an empty selection. The guard was already set
                            // above, so it stays set until onResume.
                            if (selectedIds != null && selectedIds.size() > 0) {
                                List<DeleteMemberConfigInfo> deleteMemberConfigs = getDeleteMemberConfig();
                                DeleteMemberConfigInfo targetDeleteMemberConfig = null;
                                // Finds the confirmation text for this group's bizType, taking the
                                // first match. With no match the delete starts at once without a
                                // dialog.
                                if (!CollectionUtil.isEmpty(deleteMemberConfigs)) {
                                    for (DeleteMemberConfigInfo deleteConfig : deleteMemberConfigs) {
                                        if (TextUtils.equals(deleteConfig.bizType, groupInfo.bizType)) {
                                            targetDeleteMemberConfig = deleteConfig;
                                            break;
                                        }
                                    }
                                }
                                if (targetDeleteMemberConfig != null) {
                                    TBMaterialDialog conversationDeleteDialog=new TBMaterialDialog.Builder(GroupChatMemberListActivity.this)
                                            .content(targetDeleteMemberConfig.content)
                                            .positiveText("确定")
                                            .positiveType(TBButtonType.NORMAL)
                                            .onPositive(new TBMaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                                    deleteMember();
                                                }
                                            })
                                            .negativeText("取消")
                                            .negativeType(TBButtonType.NORMAL)
                                            .onNegative(new TBMaterialDialog.SingleButtonCallback() {
                                                @Override
                                                public void onClick(TBMaterialDialog dialog, DialogAction which) {
                                                    // Cancelling the dialog re-enables the menu item;
                                                    // otherwise the guard would block taps until
                                                    // onResume.
                                                    isCallBackMenuItemClick = false;
                                                }
                                            })
                                            .build();
                                    conversationDeleteDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            isCallBackMenuItemClick = false;
                                        }
                                    });
                                    // An outside touch cancels the dialog and reaches the onCancel
                                    // listener above, which also clears the guard.
                                    conversationDeleteDialog.setCanceledOnTouchOutside(true);
                                    conversationDeleteDialog.show();
                                } else {
                                    deleteMember();
                                }
                            }
                        } else {
                            // Returns with the guard still set, so further taps are ignored until
                            // onResume clears it.
                            if (groupMemberList == null || groupInfo == null) {
                                return false;
                            }
                            // Reads the member cap from config, defaulting to "300". With 300
                            // members loaded and the default cap, the toast shows and the edit
                            // screen does not open. Integer.parseInt throws on a config value that
                            // is not numeric.
                            String maxMember = ConfigCenterManager.getConfig("android_messagebox", "ImMaxGroupMemberCounts", "300");
                            MessageLog.e(TAG, "max=" + maxMember);
                            if (groupMemberList.size() >= Integer.parseInt(maxMember)) {
                                TBToast.makeText(Env.getApplication(), "群人数已达上限").show();
                                return true;
                            }
                            // The ids of the current members go to the edit screen, which returns
                            // the ids that were added in onActivityResult.
                            List<String> userIds = new ArrayList<String>();
                            for (GroupMemberVO vo : groupMemberList) {
                                userIds.add("" + vo.targetId);
                            }
                            // Groups of type "V" use the overload that also passes "4" as the
                            // groupRole extra.
                            if (TextUtils.equals("V", groupInfo.groupType)) {
                                gotoGroupMemberEditForResult(userIds, groupInfo.targetId, "4");
                            } else {
                                gotoGroupMemberEditForResult(userIds, groupInfo.targetId);
                            }
                        }
                        return true;
                    }
                });
            }
            return super.onPrepareOptionsMenu(menu);
        } else {
            return super.onPrepareOptionsMenu(menu);
        }
    }

    /**
     * Starts the member edit screen in mode 2 with the current member ids and the group id, plus a
     * groupRole extra. The result comes back to onActivityResult under
     * GROUP_CONFIG_ACTIVITY_RESULT_CODE.
     */
    private void gotoGroupMemberEditForResult(List<String> userIds, String groupId, String groupRole) {
        Intent intent = Nav.a(this).c("http://tb.cn/n/im/group/member_edit");
        intent.putExtra("member_edit_mode", 2);
        intent.putStringArrayListExtra("groupUserIdList", new ArrayList<String>(userIds));
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupRole", groupRole);
        startActivityForResult(intent, GroupUIConstant.GROUP_CONFIG_ACTIVITY_RESULT_CODE);
    }

    /**
     * Same as the overload above but without a groupRole extra; it is used for groups that are not
     * of type "V".
     */
    private void gotoGroupMemberEditForResult(List<String> userIds, String groupId) {
        Intent intent = Nav.a(this).c("http://tb.cn/n/im/group/member_edit");
        intent.putExtra("member_edit_mode", 2);
        intent.putStringArrayListExtra("groupUserIdList", new ArrayList<String>(userIds));
        intent.putExtra("groupId", groupId);
        startActivityForResult(intent, GroupUIConstant.GROUP_CONFIG_ACTIVITY_RESULT_CODE);
    }

    /**
     * Sends a delete for every id in selectedIds. On success the list is refreshed with a toast.
     * On error, work is posted to the main thread to clear the guard and show the server message,
     * or a default message when that is empty.
     */
    private void deleteMember() {
        groupMemberService.deleteGroupMembers(new TargetAndBizType(Target.obtain(groupInfo.targetId), groupInfo.bizType), GroupTargetUtil.userIdListToUserTargetList("3", selectedIds), new DataCallback<Boolean>() {
            @Override
            public void onData(Boolean aBoolean) {
                // selectedIds is passed by reference. refreshListAfterDelete reads it in its
                // removal loop on this callback thread before its posted runnable clears it, so
                // that order must be kept.
                refreshListAfterDelete(selectedIds, true);
            }

            @Override
            public void onError(String errCode, final String errMsg, Object data) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isCallBackMenuItemClick = false;
                        TBToast.makeText(Env.getApplication(), TextUtils.isEmpty(errMsg) ? "群成员删除失败,请稍后再试!" : errMsg).show();
                    }
                });
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Removes the first matching member for each deleted id from groupMemberList, scanning from
     * the end, and collects the removed objects. It then rebuilds the sections on the main thread.
     * For example, deleting [a, b] from [x, a, b] leaves [x] and collects [a, b].
     */
    public void refreshListAfterDelete(List<String> deletedTargetIds, final boolean isShowToast) {
        final List<GroupMemberVO> deletedMemberVOs = new ArrayList<>();
        for (String deletedTargetId : deletedTargetIds) {
            for (int i = groupMemberList.size() - 1; i >= 0; i--) {
                GroupMemberVO targetMemberVO = groupMemberList.get(i);
                if (targetMemberVO.targetId.equals(deletedTargetId)) {
                    groupMemberList.remove(i);
                    deletedMemberVOs.add(targetMemberVO);
                    break;
                }
            }
        }
        // groupUsersMap and the adapter's list are updated on the main thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // With isAdd false the removed members are taken out of their sections and
                // resultList and alphaIndexMap are rebuilt from what remains. If no id matched,
                // the collected list is empty and buildRelativeData returns without touching
                // resultList.
                buildRelativeData(deletedMemberVOs, groupUsersMap, resultList, alphaIndexMap, false);
                if (isShowToast) {
                    TBToast.makeText(Env.getApplication(), "群成员删除成功!").show();
                }
                selectList.clear();
                selectedIds.clear();
                isCallBackMenuItemClick = false;
                setMenuTitle();
                // When nothing is left to show the screen closes instead of showing an empty list.
                if (resultList.size() > 0) {
                    memberListAdapter.notifySetItemRangeChanged(0, resultList);
                } else {
                    finish();
                }

            }
        });
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < deletedMemberVOs.size(); i++) {
            ids.add(deletedMemberVOs.get(i).targetId);
        }
    }

    private void initView() {
        maskView = findViewById(R.id.group_chat_progressLayout);
        memberListRV = ((TRecyclerView) findViewById(R.id.group_member_list));
        memberListRV.setItemAnimator(null);
        memberListRV.setHasFixedSize(true);
        memberListRV.setItemViewCacheSize(0);
        // The wrapper layout manager catches exceptions thrown during layout; the sidebar scrolls
        // through it.
        layoutManager = new LinearLayoutManagerWrap(getApplicationContext());
        memberListRV.setLayoutManager(layoutManager);
        memberListRV.setOnItemClickListener(this);
        rightAlphaListView = ((AlphaListView) findViewById(R.id.group_member_rightAlphaList));
        rightAlphaListView.setContext(this);
        rightAlphaListView.setOnTouchingLetterChangedListener(this);
        alphaOverlay = ((TextView) findViewById(R.id.group_member_alphaOverlay));
        mErrorBtn = (Button) findViewById(R.id.msgcenter_group_error_btn);
        mErrorBtn.setVisibility(View.GONE);
        mEmptyLayout = (RelativeLayout) findViewById(R.id.msgcenter_group_empty_layout);
        mErrorTitle = (TextView) findViewById(R.id.msgcenter_group_error_title);
        mErrorSubTitle = (TextView) findViewById(R.id.msgcenter_group_error_sub_title);
        searchView = (SearchViewTemplate) findViewById(R.id.msgCenterSearchText);
        // Any touch on the list hides the keyboard. Returning false lets the same touch still
        // scroll or click the list.
        memberListRV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                return false;
            }
        });
        searchView.setTextSearchListener(new SearchViewTemplate.TextSearchListener<Object>() {
            //text变化
            @Override
            public void onTextChanged(String inputStr) {
                GroupChatMemberListActivity.this.inputStr = inputStr;
                // Clearing the search text restores the full resultList and shows the sidebar
                // again. Non-empty text waits for onSearchCompleted.
                if (TextUtils.isEmpty(inputStr)) {
                    mEmptyLayout.setVisibility(View.GONE);//隐藏空view
                    rightAlphaListView.setVisibility(View.VISIBLE);
                    if (null != memberListAdapter) {
                        memberListAdapter.notifySetItemRangeChanged(0, resultList);
                    }
                }
            }

            @Override
            public void afterTextChanged(String searchStr) {

            }

            //返回搜索结果
            @Override
            public void onSearchCompleted(ConcurrentHashMap<String, List<Object>> searchResult) {
                // Results are read under the key "0". A null map, a missing key or an empty list
                // shows the empty view titled "无搜索结果" with its button and subtitle hidden.
                if (searchResult == null || searchResult.get("0") == null || searchResult.get("0").size() == 0) {
                    TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ShowNoResultsTips");
                    mEmptyLayout.setVisibility(View.VISIBLE);//显示空view
                    mErrorBtn.setVisibility(View.GONE);
                    mErrorSubTitle.setVisibility(View.GONE);
                    mErrorTitle.setText("无搜索结果");
                } else {
                    mEmptyLayout.setVisibility(View.GONE);//隐藏空view
                    TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ShowSearchResults");
                }
                // Results replace the adapter data and the sidebar is hidden, but only while the
                // search text is non-empty, since letter positions do not apply to a filtered
                // list.
                if (searchResult != null && !TextUtils.isEmpty(inputStr)) {
                    rightAlphaListView.setVisibility(View.GONE);
                    //Refresh list
                    if (null != memberListAdapter) {
                        memberListAdapter.notifySetItemRangeChanged(0, searchResult.get("0"));
                    }
                }
            }

            @Override
            public void onSearchClick(View clickedView) {
                TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "ClickSearchTaoyou");
            }

            @Override
            public void onSearchCancel() {

            }
        });
    }

    /**
     * Reads the member list, edit flag and group object from extras first. If no group object
     * came, it falls back to a targetId from the URI query or plain extras and queries the group.
     */
    private void initData() {
        // A failed cast of a serializable extra is logged, and the fields keep whatever was read
        // before the exception.
        try {
            groupMemberList = (List<GroupMemberVO>) getIntent().getSerializableExtra("group_member_list");
            isEditMode = getIntent().getBooleanExtra("group_user_list_iseditmode", false);
            groupInfo = (GroupVO) getIntent().getSerializableExtra("group");
        } catch (Exception e) {
            MessageLog.e(TAG, e, new Object[0]);
        }
        // The URI is read first. If it has no targetId, all four values are read again from plain
        // extras and replace the URI values.
        if (groupInfo == null) {
            String targetId = "";
            if (getIntent() != null) {
                if (getIntent().getData() != null) {
                    Uri data = getIntent().getData();
                    targetId = data.getQueryParameter("targetId");
                    isAtMember = data.getBooleanQueryParameter("isAtMember", false);
                    isEditMode = data.getBooleanQueryParameter("isEditMode", false);
                    isShowAddButton = data.getBooleanQueryParameter("isShowAddButton", true);
                }
                if (TextUtils.isEmpty(targetId)) {
                    targetId = getIntent().getStringExtra("targetId");
                    isAtMember = getIntent().getBooleanExtra("isAtMember", false);
                    isEditMode = getIntent().getBooleanExtra("isEditMode", false);
                    isShowAddButton = getIntent().getBooleanExtra("isShowAddButton", true);
                }
            }
            // Without a targetId nothing is loaded and the list stays empty.
            if (TextUtils.isEmpty(targetId)) {
                return;
            }
            // Queries exactly one group. getGroupInfoDone runs only when exactly one group comes
            // back; errors and other counts leave the screen unloaded.
            groupService.queryGroup(Arrays.asList(new BusinessDomainAndTarget("tao_group", Target.obtain(targetId))), new DataCallback<List<Group>>() {
                @Override
                public void onData(List<Group> groups) {
                    if (groups != null && groups.size() == 1) {
                        groupInfo = GroupVOConvert.modelToVO(groups.get(0));
                        getGroupInfoDone();
                    }

                }

                @Override
                public void onError(String errCode, String errMsg, Object data) {

                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            getGroupInfoDone();
        }
    }

    /**
     * May run on a data callback thread, so all UI work is posted to mSafeHandler. The title
     * depends on mode and group type, and the menu is refreshed now that groupInfo is set.
     */
    private void getGroupInfoDone() {
        mSafeHandler.post(new Runnable() {
            @Override
            public void run() {
                final String title;
                if (isEditMode) {
                    if (TextUtils.equals("V", groupInfo.groupType)) {
                        title = "删除群组超级管理员";
                    } else {
                        title = "删除群成员";
                    }
                } else if (isAtMember) {
                    title = "选择提醒的人";
                } else {
                    if (TextUtils.equals("V", groupInfo.groupType)) {
                        title = "群组超级管理员";
                    } else {
                        title = "群成员";
                    }
                }
                // Uses the support action bar when this activity is an AppCompatActivity,
                // otherwise the framework one.
                if (GroupChatMemberListActivity.this instanceof AppCompatActivity) {
                    getSupportActionBar().setTitle(title);
                } else {
                    getActionBar().setTitle(title);
                }
                invalidateOptionsMenu();
            }
        });
        // A list passed through the intent is shown at once; otherwise members are loaded behind
        // the progress mask.
        if (groupMemberList != null) {
            prepareViewWithData(groupMemberList);
        } else {
            groupMemberList = new ArrayList<GroupMemberVO>();
            if (groupInfo != null) {
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (maskView != null) {
                            maskView.setVisibility(View.VISIBLE);
                        }
                    }
                });
                // onData only stores the list; the view is built in onComplete on the main thread.
                // onError hides the mask, and whether onComplete follows an error depends on the
                // datasource.
                GroupBizDatasource.mergeDatasourceGroupMembers(groupInfo.targetId, groupInfo.bizType, groupInfo.members, "im_cc", new DataCallback<List<GroupMemberVO>>() {

                    @Override
                    public void onData(List<GroupMemberVO> members) {
                        groupMemberList = members;
                    }

                    @Override
                    public void onError(String errCode, String errMsg, Object data) {
                        mSafeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (maskView != null) {
                                    maskView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }

                    @Override
                    public void onComplete() {
                        mSafeHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                prepareViewWithData(groupMemberList);
                                if (maskView != null) {
                                    maskView.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Starts from an empty section map, builds with isAdd true, then creates a new adapter and
     * search controller around the same resultList instance.
     */
    private void prepareViewWithData(List<GroupMemberVO> groupMemberList) {
        groupUsersMap.clear();
        buildRelativeData(groupMemberList, groupUsersMap, resultList, alphaIndexMap, true);
        memberListAdapter = new GroupMemberListAdapter(getApplicationContext(), R.layout.group_member_list_item, R.layout.alpha_list_item, resultList);
        memberListAdapter.setEditMode(isEditMode);
        memberListRV.setAdapter(memberListAdapter);
        groupMemberListController = new GroupMemberListController(resultList);
        searchView.setControllerNew(groupMemberListController);
    }


    /**
     * Files each member into a section and then flattens the sections into sortList. With isAdd
     * true members are appended to their section; with false they are removed. It is synchronized
     * because it can be reached from more than one posted path.
     */
    private synchronized void buildRelativeData(List<GroupMemberVO> groupMemberList, Map<String, List<GroupMemberListDataObject>> groupUsersMap, List<Object> sortList, Map<String, Integer> alphaIndexMap, boolean isAdd) {
        // An empty or null input returns before anything is cleared, so the list on screen is left
        // as it was.
        if (groupMemberList == null || groupMemberList.isEmpty()) {
            return;
        }
        if (groupUsersMap == null) {
            groupUsersMap = new HashMap<String, List<GroupMemberListDataObject>>();
        }
        // A null argument is replaced by a local object that the caller never sees. Every call in
        // this class passes the activity's fields, so its results land in those fields.
        if (sortList == null) {
            sortList = new ArrayList<Object>();
        } else {
            sortList.clear();
        }
        if (alphaIndexMap == null) {
            alphaIndexMap = new HashMap<String, Integer>();
        } else {
            alphaIndexMap.clear();
        }
        // The add-friend button is never offered when bizType is null or is the shop, huiyuan or
        // qianniuqun type.
        String bizType = groupInfo == null ? null : groupInfo.bizType;
        boolean canAddFriend = true;
        if (bizType != null) {
            if (bizType.equals(GroupBizType.shop.code())
                    || bizType.equals(GroupBizType.huiyuan.code())
                    || bizType.equals(GroupBizType.qianniuqun.code())) {
                canAddFriend = false;
            }
        } else {
            canAddFriend = false;
        }
        for (GroupMemberVO vo : groupMemberList) {
            if (vo == null) {
                continue;
            } else {
                if (atGroupMemberFilter(vo, groupMemberList, groupUsersMap)) {
                    continue;
                }
                if (String.valueOf(vo.targetId).equals(AccountContainer.getUserId(getIdentifier()))) {
                    ownInfo = vo;
                }
            }
            String firstCharStr;
            // Roles "2", "1" and "4" go to the owner, admin and super-admin sections. Every other
            // member goes under the pinyin first character of nickName.
            if ("2".equals(vo.groupRole)) {
                firstCharStr = GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY;
            } else if ("1".equals(vo.groupRole)) {
                firstCharStr = GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY;
            } else if ("4".equals(vo.groupRole)) {
                firstCharStr = GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY;
            } else {
                firstCharStr = String.valueOf(Pinyin.getFirstChar(vo.nickName));
            }
            if (groupUsersMap.get(firstCharStr) == null) {
                groupUsersMap.put(firstCharStr, new ArrayList<GroupMemberListDataObject>());
            }
            GroupMemberListDataObject object = new GroupMemberListDataObject();
            object.setGroupUserInfo(vo);
            // relationType "1" or "0" always hides the add-friend button. Otherwise it shows only
            // for another user, in a group type that allows it, outside edit and @ modes. For
            // example, a stranger with no relationType in browse mode gets the button.
            String relationType = vo.extInfo == null ? null : vo.extInfo.get("relationType");
            if (!TextUtils.equals(relationType, "1") && !TextUtils.equals(relationType, "0")) {
                if (TextUtils.equals(AccountContainer.getUserId(TaoIdentifierProvider.getIdentifier()), vo.targetId)) {
                    object.setShowAddFriendBtn(false);
                } else {
                    if (canAddFriend && !isEditMode && !isAtMember) {
                        object.setShowAddFriendBtn(true);
                    } else {
                        object.setShowAddFriendBtn(false);
                    }
                }
            } else {
                object.setShowAddFriendBtn(false);
            }
            // Removal passes a freshly built entry, so whether it matches the stored one rests on
            // GroupMemberListDataObject equality.
            if (isAdd) {
                groupUsersMap.get(firstCharStr).add(object);
            } else {
                groupUsersMap.get(firstCharStr).remove(object);
            }
        }
        // Highlight sections go first, in highLightKeys order, without header rows or
        // alphaIndexMap entries.
        for (String highLightKey : highLightKeys) {
            // 编辑模式下按自身角色隐藏不可操作的高亮分组
            if (isEditMode && ownInfo != null) {
                // In edit mode a user with role "2" does not see the owner section. Users with
                // role "1" or "4" see none of the three role sections, so those members cannot be
                // selected.
                if (TextUtils.equals("2", ownInfo.groupRole)) {
                    if (GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY.equals(highLightKey)) {
                        continue;
                    }
                } else if (TextUtils.equals("1", ownInfo.groupRole)) {
                    if (GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY.equals(highLightKey) || GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY.equals(highLightKey) || GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY.equals(highLightKey)) {
                        continue;
                    }
                } else if (TextUtils.equals("4", ownInfo.groupRole)) {
                    if (GROUP_MEMBER_HIGHLIGHT_SECTION_OWNER_KEY.equals(highLightKey) || GROUP_MEMBER_HIGHLIGHT_SECTION_ADMIN_KEY.equals(highLightKey) || GROUP_MEMBER_HIGHLIGHT_SECTION_SUPER_ADMIN_KEY.equals(highLightKey)) {
                        continue;
                    }
                }
            }
            List<GroupMemberListDataObject> highLightGroupUsers = groupUsersMap.get(highLightKey);
            if (highLightGroupUsers != null && highLightGroupUsers.size() > 0) {
                sortList.addAll(highLightGroupUsers);
            }
        }
        // Each non-empty letter section gets a header row, and its index is recorded for the
        // sidebar. For example, with 2 owner entries and 3 "A" members the A header sits at 2,
        // alphaIndexMap maps A to 2, the members fill 3 to 5, and a B header would sit at 6.
        for (final String alpha : ZMPY) {
            final List<GroupMemberListDataObject> userList = groupUsersMap.get(alpha);
            if (userList != null && userList.size() > 0) {
                // An anonymous subclass whose instance initializer sets the header letter.
                sortList.add(new AlphaListDataObject() {
                    {
                        this.setAlphaContent(alpha);
                    }
                });
                alphaIndexMap.put(alpha, sortList.size() - 1);
                sortList.addAll(userList);
            }
        }

    }

    /**
     * Keeps only the ids returned by the edit screen that are not already members and fetches just
     * those. The new entries are added to the sections, and the adapter is refreshed afterwards.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GroupUIConstant.GROUP_CONFIG_ACTIVITY_RESULT_CODE && resultCode == RESULT_OK) {
            ArrayList<String> addedUserIdList = data.getStringArrayListExtra("success_user_lists");
            List<String> existsUserList = new ArrayList<>();
            for (GroupMemberVO vo : groupMemberList) {
                if (vo == null) {
                    continue;
                }
                existsUserList.add(vo.targetId);
            }
            // For example, returned [a, b, c] with existing [a] leaves {b, c} to fetch. If every
            // returned id already exists, the method returns and nothing is refreshed.
            Set<String> addedUserSet = new HashSet<>(addedUserIdList);
            addedUserSet.removeAll(existsUserList);
            if (addedUserSet.isEmpty()) {
                return;
            }
            groupMemberService.listGroupMembersWithMemberIds(new TargetAndBizType(Target.obtain(groupInfo.targetId), groupInfo.bizType), GroupTargetUtil.userIdListToUserTargetList("3", new ArrayList<>(addedUserSet)), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<GroupMember>>() {
                @Override
                public void onData(List<GroupMember> groupMemberVOs) {
                    if (groupMemberVOs == null) {
                        return;
                    }
                    final List<GroupMemberVO> addedVOs = GroupMemberVOConvert.modelListToVOList(groupMemberVOs);
                    mSafeHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Only the new members are added to groupUsersMap, and resultList is
                            // then refilled from the whole map. The merge into groupMemberList
                            // goes through a HashSet, so its order is not kept and duplicates are
                            // judged by GroupMemberVO equality.
                            buildRelativeData(addedVOs, groupUsersMap, resultList, alphaIndexMap, true);
                            HashSet<GroupMemberVO> groupMemberVOSet = new HashSet<>(groupMemberList);
                            groupMemberVOSet.addAll(addedVOs);
                            groupMemberList = new ArrayList<GroupMemberVO>(groupMemberVOSet);
                        }
                    });
                }

                @Override
                public void onError(String errCode, String errMsg, Object data) {

                }

                @Override
                public void onComplete() {
                    // Both this refresh and the rebuild in onData are posted to the main looper.
                    // When onData runs before onComplete, the refresh sees the rebuilt resultList.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            memberListAdapter.notifySetItemRangeChanged(0, resultList);
                        }
                    });
                }
            });
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The member list is put into the intent only when it has 1 to 100 entries; otherwise the
     * screen loads members itself. Edit mode is started for result so the caller hears back after
     * deletes.
     */
    public static void invoke(Activity context, List<GroupMemberVO> groupMembers, boolean isEditMode, GroupVO groupVO) {
        Intent intent = new Intent(context, GroupChatMemberListActivity.class);
        if (groupMembers != null && groupMembers.size() <= 100 && groupMembers.size() > 0)//如果群成员不超过100个,传递
        {
            intent.putExtra("group_member_list", (Serializable) groupMembers);
        }
        intent.putExtra("group_user_list_iseditmode", isEditMode);
        intent.putExtra("group", groupVO);
        if (!isEditMode) {
            context.startActivity(intent);
        } else {
            context.startActivityForResult(intent, GroupUIConstant.GROUP_MEMBER_LIST_ACTIVITY_RESULT_CODE);
        }
    }

    @Override
    public boolean isAlphaIndex(String alphaContent) {
        // Every letter of the sidebar counts as an index letter.
        return true;
    }

    /**
     * Header rows and entries without a targetId are ignored. In edit mode a tap toggles
     * selection; in @ mode it returns the member; otherwise it opens the member's profile.
     */
    @Override
    public void onItemClick(TRecyclerView parent, View view, int position, long id) {
        Object object = memberListAdapter.getDataAt(position);
        if (!(object instanceof GroupMemberListDataObject)) {
            return;
        }
        GroupMemberListDataObject groupMemberListDataObject = (GroupMemberListDataObject) object;
        if (groupMemberListDataObject.getGroupUserInfo() == null || groupMemberListDataObject.getGroupUserInfo().targetId == null) {
            return;
        }
        if (isEditMode) {
            // Entries already marked checked cannot be selected or deselected.
            if (groupMemberListDataObject.isChecked()) {
                return;
            }
            String targetId = groupMemberListDataObject.getGroupUserInfo().targetId;
            // The selection state is read before it is flipped, so the lists gain the member on
            // the first tap and lose it on the second.
            if (!groupMemberListDataObject.isSelected()) {
                TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "SelectTaoyou");
                selectList.add(groupMemberListDataObject.getGroupUserInfo());
                selectedIds.add(targetId);
            } else {
                TBS.Adv.ctrlClickedOnPage("Page_StartGroupchat", CT.Button, "CancelSelectedTaoyou");
                selectList.remove(groupMemberListDataObject.getGroupUserInfo());
                selectedIds.remove(targetId);
            }
            groupMemberListDataObject.setSelected(!groupMemberListDataObject.isSelected());
            memberListAdapter.notifyItemChanged(position);
            // Re-runs menu preparation so the confirm label shows the new count.
            setMenuTitle();
        } else {
            if (isAtMember) {
                atGroupMemberResult(groupMemberListDataObject);
            } else {
                // The user's own nickname, when known, goes to the profile screen as the self
                // group name.
                String nickname = null;
                if (ownInfo != null && !TextUtils.isEmpty(ownInfo.nickName)) {
                    nickname = ownInfo.nickName;
                }
                // A member with role "4" is opened without the member object attached.
                gotoAccount(groupMemberListDataObject.getGroupUserInfo().group.getTargetId() + "", groupMemberListDataObject.getGroupUserInfo().group.getTargetType(), groupInfo.bizType, groupMemberListDataObject.getGroupUserInfo().targetId + "", null, null,
                        groupMemberListDataObject.getGroupUserInfo().nickName, nickname, ownInfo != null ? ownInfo.groupRole : null, "4".equals(groupMemberListDataObject.getGroupUserInfo().groupRole) ? null : groupMemberListDataObject.getGroupUserInfo());
            }
        }
    }

    /**
     * Stops with a toast when the group's extInfo has forbidQueryMember set to true. Otherwise it
     * opens the profile screen, adding each optional extra only when it is non-empty or non-null.
     */
    private void gotoAccount(String targetId, String targetType, String bizType, String userId, String remark,
                             String from, String groupName, String selfGroupName, String groupIdentity, GroupMemberVO member) {
        if (groupInfo != null && ValueUtil.getBoolean(groupInfo.extInfo, "forbidQueryMember", false)) {
            TBToast.makeText(this, "群主已关闭查看用户资料功能").show();
            return;
        }
        Intent intent = Nav.a(this).c("http://m.taobao.com/go/chat_account.htm");
        intent.putExtra(ACTION_TAO_ACCOUNT_USERID, userId);
        if (!TextUtils.isEmpty(remark)) {
            intent.putExtra(ACTION_TAO_ACCOUNT_REMARK, remark);
        }
        if (!TextUtils.isEmpty(from)) {
            intent.putExtra(ACTION_TAO_ACCOUNT_FROM, from);
        }
        if (!TextUtils.isEmpty(groupName)) {
            intent.putExtra(ACITON_TAO_ACCOUNT_GROUPNAME, groupName);
        }
        if (!TextUtils.isEmpty(selfGroupName)) {
            intent.putExtra(ACITON_TAO_ACCOUNT_SELF_GROUPNAME, selfGroupName);
        }
        if (!TextUtils.isEmpty(groupIdentity)) {
            intent.putExtra(ACTION_TAO_ACCOUNT_GROUP_IDENTITY, groupIdentity);
        }
        if (member != null) {
            intent.putExtra(ACTION_TAO_ACCOUNT_GROUP_MSG, member);
        }
        if (targetId != null) {
            intent.putExtra("targetId", targetId);
        }
        if (targetType != null) {
            intent.putExtra("targetType", targetType);
        }
        if (bizType != null) {
            intent.putExtra("bizType", bizType);
        }
        startActivity(intent);
    }


    /**
     * Invalidating the menu runs onPrepareOptionsMenu again, which rebuilds the confirm or add
     * item from the current state.
     */
    private void setMenuTitle() {
        supportInvalidateOptionsMenu();
    }

    /**************************  右侧 *****************************************/
    @Override
    public void onTouchingLetterChanged(final String s) {
        // A letter without a section, or with an index past the current item count (possible while
        // search results are shown), is ignored. Otherwise the header is scrolled to the top and
        // the overlay shows the letter at full opacity.
        final Integer indexInteger = alphaIndexMap.get(s);
        if (indexInteger == null || indexInteger >= memberListRV.getItemCount()) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(indexInteger, 0);
        alphaOverlay.setVisibility(View.VISIBLE);
        alphaOverlay.setText(s);
        alphaOverlay.setAlpha(1.0f);
    }

    @Override
    public void onTouchingLetterDown(String alpha) {
        // Jumps to the letter's header like onTouchingLetterChanged but leaves the overlay alone.
        final Integer indexInteger = alphaIndexMap.get(alpha);
        if (indexInteger == null || indexInteger >= memberListRV.getItemCount()) {
            return;
        }
        layoutManager.scrollToPositionWithOffset(indexInteger, 0);
    }

    @Override
    public void onTouchingLetterUp(String alpha) {
        // Fades the overlay out over 300 ms, skipping the fade if it is already transparent. When
        // the fade ends the overlay is reset to opaque and hidden, so the next letter shows at
        // once.
        float alphaFrom = alphaOverlay.getAlpha();
        if (alphaFrom == 0.0f) {
            return;
        }
        ValueAnimator valueAnimator = ObjectAnimator.ofFloat(alphaOverlay, "alpha", alphaFrom, 0);
        valueAnimator.setDuration(300);
        valueAnimator.setInterpolator(new AccelerateInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(valueAnimator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                alphaOverlay.setAlpha(1.0f);
                alphaOverlay.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    /**
     * Pairs a group bizType with the text of the confirmation shown before its members are
     * deleted.
     */
    private static class DeleteMemberConfigInfo {
        String bizType;
        String content;

        public DeleteMemberConfigInfo(String bizType, String content) {
            this.bizType = bizType;
            this.content = content;
        }
    }

    /**
     * 获取删除成员时的弹框提示文案的配置信息
     */
    private List<DeleteMemberConfigInfo> getDeleteMemberConfig() {
        // The list holds a single built-in entry, for bizType "14".
        List<DeleteMemberConfigInfo> deleteMemberConfigInfoList = new ArrayList<>();
        deleteMemberConfigInfoList.add(new DeleteMemberConfigInfo("14", "是否确认将好友移出本群？ta所积累的红包也将在本群失效哦!"));
        return deleteMemberConfigInfoList;
    }

    /**
     * Returns true only in @ mode for the user's own entry, so the caller skips it. If that user
     * has role "2", an "#ALL" entry is added to the @ section first. For example, 20 members give
     * the label "所有人(19)".
     */
    private boolean atGroupMemberFilter(GroupMemberVO vo, List<GroupMemberVO> groupMemberList, Map<String, List<GroupMemberListDataObject>> groupUsersMap) {
        if (isAtMember) {
            if (String.valueOf(vo.targetId).equals(AccountContainer.getUserId(getIdentifier()))) {
                if ("2".equals(vo.groupRole)) {
                    //如果是群主
                    GroupMemberVO allVO = new GroupMemberVO();
                    allVO.targetId = "#ALL";
                    allVO.nickName = String.format("所有人(%1d)", groupMemberList.size() - 1);
                    GroupMemberListDataObject memberListDataObject = new GroupMemberListDataObject();
                    memberListDataObject.setGroupUserInfo(allVO);
                    if (groupUsersMap.get(GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY) == null) {
                        groupUsersMap.put(GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY, new ArrayList<GroupMemberListDataObject>());
                    }
                    groupUsersMap.get(GROUP_MEMBER_HIGHLIGHT_SECTION_AT_KEY).add(memberListDataObject);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the picked userId and nickName to the caller and closes. An "#ALL" id, compared
     * ignoring case, gets the fixed label "所有人".
     */
    private void atGroupMemberResult(GroupMemberListDataObject object) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("userId", object.getGroupUserInfo().targetId);
        if ("#ALL".equalsIgnoreCase(object.getGroupUserInfo().targetId)) {
            bundle.putString("nickName", "所有人");
        } else {
            bundle.putString("nickName", object.getGroupUserInfo().nickName);
        }
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Catches any exception thrown while laying out children and logs it, so a failed layout pass
     * does not crash the screen; the rest of its behaviour is LinearLayoutManager's.
     */
    public static class LinearLayoutManagerWrap extends LinearLayoutManager {

        public LinearLayoutManagerWrap(Context context) {
            super(context);
        }

        public LinearLayoutManagerWrap(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public LinearLayoutManagerWrap(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (Exception e) {
                MessageLog.e(">>>>>LinearLayoutManagerWrap", MessageLog.getStackTrace(e));
                e.printStackTrace();
            }
        }
    }

}
