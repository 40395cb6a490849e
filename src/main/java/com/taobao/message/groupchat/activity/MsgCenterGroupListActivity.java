/*
 * Shows the signed-in user's group chats in a list and routes a tap on a group according to a
 * navigation mode read from the launching intent. onCreate builds the views, then calls refresh,
 * which asks the group service for all groups. The service callback collects the groups, removes
 * duplicates and filtered business types, and sorts them newest first. It then posts to the main
 * thread to keep only groups that list the user as a member, put virtual groups first under
 * section headers, and hand the result to the adapter. Empty and error results replace the list
 * with an error view whose button either starts a group chat or retries.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.component.grouplist.MsgCenterGroupDataObject;
import com.taobao.message.groupchat.component.grouplist.MsgCenterGroupListAdapter;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.groupchat.util.MtopThrowable;
import com.taobao.message.groupchat.util.TBErrorViewBuilder;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;
import com.taobao.uikit.extend.component.TBErrorView;
import com.taobao.uikit.feature.view.TListView;
import com.ut.mini.UTAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 该类定义群组列表展示的Activity
 */
public class MsgCenterGroupListActivity extends MessageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Log tag passed to MessageLog.
     */
    private final String TAG="MsgCenterGroupListActivity";

    /**
     * Intent extra key for navMode; read in parseForwardingIntent and used by onItemClick to pick
     * the tap behaviour.
     */
    public static final String GROUP_LIST_NAV_MODE = "group_list_nav_mode"; //跳转方式

    /**
     * Business types whose groups removeRepeatGroup drops; after parseForwardingIntent succeeds it
     * always contains "401" plus any types from the intent's "filterBizTypes" extra.
     */
    private ArrayList<String> filterBizTypes;//需要过滤掉的群业务类型

    /**
     * 我的群组List数据
     */
    private List<MsgCenterGroupDataObject> mListData = new ArrayList<MsgCenterGroupDataObject>();

    /**
     * List view with the count footer added in init.
     */
    private TListView mGroupList;
    private MsgCenterGroupListAdapter mAdapter;
    private Handler mSafeHandler;
    /**
     * True while a listAllGroup request is in flight; refresh checks it so only one request runs
     * at a time, and setDoneState clears it on both success and error.
     */
    private boolean mIsDownloading = false;
    /**
     * Set at the end of init; refresh does nothing until the views it touches exist.
     */
    private boolean mIsInited = false;

    private FrameLayout mErrorLayout;

    private TBErrorView mErrorView;

    /**
     * Footer text showing how many non-virtual groups the user belongs to.
     */
    private TextView mTotalView;

    private LinearLayout mFootLayout;

    /**
     * Progress overlay shown by refresh(true) and hidden by setDoneState.
     */
    private View maskView;

    /**
     * 1 and 3 open the chat page, 2 navigates up to the parent activity, 4 returns the group as an
     * activity result; any other value makes a non-virtual tap do nothing.
     */
    private int navMode = 1; //跳转模式 1: chat
    private IGroupService groupService;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The handler targets the main looper so the service callbacks, which may arrive on
        // another thread, can post view updates to it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        mSafeHandler = new Handler(Looper.getMainLooper());
        // Without the "im_cc" data service for this identifier the page cannot load groups, so it
        // closes right away.
        if (null == MsgSdkAPI.getInstance().getDataService(getIdentifier(), "im_cc")) {
            finish();
            return ;
        }
        groupService = MsgSdkAPI.getInstance().getDataService(IGroupService.class, getIdentifier(), "im_cc");
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_GroupchatList");
        if (this instanceof AppCompatActivity && ((AppCompatActivity) this).getSupportActionBar() != null) {
            ((AppCompatActivity) this).getSupportActionBar().setTitle("群聊");
        } else if (getActionBar() != null) {
            getActionBar().setTitle("群聊");
        }
        // init must run before refresh, because refresh returns early until mIsInited is set.
        init();

        refresh(true);

        // Runs after refresh has started the request; removeRepeatGroup reads filterBizTypes only
        // when the callback completes.
        parseForwardingIntent();
    }

    private void init() {
        maskView = findViewById(R.id.msgcenter_group_progressLayout);
        mGroupList = (TListView)findViewById(R.id.msgcenter_group_listview);
        mGroupList.setOnItemClickListener(this);
        // The footer is added before setAdapter, which older ListView versions require for footers
        // to appear.
        mFootLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.msgcenter_group_msg_foot, null, false);
        mTotalView = (TextView)mFootLayout.findViewById(R.id.msgcenter_group_total);
        mGroupList.addFooterView(mFootLayout);
        mErrorLayout = (FrameLayout)findViewById(R.id.error_layout);
        mErrorView = (TBErrorView)findViewById(R.id.error_view);
        mListData = new ArrayList<>();
        // The adapter starts with this empty list; later results are passed in through changeData
        // instead of changing this list in place.
        mAdapter = new MsgCenterGroupListAdapter(this, 2, mListData, false);
        mGroupList.setAdapter(mAdapter);
        mIsInited = true;
    }

    private void parseForwardingIntent() {
        try {
            Intent intent = getIntent();
            // Defaults to mode 1 (open chat) when the extra is absent.
            this.navMode = intent.getIntExtra(GROUP_LIST_NAV_MODE, 1);
            filterBizTypes = intent.getStringArrayListExtra("filterBizTypes");
            if(filterBizTypes ==null){
                filterBizTypes = new ArrayList<>();
            }
            // Appended on every call, so the filter holds whether or not the caller passed its own
            // types.
            filterBizTypes.add("401");
        } catch (Exception e){
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Sets the analytics page name again before pausing, in addition to the call in onCreate.
        UTAnalytics.getInstance().getDefaultTracker().updatePageName(this, "Page_GroupchatList");
        super.onPause();

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Both the no-data view and the load-error view use this button; its text tells them
        // apart.
        if (id == R.id.uik_errorButtonPos) {
            // setNoDataLayout sets this text, so with no groups the button opens the
            // group-creation page instead of reloading.
            if ("发起群聊".equals(((Button)view).getText())) {
                TBS.Adv.ctrlClickedOnPage("Page_GroupchatList", CT.Button, "StartGroupchat");
                Intent intent = Nav.a(MsgCenterGroupListActivity.this).c("http://tb.cn/n/im/group/member_edit");
                if (intent != null) {
                    startActivity(intent);
                }
                return;
            }
            // Any other text means the error view's retry button, which reloads with the progress
            // mask.
            refresh(true);
        }
    }

    /**
     * 刷新当前界面群列表
     */
    public void refresh(boolean showMask) {
        if (!mIsInited) {
            return;
        }

        if (mIsDownloading) {
            return;
        }

        mIsDownloading = true;

        // Hides an earlier error or empty view so the list shows while loading.
        mErrorLayout.setVisibility(View.GONE);
        mGroupList.setVisibility(View.VISIBLE);

        if(showMask){
            maskView.setVisibility(View.VISIBLE);
        }

        // Returns at once; the callbacks in getGroupInfo update the views and call setDoneState.
        getGroupInfo();
    }

    /**
     * Shows the empty-state view with a "start group chat" button; onClick recognises that button
     * by its text.
     */
    private void setNoDataLayout() {
        TBS.Adv.ctrlClickedOnPage("Page_GroupchatList", CT.Button, "ShowNoGroupchatTips");
        mErrorLayout.setVisibility(View.VISIBLE);
        MtopThrowable.CustomErrorInfo info = new MtopThrowable.CustomErrorInfo();
        info.errorMsg = "竟然一个群都没有";
        info.errorSubMsg = "再孤独的小孩，也不会没有朋友~";
        info.errorRes = R.drawable.error_no_chat;
        info.errorBtnMsg = "发起群聊";
        TBErrorViewBuilder.buildEmpty(mErrorView, info, MsgCenterGroupListActivity.this);
    }



    public void getGroupInfo(){
        // onData may be called more than once, so each batch is appended to the callback's own
        // list and processed only in onComplete.
        groupService.listAllGroup(FetchStrategy.REMOTE_WHILE_INVALID_LOCAL,new DataCallback<List<Group>>() {
            List<Group> groupList = new ArrayList<>();
            @Override
            public void onData(List<Group> data) {
                if (data != null && !data.isEmpty()){
                    groupList.addAll(data);
                }
            }

            @Override
            public void onComplete() {
                // Dedup and sort run on the callback's thread; only the view work below is posted
                // to the main looper.
                groupList = removeRepeatGroup(groupList);
                sortGroupList(groupList);
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the loading flag before any early return, so a later refresh can
                        // start.
                        setDoneState();
                        if (CollectionUtil.isEmpty(groupList)) {
                            setNoDataLayout();
                            return ;
                        }
                        mErrorLayout.setVisibility(View.GONE);
                        List<MsgCenterGroupDataObject> vgList = new ArrayList<MsgCenterGroupDataObject>();
                        List<MsgCenterGroupDataObject> dataList = new ArrayList<MsgCenterGroupDataObject>();
                        Map<String, MsgCenterGroupDataObject> dataMap = new HashMap<String, MsgCenterGroupDataObject>();
                        // Membership is matched on the account's user id as a string, the same
                        // form isInGroup compares against.
                        String userId = String.valueOf(AccountContainer.getInstance().getAccount(getIdentifier()).getUserId());
                        for (Group group : groupList) {
                            if(group == null){
                                continue;
                            }
                            if (!isInGroup(group,userId)) {
                                continue;
                            }
                            MsgCenterGroupDataObject groupData = new MsgCenterGroupDataObject();
                            groupData.setGroup(group);
                            // Virtual groups go to vgList; ordinary groups go to dataList and are
                            // indexed by targetId so linked groups can be removed below.
                            if (groupData.isVirtualGroup()) {
                                vgList.add(groupData);
                            } else {
                                dataMap.put(groupData.getGroup().getTargetId(), groupData);
                                dataList.add(groupData);
                            }
                        }
                        // Counted before linked groups are removed, so groups already shown under
                        // a virtual group are still included in the total.
                        mTotalView.setText(dataList.size() + "个群聊");

                        // Example: virtual group V links G1, and the user is in G1 and G2. The
                        // list becomes header "我管理的群", V, header "我加入的群", G2, while the footer
                        // reads "2个群聊".
                        if (vgList.size() > 0) {
                            vgList.add(0, new MsgCenterGroupDataObject("我管理的群"));
                            for (MsgCenterGroupDataObject vg:vgList) {
                                // Entries without a group or link list, including the header just
                                // inserted, pass through unchanged.
                                if (vg == null || vg.getGroup() == null || vg.getGroup().getLinkGroups() == null) {
                                    continue;
                                }
                                for (Target target : vg.getGroup().getLinkGroups()) {
                                    if (TextUtils.isEmpty(target.getTargetId())) {
                                        continue;
                                    }
                                    // A link whose id is not in dataMap looks up null, and
                                    // removing null removes nothing, since dataList holds no
                                    // nulls.
                                    dataList.remove(dataMap.get(target.getTargetId()));
                                }
                            }
                            // The second header is added only if ordinary groups remain after
                            // removing linked ones.
                            if (dataList.size() > 0) {
                                vgList.add(new MsgCenterGroupDataObject("我加入的群"));
                            }
                            vgList.addAll(dataList);
                            mListData = vgList;
                        } else {
                            mListData =dataList;
                        }
                        // Only reachable as empty when no virtual group exists and the membership
                        // check removed every group; the adapter still receives the empty list.
                        if (mListData == null || mListData.isEmpty()) {
                            setNoDataLayout();
                        }
                        mAdapter.changeData(mListData);
                    }
                });
            }

            @Override
            public void onError(final String code, final String info,Object object) {
                // Logs the info text; the code and info both go to the error view below.
                MessageLog.e(TAG,"getGroupInfoList error:errorCode=" +info);
                mSafeHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setDoneState();
                        mErrorLayout.setVisibility(View.VISIBLE);
                        // Shows the error view, whose retry button reaches refresh through
                        // onClick.
                        TBErrorViewBuilder.build(mErrorView, new MtopThrowable(code,info), MsgCenterGroupListActivity.this);
                    }
                });
            }
        });
    }



    /**
     * Called on the main thread from both result paths to end the loading state.
     */
    private void setDoneState() {
        mIsDownloading = false;
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Drops a tap that follows another too quickly, so one tap does not open a page twice.
        if (UiUtils.isFastDoubleClick()) {
            return;
        }
        TBS.Adv.ctrlClickedOnPage("Page_GroupchatList", CT.Button, "ClickGroupchat");

        MsgCenterGroupDataObject userData = (MsgCenterGroupDataObject) adapterView.getItemAtPosition(position);
        // Header rows and any item without a group are ignored.
        if (userData == null || userData.getGroup() == null) {
            return;
        }
        // Virtual groups always open their sub-group list, whatever navMode is.
        if (userData.isVirtualGroup()) {
            //跳转到虚拟群子群列表
            Intent intent = Nav.a(MsgCenterGroupListActivity.this).c("http://tb.cn/n/im/group/group_sub_list");
            intent.putExtra("virtual_group_modle", userData.getGroup());
            startActivity(intent);
        } else {
            Bundle bundle;
            switch (navMode) {
                case 1:
                case 3:
                    String tb_group_id = userData.getGroup().getTargetId();
                    Intent intent = Nav.a(MsgCenterGroupListActivity.this).c("http://tb.cn/n/im/dynamic/chat.html");
                    intent.putExtra("targetId",tb_group_id);
                    intent.putExtra("targetType","-1");
                    intent.putExtra("bizType",userData.getGroup().getBizType());
                    startActivity(intent);
                    break;
                case 2: // 带着群信息返回上级页面
                    bundle = new Bundle();
                    bundle.putString("targetId", userData.getGroup().getTargetId());
                    bundle.putString("entityType", "G");
                    bundle.putInt("cvsType", 0);
                    // Returns null when no parent activity is declared, in which case the tap does
                    // nothing.
                    Intent nupIntent = NavUtils.getParentActivityIntent(this);
                    if (nupIntent != null) {
                        nupIntent.putExtras(bundle);
                        // Rebuilds the parent task stack when the parent is not already below this
                        // activity, and otherwise navigates up to the existing parent.
                        if (NavUtils.shouldUpRecreateTask(this, nupIntent)) {
                            TaskStackBuilder.create(this).addNextIntentWithParentStack(nupIntent).startActivities();
                        } else {
                            NavUtils.navigateUpTo(this, nupIntent);
                        }
                    }
                    break;
                case 4:
                    //返回群targetid
                    Intent in = new Intent();
                    in.putExtra("targetId", userData.getGroup().getTargetId());
                    in.putExtra("targetType", "-1");
                    in.putExtra("entityType","G");
                    in.putExtra("cvsType", 0);
                    // Gives the caller the same target fields as mode 2, plus targetType, then
                    // closes this page.
                    setResult(RESULT_OK, in);
                    finish();
                    break;
            }
        }
    }

    /*
     * 判断当前登录用户是否在该群内
     */
    public boolean isInGroup(Group groupInfo,String accountId) {
        // 判断当前用户是否在群成员中
        if (groupInfo == null || groupInfo.getMembers() == null || groupInfo.getMembers().size() <= 0) {
            // A group with no member list counts as not joined, so onComplete leaves it out.
            return false;
        }
        // Converts member targets to plain id strings so the user id can be found with a string
        // comparison.
        List<String> memIds = GroupTargetUtil.groupTargetListToGroupIdList(groupInfo.getMembers());
        return memIds.contains(accountId);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up button and the back key log the same "BacktoTaoyou" click before the default
            // handling runs.
            TBS.Adv.ctrlClickedOnPage("Page_GroupchatList",CT.Button,"BacktoTaoyou");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            TBS.Adv.ctrlClickedOnPage("Page_GroupchatList",CT.Button,"BacktoTaoyou");
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 按targetId去重，并过滤掉指定业务类型的群
     */
    private List<Group> removeRepeatGroup(List<Group> originalgroupList) {
        // Returns null rather than an empty list; sortGroupList then returns early, and the posted
        // runnable shows the no-data layout.
        if (originalgroupList == null || originalgroupList.size() == 0) {
            return null;
        }
        List<Group> clearGroupList = new ArrayList<Group>();

        // The first group seen for each targetId is kept. Its id is recorded even when the group
        // is filtered out, so later copies are dropped too. Example: [A with bizType "401", A with
        // another type, B] gives [B].
        Set<String> targetIds = new HashSet<>();
        for (Group group : originalgroupList) {
            if (!targetIds.contains(group.getTargetId())) {
                targetIds.add(group.getTargetId());
                //过滤掉指定业务类型的群
                if(!CollectionUtil.isEmpty(filterBizTypes)&&filterBizTypes.contains(group.getBizType())){
                    continue;
                }
                clearGroupList.add(group);
            }
        }
        return clearGroupList;
    }

    /**
     * Sorts in place so that the largest server time comes first; times 5, 9, 7 become 9, 7, 5,
     * and equal times return 0.
     */
    private void sortGroupList(List<Group> originalgroupList){
        if(originalgroupList == null || originalgroupList.size()==0){
            return;
        }

        Collections.sort(originalgroupList, new Comparator<Group>() {
            @Override
            public int compare(Group group1, Group group2) {
                if(group1.getServerTime() < group2.getServerTime()){
                    return 1;
                }else if (group1.getServerTime() > group2.getServerTime()){
                    return -1;
                }else{
                    return 0;
                }
            }
        });
    }

    @Override
    protected void onReady() {

    }
}
