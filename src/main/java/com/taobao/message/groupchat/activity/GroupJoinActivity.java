/*
 * Shows a preview of a chat group to a user who is not yet in it, and lets them join. onCreate
 * reads the group id from the intent extras or the data URL and fetches the group from the server
 * behind a progress mask. On the main thread, bindView then either forwards an existing member to
 * the chat page or fills in the header and member grid through a config presenter, whose
 * contact-list stream keeps the member count up to date. The join button may first run a
 * verification check, then calls the join service; success opens the chat and finishes, while
 * failures show a toast and hide the mask. The Rx subscription is collected in a composite that
 * onDestroy disposes.
 */
package com.taobao.message.groupchat.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taobao.android.nav.Nav;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.container.common.custom.appfrm.ListChangedEvent;
import com.taobao.message.container.common.custom.appfrm.RxObservable;
import com.taobao.message.datasdk.facade.model.TargetAndBizType;
import com.taobao.message.datasdk.facade.service.IGroupMemberService;
import com.taobao.message.datasdk.facade.service.IGroupService;
import com.taobao.message.groupchat.R;
import com.taobao.message.groupchat.compat.shopgroup.GlobalBuyEnterGroupBusiness;
import com.taobao.message.groupchat.component.groupjoin.GroupChatConfigPresenter;
import com.taobao.message.groupchat.component.groupjoin.GroupUsersOverviewWidgetPresenter;
import com.taobao.message.groupchat.component.groupjoin.grid.GridOverviewWidget;
import com.taobao.message.groupchat.model.GroupMemberVO;
import com.taobao.message.groupchat.model.GroupVO;
import com.taobao.message.groupchat.model.GroupVOConvert;
import com.taobao.message.groupchat.util.GroupTargetUtil;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.launcher.TaoIdentifierProvider;
import com.taobao.message.ui.container.precompile.MessageBaseActivity;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.group.model.Group;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.uikit.extend.component.unify.Dialog.DialogAction;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;
import com.taobao.uikit.extend.component.unify.Toast.TBToast;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class GroupJoinActivity extends MessageBaseActivity{

    private static final String TAG = "GroupJoinActivity";
    /**
     * Account identifier from getIdentifier, used to look up the group service and to resolve the
     * current user's id.
     */
    private String mIdentifier;

    /**
     * Set by getParams; stays null if neither the extras nor the data URL carry a groupId.
     */
    private String mGroupId;

    /**
     * Created eagerly so that onCreate can subscribe to its contact list before bindView
     * initializes it with a group.
     */
    private GroupChatConfigPresenter mViewModel = new GroupChatConfigPresenter();

    private GridOverviewWidget mGroupUsersOverview;

    /**
     * Null until bindView runs initLogoData for a non-member, which is why the list subscriber
     * checks it first.
     */
    private GroupUsersOverviewWidgetPresenter mGroupUsersOverviewPresenter;

    private TextView mGroupBarName;

    private TIconFontTextView mBackBtn;

    private CompositeDisposable subscription = new CompositeDisposable();

    private Button mJoinGroup;

    /**
     * Progress overlay shown while a remote call runs; bindView or setDownState hides it again.
     */
    private View mMaskView;

    private TUrlImageView mHeadImg;

    private TUrlImageView mHeadImgSmall;

    private TextView mGroupHeadName;

    /**
     * Null until the group fetch returns; the join button reads it to decide whether verification
     * is needed.
     */
    private GroupVO mGroup;

    private IGroupService groupService;

    private IGroupMemberService groupMemberService;

    @Override
    protected void onReady() {
    }

    @Override public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_group_join);

        mIdentifier = getIdentifier();
        // The group service is keyed by this activity's identifier, while the member service below
        // uses the TaoIdentifierProvider identifier.
        groupService = GlobalContainer.getInstance()
                .get(IGroupService.class, mIdentifier, "im_cc");
        groupMemberService = GlobalContainer.getInstance()
            .get(IGroupMemberService.class, TaoIdentifierProvider.getIdentifier(), "im_cc");
        // initView must run before initData, because initData shows mMaskView and its callbacks
        // bind the views found here.
        initView();
        initData();

        // Each list change rewrites the title and the summary with the member count; for example,
        // 12 members give "群组信息(12)" and "12人". observeOn moves the handling onto the main thread
        // so the views can be touched.
        subscription.add(RxObservable.transform2(mViewModel.getContactList())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ListChangedEvent<GroupMemberVO>>() {
                    @Override public void accept(ListChangedEvent<GroupMemberVO> groupMemberVOListChangedEvent)
                            throws Exception {
                        mGroupBarName.setText("群组信息("+groupMemberVOListChangedEvent.getList().size()+")");
                        if(null != mGroupUsersOverviewPresenter) {
                            mGroupUsersOverviewPresenter.getData().overviewSummary.set(
                                    groupMemberVOListChangedEvent.getList().size() + "人");
                        }
                    }
                }));
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Disposing stops list events from updating views after the activity is gone.
        subscription.dispose();
    }

    private void initView() {
        mJoinGroup = (Button) findViewById(R.id.group_config_join);
        mMaskView = findViewById(R.id.group_chat_progressLayout);
        mHeadImg = (TUrlImageView)findViewById(R.id.group_head_iv);
        mHeadImg.setColorFilter(Color.parseColor("#7F000000"));
        mHeadImgSmall = (TUrlImageView)findViewById(R.id.group_head_small);
        mGroupHeadName = (TextView)findViewById(R.id.group_head_name);
        mGroupBarName = (TextView)findViewById(R.id.group_bar_name);
        mGroupUsersOverview = (GridOverviewWidget)findViewById(R.id.chat_log_list);

        mJoinGroup.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // Groups that need verification go through a remote check first; the others join
                // directly.
                if(GlobalBuyEnterGroupBusiness.isVerifyWhenEnterGroup(mGroup)){
                    GlobalBuyEnterGroupBusiness.VerifyWhenEnter(mGroup.targetId, AccountContainer.getUserId(mIdentifier), new DataCallback<Set<String>>(){
                        @Override
                        public void onData(Set<String> set) {
                            // The returned set is not inspected; any successful verification
                            // proceeds to the join.
                            joinGroupRemote();
                        }

                        @Override
                        public void onError(final String code, final String message, final Object errorObj) {
                            // errorObj is read as a link: when it is non-empty, the positive
                            // button reads "帮助" and opens it through Nav; otherwise it reads "确定"
                            // and only closes the dialog.
                            TBMaterialDialog.Builder dialog = new TBMaterialDialog.Builder(GroupJoinActivity.this).content(message)
                                    .positiveText(TextUtils.isEmpty((String)errorObj)?"确定":"帮助").positiveType(TBButtonType.NORMAL).negativeText("取消").negativeType(
                                            TBButtonType.NORMAL).onPositive(new TBMaterialDialog.SingleButtonCallback(){
                                        @Override
                                        public void onClick(@NonNull TBMaterialDialog dialog, @NonNull DialogAction which) {
                                            if(!TextUtils.isEmpty((String)errorObj)){
                                                Nav.from(GroupJoinActivity.this).toUri((String)errorObj);
                                            }
                                        }
                                    });
                            dialog.build().show();
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
                }else{
                    joinGroupRemote();
                }
            }
        });

        mBackBtn = (TIconFontTextView) findViewById(R.id.back_btn);
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    private void initData() {

        getParams(getIntent());

        mMaskView.setVisibility(View.VISIBLE);
        // Requests just this one group id with biz type "1", forcing a server fetch instead of a
        // cached copy; the mask stays up until bindView or a failure toast hides it.
        groupService.listGroupWithGroupIds(Arrays.asList(new TargetAndBizType(Target.obtain(mGroupId), "1")),
                FetchStrategy.FORCE_REMOTE, new DataCallback<List<Group>>() {
                    @Override public void onData(List<Group> groups) {
                        // An empty or null result is reported like a failed fetch, which also
                        // hides the progress mask.
                        if (groups == null || groups.isEmpty()){
                            showToastInMain("获取群信息失败");
                            return;
                        }
                        // Only the first returned group is used.
                        mGroup = GroupVOConvert.modelToVO(groups.get(0));
                        // The callback thread is not guaranteed to be the main thread, so binding
                        // is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override public void run() {
                                bindView(mGroup);
                            }
                        });
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg, Object data) {
                        MessageLog.e(TAG, "onGetGroupInfoFailed");
                        showToastInMain("获取群信息失败");
                    }

                    @Override public void onComplete() {

                    }
                });
    }

    // The group id comes from the intent extras, falling back to the data URL's query.
    private void getParams(Intent intent) {
        getParamsFromBundle(intent);
        // Extras take precedence; the URL is consulted only when the extras gave no groupId. For
        // example, a data URI ending in "?groupId=123" yields "123".
        if (mGroupId == null) {
            getParamsFromUrl(intent);
        }
    }

    private void getParamsFromBundle(Intent intent) {
        if (intent == null) {
            return;
        }

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            mGroupId = bundle.getString("groupId");
        }
    }

    private void getParamsFromUrl(Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }

        try {
            Uri uri = Uri.parse(intent.getData().toString());
            // getQueryParameter returns null when the parameter is absent, leaving mGroupId null.
            mGroupId = uri.getQueryParameter("groupId");
        } catch (Exception exception) {
            // A parse failure is only logged and leaves mGroupId as it was.
            MessageLog.e(TAG, exception);
        }
    }

    private void bindView(final GroupVO group) {
        // A null group returns before the mask is hidden.
        if(group == null){ return; }
        mMaskView.setVisibility(View.GONE);

        // Already a member: go straight to the chat.
        if (GroupTargetUtil.userTargetListToUserIdList(group.members).contains(AccountContainer.getUserId(mIdentifier))) {
            Bundle bundle = new Bundle();
            bundle.putString("groupId", mGroup.targetId);
            Nav.from(GroupJoinActivity.this).withExtras(bundle).toUri("http://tb.cn/n/im/chat");
            GroupJoinActivity.this.finish();
        } else {
            // The overview presenter is built around mViewModel before the view model is
            // initialized with the group and current user.
            initLogoData();
            mViewModel.init(group, null, AccountContainer.getUserId(mIdentifier), mIdentifier);

            mHeadImg.setImageUrl(group.avatarURL);
            mHeadImgSmall.setImageUrl(group.avatarURL);
            mGroupHeadName.setText(group.displayName);
        }
    }

    private void initLogoData() {
        // Configures the member grid as a single row with five columns, rounded cells spaced 18dp
        // apart (converted to pixels), and the add and remove buttons hidden. The widget is then
        // bound to the presenter, which serves as both its data source and its event listener.
        mGroupUsersOverviewPresenter = new GroupUsersOverviewWidgetPresenter(GroupJoinActivity.this,mViewModel);
        mGroupUsersOverviewPresenter.getData().overviewTitle = "群成员";
        mGroupUsersOverviewPresenter.getData().spanCount = 5;
        mGroupUsersOverviewPresenter.getData().maxRowCount = 1;
        mGroupUsersOverviewPresenter.getData().isItemRoundRect = true;
        mGroupUsersOverviewPresenter.getData().plusButtonVisible.set(false);
        mGroupUsersOverviewPresenter.getData().minusButtonVisible.set(false);
        mGroupUsersOverviewPresenter.getData().itemSpaceInPixel = DisplayUtil.dip2px(getApplication(), 18);

        mGroupUsersOverview.initData(mGroupUsersOverviewPresenter);
        mGroupUsersOverview.setEventListener(mGroupUsersOverviewPresenter);
    }

    private void joinGroupRemote() {
        // The mask goes up before the id check, so an empty id returns with the mask still
        // visible.
        mMaskView.setVisibility(View.VISIBLE);
        if(TextUtils.isEmpty(mGroupId)){ return; }
        // The group target is sent with biz type "1" and the user as a target of type "3"; the
        // third argument is passed as null.
        groupMemberService.joinGroup(new TargetAndBizType(Target.obtain(mGroupId), "1"),
            Target.obtain("3", AccountContainer.getUserId(mIdentifier)), null,
                new DataCallback<Boolean>() {

                    @Override public void onData(Boolean joinResult) {
                        // A null result is treated the same as false, as a failed join.
                        if (joinResult == null || joinResult == false){
                            showToastInMain("加群失败");
                            return;
                        }
                        // On success the chat page is opened with the same groupId extra as the
                        // already-member path, and this screen is closed.
                        Bundle bundle = new Bundle();
                        bundle.putString("groupId", mGroupId);
                        Nav.from(GroupJoinActivity.this).withExtras(bundle).toUri("http://tb.cn/n/im/chat");
                        GroupJoinActivity.this.finish();
                    }

                    @Override public void onError(String errorCode, String errorMessage, Object extra) {
                        showToastInMain("加群失败");
                    }

                    @Override public void onComplete() {

                    }
                });
    }

    /**
     * Used by the fetch and join failure paths, whose callbacks may arrive off the main thread; it
     * hides the mask before showing the toast so the screen becomes usable again.
     */
    private void showToastInMain(final String message){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                setDownState();
                TBToast.makeText(GroupJoinActivity.this,message).show();
            }
        });
    }

    /**
     * Public counterpart of the mask handling that hides the progress overlay.
     */
    public void setDownState() {
        mMaskView.setVisibility(View.GONE);
    }
}
