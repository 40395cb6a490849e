/*
 * Implements a popup panel in which the host manages one voice-chat mic slot and invites users
 * onto it. On show it resets the views, queries the waiting list of applicants through a Handler,
 * and registers for an event that triggers that query again. Text typed into the search box starts
 * a nickname search after a 500 ms pause and swaps the apply list for search results; clearing the
 * box brings back the apply and mic-control areas. Agreeing to an applicant or linking a search
 * result may first unlock the slot, then queries the target position and ends in the
 * LinkInviteCallback. Lock and unlock results go to ControlCallback, and isLinkRequesting blocks
 * repeat link taps until the flow fails or succeeds.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.popup;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valtebex.framework.core.event.EventCenter;
import com.valtebex.framework.core.event.EventObserver;
import com.taobao.login4android.Login;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.api.VoiceLinkApi;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageCheckRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageCheckResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageCheckResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageCheckService;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageSpecificuserGetRequest;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageSpecificuserGetResponse;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageSpecificuserGetResponseData;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.business.LiveMultiLinkageSpecificuserService;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.chatroom.ChatRoomLinkUtils;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomApplyModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkChatRoomModel;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkSpecificuserInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkStatusInfo;
import com.taobao.pelrerix_opensdk.midpush.interactive.link.voicelink.model.VoiceLinkUserSlot;
import com.taobao.pelrerix_opensdk.nps.LiveBasePopupWindow;
import com.taobao.pelrerix_opensdk.publish4.PushControllerManager;
import com.taobao.pelrerix_opensdk.util.DisplayUtils;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.ToastUtils2;
import com.taobao.pelrerix_push.business.LiveDataManager;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 观众邀请连麦面板
 */
public class VoiceLinkInviteFrameAnchor extends LiveBasePopupWindow implements EventObserver, VoiceLinkInviteApplyAdapter.InviteApplyListener, VoiceLinkInviteSearchAdapter.SquareLinkListener {

    /**
     * Live id sent to the position query in onCheckMicPosition; the link check request takes its
     * live id from the selected user instead.
     */
    private String mAnchorLiveId;
    /**
     * Channel sent with position updates and position queries; the link check request always sends
     * an empty channel id instead.
     */
    private String mChannelId;
    /**
     * Kept so a second tap on the unlocked area does nothing while the lock confirmation is still
     * showing.
     */
    private Dialog mMicLockConfirmDialog;

    /**
     * Set only from apply-query results; showApplyArea reads it to choose between the list and the
     * empty view. A later page that comes back empty leaves it unchanged.
     */
    private boolean mHasApplyUsers = false;
    /**
     * Gets the selected slot and the chat-room model after a lock change; while it is null, the
     * mic name, lock and unlock areas ignore taps.
     */
    private VoiceLinkInviteFrameAnchor.ControlCallback mVoiceLinkInviteControlInterface;
    /**
     * Slot being managed; null hides the whole mic-control area, and its status flag means the
     * slot is locked.
     */
    private VoiceLinkUserSlot mVoiceLinkPeerItemData;

    /**
     * Applicants gathered across pages; the first page clears it, later pages append, and the same
     * list is handed to the apply adapter.
     */
    private List<VoiceLinkSpecificuserInfo> mApplyUsers = new ArrayList<>();
    private VoiceLinkInviteSearchAdapter mSearchResultAdapter;
    private VoiceLinkInviteApplyAdapter mApplyAdapter;

    private View mMicControlLayout, mContainer;
    private LinearLayout mMicLockedLayout, mMicUnlockedLayout, mMicNameLayout;
    private RecyclerView mApplyRecyclerView, mSearchRecyclerView;
    private View mApplyNoResultView, mSearchNoResultView;
    private TUrlImageView mApplyNoResultViewImg, mSearchNoResultViewImg;

    private EditText mEditSearch;
    private TextView mTvSearchResultNone;
    //默认目标麦位为第9个（下标8）
    private int targetPosition = 8;
    /**
     * Handler message codes: WHAT_SEARCH carries the keyword in obj, WHAT_APPLY_QUERY loads the
     * first page, and WHAT_APPLY_QUERY_MORE loads the next page from mLastWaitingTimestamp.
     */
    private static int WHAT_SEARCH = 17;
    private static int WHAT_APPLY_QUERY = 18;
    private static int WHAT_APPLY_QUERY_MORE = 19;

    /**
     * True from the start of onCheckLink until the check, unlock or position query fails, or
     * onLinkCheckSuccess runs; while true, onCheckLink returns at once.
     */
    private boolean isLinkRequesting;
    /**
     * Passed as it stands to logging calls and to onLinkSuccess.
     */
    private String mFrom;
    /**
     * Both services are built on first use, and their listener serves every later request, so the
     * listener reads fields at response time.
     */
    private LiveMultiLinkageCheckService mLinkCheckBusiness;
    private LiveMultiLinkageSpecificuserService mLinkGetBusiness;

    /**
     * User the current agree, reject or link action is for; each click callback sets it before the
     * async steps, and those steps read it when their responses arrive.
     */
    private VoiceLinkSpecificuserInfo mLinkUserInfo;
    private TextView mTvLinkListTitleManage, mTvLinkListTitleApply, mTvLinkListTitleSearch;
    /**
     * Receives the final outcome of a link, accept or reject; isUserLinked is also asked before an
     * accept.
     */
    public VoiceLinkInviteFrameAnchor.LinkInviteCallback mILinkCheckSuccessInterface;
    /**
     * Paging cursor: the waitingTimeStamp of the last applicant in the most recent non-empty page,
     * used only when loading more.
     */
    private long mLastWaitingTimestamp = 0L;
    //当前状态是普通/搜索状态
    private boolean mIsSearchState = false;

    public VoiceLinkInviteFrameAnchor(Context context) {
        super(context);
    }

    public void setAnchorLiveId(String anchorLiveId) {
        this.mAnchorLiveId = anchorLiveId;
    }

    public void setChannelId(String mChannelId) {
        this.mChannelId = mChannelId;
    }


    public void setVoiceLinkInviteControlInterface(VoiceLinkInviteFrameAnchor.ControlCallback voiceLinkInviteControlInterface) {
        this.mVoiceLinkInviteControlInterface = voiceLinkInviteControlInterface;
    }

    public void setVoiceLinkPeerItemData(VoiceLinkUserSlot mVoiceLinkPeerItemData) {
        this.mVoiceLinkPeerItemData = mVoiceLinkPeerItemData;
    }

    /**
     * Overrides the default slot index; it goes to the position query as a string and to the
     * success callbacks as the position.
     */
    public void setTargetPosition(int targetPosition) {
        this.targetPosition = targetPosition;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Height is the screen height less the status bar and the navigation bar, for example 2340
        // - 80 - 130 = 2130 px, so the panel fills the area between them.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, (DisplayUtils.getScreenHeight() - DisplayUtils.getStatusBarHeight(mContext) - DisplayUtils.getNavigationBarHeight(mContext)));
        // PAN applies until show switches the window to ADJUST_NOTHING.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public View onCreateContentView() {
        // Inflated with no parent; init must run right after, because it looks up every view
        // inside mContainer.
        mContainer = LayoutInflater.from(mContext).inflate(R.layout.popup_voice_link_mic_invite, null);
        init();
        return mContainer;
    }

    private void showMicLockConfirmDialog() {
        // A dialog already on screen is reused; otherwise a new one is built on each call.
        if (mMicLockConfirmDialog != null && mMicLockConfirmDialog.isShowing()) {
            return;
        }
        mMicLockConfirmDialog = new Dialog(mContext, R.style.talent_daren_dialog);
        View view = LayoutInflater.from(mContext).inflate(R.layout.tb_anchor_dialog_voice_link_mic_lock_confirm, null);
        view.findViewById(R.id.tv_accept).setOnClickListener(v -> {
            // Confirming locks the slot on the server with needCheck false, so the result goes to
            // ControlCallback.onChatRoomUpdated; the local flag and the mic area change at once,
            // without waiting for that reply.
            changeChatRoomLocked(mVoiceLinkPeerItemData, true, false, false);
            mVoiceLinkPeerItemData.setStatusFlagged(true);
            setMicStatus();
            mMicLockConfirmDialog.dismiss();
        });
        ((TextView) view.findViewById(R.id.tv_reject)).setOnClickListener(v -> mMicLockConfirmDialog.dismiss());
        mMicLockConfirmDialog.setContentView(view);
        mMicLockConfirmDialog.setCanceledOnTouchOutside(false);
        mMicLockConfirmDialog.setOnDismissListener(dialog -> {
        });
        mMicLockConfirmDialog.show();
    }


    /**
     * Binds views and listeners once per inflated content view; show later resets their
     * visibility.
     */
    public void init() {
        mEditSearch = mContainer.findViewById(R.id.edit_search);
        mTvLinkListTitleManage = mContainer.findViewById(R.id.tv_link_list_title_manage);
        mTvLinkListTitleApply = mContainer.findViewById(R.id.tv_link_list_title_apply);
        mTvLinkListTitleSearch = mContainer.findViewById(R.id.tv_link_list_title_search);
        mTvSearchResultNone = mContainer.findViewById(R.id.search_result_none);
        mMicLockedLayout = mContainer.findViewById(R.id.voice_link_control_locked);
        mMicUnlockedLayout = mContainer.findViewById(R.id.voice_link_control_unlocked);
        mMicNameLayout = mContainer.findViewById(R.id.voice_link_control_mic_name);
        mMicControlLayout = mContainer.findViewById(R.id.voice_link_control_layout);
        mApplyRecyclerView = mContainer.findViewById(R.id.voice_link_apply_recycler_view);
        mApplyRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mApplyNoResultView = mContainer.findViewById(R.id.voice_link_apply_no_result);
        // The empty view stays hidden until an apply query reports that there are no applicants.
        mApplyNoResultView.setVisibility(View.GONE);
        mApplyNoResultViewImg = mContainer.findViewById(R.id.voice_link_apply_no_result_img);
        // The same placeholder image is used for an empty apply list and for an empty search
        // result.
        mApplyNoResultViewImg.setImageUrl("https://images.example/voice_link_no_result.png");

        mSearchRecyclerView = mContainer.findViewById(R.id.search_recycler_view);
        mSearchRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mSearchNoResultView = mContainer.findViewById(R.id.voice_link_search_no_result);
        mSearchNoResultViewImg = mContainer.findViewById(R.id.voice_link_search_no_result_img);
        mSearchNoResultViewImg.setImageUrl("https://images.example/voice_link_no_result.png");

        // Taps on the area above the panel close it; the content area below takes its own clicks
        // so they do not reach this one.
        mContainer.findViewById(R.id.voice_link_inivite_top_area).setOnClickListener(view -> {
            dismiss();
        });
        mContainer.findViewById(R.id.tv_voice_link_mic_invite_close).setOnClickListener(view -> {
            dismiss();
        });
        // 刷新
        mContainer.findViewById(R.id.tv_voice_link_mic_invite_refresh).setOnClickListener(view -> {
            // Refresh with an empty search box loads the first apply page at once; with text in
            // it, it cancels any pending search and schedules a new one for the current text after
            // 500 ms.
            if (mEditSearch == null || TextUtils.isEmpty(mEditSearch.getText().toString())) {
                Message msg = new Message();
                msg.what = WHAT_APPLY_QUERY;
                mHandle.sendMessage(msg);
            } else {
                mHandle.removeMessages(WHAT_SEARCH);
                Message msg = new Message();
                msg.what = WHAT_SEARCH;
                msg.obj = mEditSearch.getText().toString();
                mHandle.sendMessageDelayed(msg, 500);
            }
        });

        mContainer.findViewById(R.id.voice_link_inivite_content_area).setOnClickListener(view -> {
            //防止穿透
        });
        //选中麦位
        mMicNameLayout.setOnClickListener(view -> {
            // Passes the managed slot back to the owner and closes the panel; the close also drops
            // any pending Handler messages.
            if (mVoiceLinkInviteControlInterface != null) {
                mVoiceLinkInviteControlInterface.onMicSelected(mVoiceLinkPeerItemData);
                dismiss();
            }
        });
        mMicLockedLayout.setOnClickListener(view -> {
            if (mVoiceLinkInviteControlInterface != null) {
                // Unlocking needs no confirmation, unlike locking; the server call, the local flag
                // and the mic area all change in one step.
                changeChatRoomLocked(mVoiceLinkPeerItemData, false, false, false);
                mVoiceLinkPeerItemData.setStatusFlagged(false);
                setMicStatus();
                ToastUtils2.showToast(mContext, "麦位已解锁");
            }
        });
        mMicUnlockedLayout.setOnClickListener(view -> {
            if (mVoiceLinkInviteControlInterface != null) {
                // Locking always goes through the confirmation dialog.
                showMicLockConfirmDialog();
            }
        });

        mEditSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the tap only; what happens to the text is left to the text watcher.
                ChatRoomLinkUtils.logLinkPanelSearchBarClick();
            }
        });
        mEditSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ChatRoomLinkUtils.logLinkPanelSearchBarClick();
                }
            }
        });
        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke cancels the pending search and schedules a new one 500 ms later,
                // so typing "abc" quickly sends one search for "abc". Search state hides the apply
                // and mic areas.
                if (!TextUtils.isEmpty(mEditSearch.getText().toString())) {
                    mHandle.removeMessages(WHAT_SEARCH);
                    Message msg = new Message();
                    msg.what = WHAT_SEARCH;
                    msg.obj = mEditSearch.getText().toString();
                    mHandle.sendMessageDelayed(msg, 500);
                    mTvSearchResultNone.setVisibility(View.GONE);
                    mSearchNoResultView.setVisibility(View.GONE);
                    showSearchArea();
                    hideMicControlArea();
                    hideApplyArea();
                    mIsSearchState = true;
                } else {
                    // Leaving search state makes any search reply still in flight get dropped in
                    // the search listener.
                    mIsSearchState = false;
                    hideSearchArea();
                    showApplyArea();
                    if (mSearchResultAdapter != null) {
                        // Empties the search list so stale results are not shown when the next
                        // search starts.
                        mSearchResultAdapter.setUsers(new LinkedList<VoiceLinkSpecificuserInfo>());
                        mSearchResultAdapter.notifyDataSetChanged();
                    }
                    //恢复麦位管理区域
                    setMicStatus();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // With the config off, the search box is hidden, the text stays empty, and refresh always
        // reloads the apply list.
        if (!TaoLiveOrangeConfig.isChatRoomSearchAnchorsEnabled()) {
            mEditSearch.setVisibility(View.GONE);
        }
    }
    //隐藏麦位控制区域
    private void hideMicControlArea() {
        // Also hides the manage title, so nothing of the slot controls shows during a search.
        mMicControlLayout.setVisibility(View.GONE);
        mTvLinkListTitleManage.setVisibility(View.GONE);
    }
    //展示搜索结果
    private void showSearchArea() {
        mTvLinkListTitleSearch.setVisibility(View.VISIBLE);
        // The title text is set on every call, so it does not depend on the layout's default.
        mTvLinkListTitleSearch.setText("搜索结果");
        mSearchRecyclerView.setVisibility(View.VISIBLE);
    }
    //隐藏搜索区域
    private void hideSearchArea() {
        mSearchRecyclerView.setVisibility(View.GONE);
        mSearchNoResultView.setVisibility(View.GONE);
        mTvSearchResultNone.setVisibility(View.GONE);
        mTvLinkListTitleSearch.setVisibility(View.GONE);
    }
    //展示申请区域
    private void showApplyArea() {
        mTvLinkListTitleApply.setVisibility(View.VISIBLE);
        // Picks the list or the empty view from the last apply result; before any result,
        // mHasApplyUsers is false and the empty view shows.
        if (mHasApplyUsers) {
            mApplyRecyclerView.setVisibility(View.VISIBLE);
            mApplyNoResultView.setVisibility(View.GONE);
        } else {
            mApplyRecyclerView.setVisibility(View.GONE);
            mApplyNoResultView.setVisibility(View.VISIBLE);
        }
    }
    //隐藏申请区域
    private void hideApplyArea() {
        // Hides the list, its title and its empty view together so search results have the panel
        // to themselves.
        mApplyRecyclerView.setVisibility(View.GONE);
        mTvLinkListTitleApply.setVisibility(View.GONE);
        mApplyNoResultView.setVisibility(View.GONE);
    }


    @Override
    public void show() {
        super.show();
        // Clearing the text runs the watcher's empty branch, which leaves search state and shows
        // the apply area; the next line hides the apply list again until the query answers.
        mEditSearch.setText("");
        mApplyRecyclerView.setVisibility(View.GONE);
        //恢复到默认态
        mSearchRecyclerView.setVisibility(View.GONE);
        mSearchNoResultView.setVisibility(View.GONE);
        mTvSearchResultNone.setVisibility(View.GONE);
        // Rebuilds the mic-control area from the slot that was set before show.
        setMicStatus();
        Window window = getWindow();
        if (null != window) {
            // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens
            // while the panel is open.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        ChatRoomLinkUtils.logLinkPanelExp("chatroom");
        Message msg = new Message();
        msg.what = WHAT_APPLY_QUERY;
        // The first apply page is loaded 10 ms after show, through the same Handler that handles
        // refresh and events.
        mHandle.sendMessageDelayed(msg, 10);

        // Registered here and unregistered in hide, so onEvent only refreshes between those calls.
        EventCenter.getInstance().registerObserver(this);

    }

    /**
     * Shows exactly one of the locked and unlocked areas, chosen by the slot's status flag.
     */
    private void setMicStatus() {
        //mVoiceLinkPeerItemData为null时，不展示麦位管理区域（锁麦、控麦等）。
        if (mVoiceLinkPeerItemData == null) {
            mMicControlLayout.setVisibility(View.GONE);
            mTvLinkListTitleManage.setVisibility(View.GONE);
            return;
        }
        mMicControlLayout.setVisibility(View.VISIBLE);
        mTvLinkListTitleManage.setVisibility(View.VISIBLE);
        mMicNameLayout.setVisibility(View.VISIBLE);
        if (mVoiceLinkPeerItemData.isStatusFlagged()) {
            mMicLockedLayout.setVisibility(View.VISIBLE);
            mMicUnlockedLayout.setVisibility(View.GONE);
        } else {
            mMicLockedLayout.setVisibility(View.GONE);
            mMicUnlockedLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Drops pending searches and apply queries so none runs after the panel closes.
        mHandle.removeCallbacksAndMessages(null);
    }

    @Override
    public void hide() {
        super.hide();
        mHandle.removeCallbacksAndMessages(null);
        // Also unregisters from the event center; dismiss only clears the Handler.
        EventCenter.getInstance().unregisterObserver(this);
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the popup, so all
     * queued work and every UI change it causes run on that thread.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WHAT_SEARCH) {
                onSearch((String) msg.obj);
            } else if (msg.what == WHAT_APPLY_QUERY) {
                onApplyQuery(false);
            } else if (msg.what == WHAT_APPLY_QUERY_MORE) {
                onApplyQuery(true);
            }
        }
    };

    /**
     * Copies the id, device and nick fields and maps imageUrl to avatar; a null or empty input
     * gives an empty list. The waiting timestamp is not copied and is read from the raw list
     * instead.
     */
    private List<VoiceLinkSpecificuserInfo> convertApplyUserList(List<VoiceLinkChatRoomApplyModel.ApplyUserBean> userList) {
        List<VoiceLinkSpecificuserInfo> newUserList = new ArrayList<>();
        if (userList != null && userList.size() > 0) {
            for (VoiceLinkChatRoomApplyModel.ApplyUserBean user : userList) {
                VoiceLinkSpecificuserInfo info = new VoiceLinkSpecificuserInfo();
                info.appKey = user.appKey;
                info.deviceId = user.deviceId;
                info.utdid = user.utdid;
                info.avatar = user.imageUrl;
                info.userId = user.userId;
                info.userNick = user.userNick;
                newUserList.add(info);
            }
        }
        return newUserList;
    }

    private void onApplyQuery(final boolean isQueryMore) {
        // The first page starts from 0; a "more" page continues from the last stored cursor.
        long lastTimestamp = isQueryMore ? mLastWaitingTimestamp : 0L;
        // Asks for pages of 20 for the live topic taken from the shared live data.
        VoiceLinkApi.queryWaitingList(LiveDataManager.getInstance()
                        .getLiveData()
                        .getString("topic"),
                20, lastTimestamp, new VoiceLinkApi.WaitingListCallback() {
                    @Override
                    public void onSuccess(VoiceLinkChatRoomApplyModel model) {
                        if (model != null && model.resultList != null && model.resultList.size() > 0) {
                            mHasApplyUsers = true;
                            List<VoiceLinkSpecificuserInfo> users = convertApplyUserList(model.resultList);
                            // The first page replaces the list; a later page appends, and both are
                            // pushed to the adapter, which is built on first use.
                            if (!isQueryMore) {
                                mApplyUsers.clear();
                            }
                            mApplyUsers.addAll(users);
                            if (mApplyAdapter == null) {
                                mApplyAdapter = new VoiceLinkInviteApplyAdapter(mContext);
                                mApplyAdapter.setListener(VoiceLinkInviteFrameAnchor.this);
                                mApplyAdapter.setUsers(mApplyUsers);
                                mApplyRecyclerView.setAdapter(mApplyAdapter);
                            } else {
                                mApplyAdapter.setUsers(mApplyUsers);
                                mApplyAdapter.notifyDataSetChanged();
                            }
                            // Moves the cursor to the last item of this page so the next page
                            // starts after it.
                            mLastWaitingTimestamp = Long.parseLong(model.resultList.get(model.resultList.size() - 1).waitingTimeStamp);

                            // A full page queues the next page at once, so pages chain until a
                            // short one; for example, 45 applicants load as pages of 20, 20 and 5
                            // and end with 45 in the list.
                            if (model.resultList.size() >= 20) {
                                Message msgMoreQuery = new Message();
                                msgMoreQuery.what = WHAT_APPLY_QUERY_MORE;
                                mHandle.sendMessage(msgMoreQuery);
                            }
                        } else {
                            // An empty first page clears the list; an empty later page only ends
                            // the chain and keeps what was loaded.
                            if (!isQueryMore) {
                                mHasApplyUsers = false;
                                if (mApplyAdapter != null) {
                                    mApplyAdapter.setUsers(new LinkedList<VoiceLinkSpecificuserInfo>());
                                    mApplyAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                        // While search text is present, the apply area stays hidden so a late
                        // apply reply does not cover the search results.
                        if (mEditSearch != null && TextUtils.isEmpty(mEditSearch.getText().toString())) {
                            showApplyArea();
                        }


                    }


                });
    }
    //发起搜索
    private void onSearch(String keyword) {
        // The service and its listener are built on the first search, so "start" is logged only
        // then; later searches reuse them.
        if (mLinkGetBusiness == null) {
            ChatRoomLinkUtils.logLinkPanelSearch("start");
            mLinkGetBusiness = new LiveMultiLinkageSpecificuserService(new INetworkListener() {
                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    onError(i, netResponse, o);
                }

                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo data, Object o) {
                    // The keyword was cleared after this search was sent, so its reply must not
                    // bring the search views back.
                    if (!mIsSearchState) {
                        //关键字被清空下，忽略其结果
                        return;
                    }
                    // Any exception while handling the reply leaves the views as they were.
                    try {
                        LiveMultiLinkageSpecificuserGetResponse getResponse = (LiveMultiLinkageSpecificuserGetResponse) data;
                        LiveMultiLinkageSpecificuserGetResponseData getResponseData = getResponse.getData();
                        // A non-empty result shows the list and hides the no-result and error
                        // views; otherwise the no-result view shows and the adapter is emptied.
                        if (getResponseData != null && getResponseData.result != null && !getResponseData.result.isEmpty()) {
                            ChatRoomLinkUtils.logLinkPanelSearch("success");
                            mTvSearchResultNone.setVisibility(View.GONE);
                            mSearchRecyclerView.setVisibility(View.VISIBLE);
                            mSearchNoResultView.setVisibility(View.GONE);
                            mApplyRecyclerView.setVisibility(View.GONE);
                            if (null == mSearchResultAdapter) {
                                mSearchResultAdapter = new VoiceLinkInviteSearchAdapter(mContext);
                                mSearchResultAdapter.setListener(VoiceLinkInviteFrameAnchor.this);
                                mSearchResultAdapter.setUsers(getResponseData.result);
                                mSearchRecyclerView.setAdapter(mSearchResultAdapter);
                            } else {
                                mSearchResultAdapter.setUsers(getResponseData.result);
                                mSearchResultAdapter.notifyDataSetChanged();
                            }


                        } else {
                            //无搜索结果
                            mSearchNoResultView.setVisibility(View.VISIBLE);
                            mSearchRecyclerView.setVisibility(View.GONE);
                            if (mSearchResultAdapter != null) {
                                mSearchResultAdapter.setUsers(new LinkedList<VoiceLinkSpecificuserInfo>());
                                mSearchResultAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {

                    }

                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    // On error the text message replaces both the list and the empty view, using
                    // the server's message or a fallback.
                    mSearchNoResultView.setVisibility(View.GONE);
                    mTvSearchResultNone.setVisibility(View.VISIBLE);
                    mSearchRecyclerView.setVisibility(View.GONE);
                    mApplyRecyclerView.setVisibility(View.GONE);
                    if (mSearchResultAdapter != null) {
                        mSearchResultAdapter.setUsers(new LinkedList<VoiceLinkSpecificuserInfo>());
                        mSearchResultAdapter.notifyDataSetChanged();
                    }
                    ChatRoomLinkUtils.logLinkPanelSearch("failed");
                    mTvSearchResultNone.setText(netResponse != null ? netResponse.getRetMsg() : "查询异常");
                }
            });
        }
        LiveMultiLinkageSpecificuserGetRequest request = new LiveMultiLinkageSpecificuserGetRequest();
        // The keyword is sent as a nickname, and each call sends a new request through the shared
        // service.
        request.userNick = keyword;
        mLinkGetBusiness.sendQuery(request);
    }

    /**
     * 发起连线请求，校验成功后处理麦位
     */
    private void onCheckLink() {
        // A request already running, or no selected user, ends the call here without logging.
        if (isLinkRequesting || mLinkUserInfo == null) {
            //不允许连续点击
            return;
        }
        ChatRoomLinkUtils.logLinkRequest("chatroom", mFrom);


        // The target is compared with both the push user id and the logged-in user id; a match on
        // either stops the link with a toast.
        if (PushControllerManager.getPushUserId().equals(mLinkUserInfo.userId) || Login.getUserId().equals(mLinkUserInfo.userId)) {

            ToastUtils2.showToast(mContext, "你不能和自己连线哟～");
            return;
        }

        // Set before any request, so taps while the check is running return at the guard above.
        isLinkRequesting = true;
        if (mLinkCheckBusiness == null) {
            mLinkCheckBusiness = new LiveMultiLinkageCheckService(new INetworkListener() {
                @Override
                public void onSystemError(int i, NetResponse netResponse, Object o) {
                    onError(i, netResponse, o);
                }

                @Override
                public void onSuccess(int i, NetResponse netResponse, NetBaseOutDo data, Object o) {

                    //获取交互id
                    if (data instanceof LiveMultiLinkageCheckResponse) {
                        LiveMultiLinkageCheckResponse checkResponse = (LiveMultiLinkageCheckResponse) data;
                        LiveMultiLinkageCheckResponseData checkResponseData = checkResponse.getData();
                        if (checkResponseData != null) {
                            mLinkUserInfo.linkId = checkResponseData.traceId;
                        }
                    }
                    // A locked slot is first unlocked with needCheck true, and its success then
                    // starts the position check as an invite, not an accept.
                    if (mVoiceLinkPeerItemData.isStatusFlagged()) {
                        // 锁麦位需要走锁麦接口逻辑
                        changeChatRoomLocked(mVoiceLinkPeerItemData, false, true, false);
                    } else {
                        //单麦连麦
                        onCheckMicPosition(false);
                    }
                }

                @Override
                public void onError(int i, NetResponse netResponse, Object o) {
                    isLinkRequesting = false;
                    //提示
                    ToastUtils2.showToast(mContext, netResponse != null ? netResponse.getRetMsg() : "连线异常");
                    ChatRoomLinkUtils.logCallerRequestFailed(mFrom, netResponse != null ? netResponse.getRetCode() : "-1");
                }
            });
        }

        LiveMultiLinkageCheckRequest request = new LiveMultiLinkageCheckRequest();
        // The real ids are preferred when non-empty; for example, an empty realUserId sends userId
        // as linkUId.
        request.liveId = TextUtils.isEmpty(mLinkUserInfo.realLiveId) ? mLinkUserInfo.liveId : mLinkUserInfo.realLiveId;
        request.linkUId = TextUtils.isEmpty(mLinkUserInfo.realUserId) ? mLinkUserInfo.userId : mLinkUserInfo.realUserId;
        // The check request always carries an empty channel, unlike the position calls, which send
        // mChannelId.
        request.channelId = "";

        mLinkCheckBusiness.sendCheck(request);

    }
    //修改锁麦的接口
    private void changeChatRoomLocked(VoiceLinkUserSlot item, final boolean locked, final boolean needCheck, final boolean isAccept) {
        // Sends one position entry: closed is the requested lock state, index comes from the
        // status info's type and version from its count.
        List<VoiceLinkChatRoomModel.PositionsBean> positionsBeans = new ArrayList<>();
        VoiceLinkStatusInfo info = item.getStatusInfo();
        VoiceLinkChatRoomModel.PositionsBean positionsBean = new VoiceLinkChatRoomModel.PositionsBean();
        positionsBean.closed = locked;
        positionsBean.index = info.type;
        positionsBean.version = info.count;
        positionsBeans.add(positionsBean);
        VoiceLinkApi.updatePositions(LiveDataManager.getInstance().getLiveId(),
                mChannelId,
                positionsBeans, new VoiceLinkApi.UpdateCallback() {
                    @Override
                    public void onSuccess(VoiceLinkChatRoomModel model) {
                        // needCheck true continues the link flow into the position check and
                        // passes isAccept through; false reports the updated chat room to the
                        // owner.
                        if (needCheck) {
                            onCheckMicPosition(isAccept);
                        } else {
                            // Only the lock and unlock handlers call this with needCheck false,
                            // and they run only when ControlCallback is set.
                            mVoiceLinkInviteControlInterface.onChatRoomUpdated(model);
                        }
                    }



                    @Override
                    public void onError(TBResponse response) {
                        if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                            ToastUtils2.showToast(mContext, response.errorMsg);
                        }
                        // Only the link flow holds isLinkRequesting, so only it releases the flag
                        // here; a plain lock change just shows the error.
                        if (needCheck) {
                            isLinkRequesting = false;
                        }
                    }
                });
    }
    //判断麦位情况
    private void onCheckMicPosition(boolean isHostAccept) {
        // Asks the server to place the user on targetPosition, sent as a string (the default 8
        // becomes "8"), with the same real-id fallback as the check request.
        VoiceLinkApi.queryAnchorPosition(mAnchorLiveId,
                mChannelId,
                targetPosition+"",
                TextUtils.isEmpty(mLinkUserInfo.realUserId) ? mLinkUserInfo.userId : mLinkUserInfo.realUserId,
                TextUtils.isEmpty(mLinkUserInfo.realLiveId) ? mLinkUserInfo.liveId : mLinkUserInfo.realLiveId,
                isHostAccept,
                new VoiceLinkApi.PositionCallback() {
                    @Override
                    public void onSuccess(String traceId, VoiceLinkChatRoomModel model) {
                        // The success traceId and the same position string go on to
                        // onLinkCheckSuccess.
                        onLinkCheckSuccess(traceId, model, targetPosition+"", isHostAccept);
                    }



                    @Override
                    public void onError(TBResponse response) {
                        // Releases the guard so the host can try again after a failed position
                        // query.
                        isLinkRequesting = false;
                        if (response != null && !TextUtils.isEmpty(response.errorMsg)) {
                            ToastUtils2.showToast(mContext, response.errorMsg);
                        }

                    }
                });
    }
    //观众连线成功的回调
    private void onLinkCheckSuccess(String traceId, VoiceLinkChatRoomModel model, String position, boolean isHostAccept) {
        // Releases the guard, hides the keyboard and closes the panel, which also drops pending
        // messages, before it reports the result.
        isLinkRequesting = false;
        hideInputMethod(mContext, mEditSearch);
        dismiss();
        if (mILinkCheckSuccessInterface != null) {
            /**
             * 两个回调：一个是请求连麦成功的回调（连线请求成功）；一个是接受连麦的回调（连线成功）
             */
            if (isHostAccept) {
                // An accept first reports host_accept for the user and live topic, then calls
                // onLinkAccepted without waiting for that status update to finish.
                VoiceLinkApi.updateLinkStatus("host_accept",
                        mLinkUserInfo.userId,
                        LiveDataManager.getInstance().getLiveData().getString("topic"),
                        new VoiceLinkApi.StatusCallback() {
                            @Override
                            public void onSuccess() {

                            }


                        });
                mILinkCheckSuccessInterface.onLinkAccepted(mLinkUserInfo, model, position);
            } else {
                // An invite reports the traceId from the position query, not the linkId stored
                // from the check reply.
                mILinkCheckSuccessInterface.onLinkSuccess(mLinkUserInfo, mFrom, traceId, model, position);
            }
        }
    }

    private void hideInputMethod(Context context, View v) {
        if (context != null && v != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Nothing is hidden when the input method manager is inactive or missing.
            if (imm != null && imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        }
    }
    //单麦，同意主播的通知
    @Override
    public void onAgreeClick(VoiceLinkSpecificuserInfo info) {
        // An applicant the owner already reports as linked is rejected instead of being accepted
        // twice.
        mLinkUserInfo = info;
        if (mLinkUserInfo != null
                && mILinkCheckSuccessInterface != null
                && mILinkCheckSuccessInterface.isUserLinked(mLinkUserInfo.userId)) {
            //已经连过或者连了正在连这个人
            onRejectClick(info);
            return;
        }

        // Same unlock-then-check order as onCheckLink, but with isAccept true so success ends in
        // onLinkAccepted.
        if (mVoiceLinkPeerItemData.isStatusFlagged()) {
            // 锁麦位需要走锁麦接口逻辑
            changeChatRoomLocked(mVoiceLinkPeerItemData, false, true, true);
        } else {
            //单麦连麦
            onCheckMicPosition( true);
        }
    }
    //拒绝主播的通知
    @Override
    public void onRejectClick(VoiceLinkSpecificuserInfo info) {
        mLinkUserInfo = info;
        // Reports host_reject for the user and live topic; only after that succeeds is the first
        // page reloaded, so the rejected applicant drops out, and the owner is told.
        VoiceLinkApi.updateLinkStatus("host_reject",
                info.userId,
                LiveDataManager.getInstance().getLiveData().getString("topic"),
                new VoiceLinkApi.StatusCallback() {
                    @Override
                    public void onSuccess() {
                        Message msgMoreQuery = new Message();
                        msgMoreQuery.what = WHAT_APPLY_QUERY;
                        mHandle.sendMessage(msgMoreQuery);
                        if (mILinkCheckSuccessInterface != null) {
                            mILinkCheckSuccessInterface.onLinkRejected(info);
                        }
                    }


                });
    }
    //直接连线
    @Override
    public void onSquareLinkClick(VoiceLinkSpecificuserInfo info) {
        // Called from the search list; the click is logged even when onCheckLink returns early at
        // its guard.
        mLinkUserInfo = info;
        onCheckLink();
        ChatRoomLinkUtils.logLinkPanelLinkClick(mFrom);
    }


    @Override
    public void onEvent(String event, Object object) {
        // A new applicant event reloads the first apply page through the Handler.
        if ("gardelix_anchor_tool_link_chatroom_receive_apply".equals(event)) {
            Message msgMoreQuery = new Message();
            msgMoreQuery.what = WHAT_APPLY_QUERY;
            mHandle.sendMessage(msgMoreQuery);
        }
    }


    @Override
    public String[] observeEvents() {
        // Must list the same event name that onEvent checks, or refreshes never arrive.
        return new String[]{
                "gardelix_anchor_tool_link_chatroom_receive_apply"
        };
    }

    public void setILinkCheckSuccessInterface(VoiceLinkInviteFrameAnchor.LinkInviteCallback ILinkCheckSuccessInterface) {
        this.mILinkCheckSuccessInterface = ILinkCheckSuccessInterface;
    }

    /**
     * Owner side of the slot controls: selecting the slot, and the chat-room model returned after
     * a lock or unlock.
     */
    public interface ControlCallback{
        void onMicSelected(final VoiceLinkUserSlot slot);

        void onChatRoomUpdated(VoiceLinkChatRoomModel model);
    }

    /**
     * Owner side of the link flow: invite success, accept, reject, and the linked-user check used
     * by onAgreeClick.
     */
    public interface LinkInviteCallback {
        void onLinkSuccess(VoiceLinkSpecificuserInfo userInfo, String from, String linkId, VoiceLinkChatRoomModel chatRoom, String position);

        void onLinkAccepted(VoiceLinkSpecificuserInfo userInfo, VoiceLinkChatRoomModel chatRoom, String position);

        void onLinkRejected(VoiceLinkSpecificuserInfo userInfo);

        boolean isUserLinked(String userId);


    }
}
