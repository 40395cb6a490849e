/*
 * Runs a live room's chat area: it inflates the message layout from a ViewStub, fills a
 * RecyclerView with chat messages through ChatListAdapter (or ChatListFandomAdapter in fandom
 * rooms), and shows banner-style top messages on two TopMessageView instances used in turn. A
 * ChatPresenter built in the constructor drives it through the ChatContract.View callbacks, and
 * EventBus2 events resize the list during fandom video playback. Pending top messages wait in a
 * LivePriorityQueue and are drained each time a top view finishes showing, while
 * nextTopMessageView records which of the two views shows the next one. A certification or
 * comment-count banner runs as a chain of animations whose stages are tracked by AnimationCallback
 * and several flags. initView must run before messages are shown: mIsAttatched gates addItem and
 * the presenter lifecycle, and destroy undoes the listener registrations.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.gardelix.event.EventListener2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.mess.LiveDetailMessInfo;
import com.taobao.taolive.room.business.mess.LiveDetailMessinfoResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.chat.ChatTopMessage;
import com.taobao.taolive.room.ui.chat.IChatController;
import com.taobao.taolive.room.ui.chat.LivePriorityQueue;
import com.taobao.taolive.room.ui.chat.PriorityElem;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.room.ui.model.BizInfoItem;
import com.taobao.taolive.room.ui.view.ScrollableLayout;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.valtebex.taolive.sdk.core.PelreRixVideoEngine;
import com.taobao.taolive.sdk.model.common.ConventionItem;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.common.UserLevelAvatar;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.model.message.CommentCountMessage;
import com.valtebex.taolive.sdk.model.message.LiveCommonTipsMsg;
import com.valtebex.taolive.sdk.model.message.TopAtmosphereMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to global layouts of the auc composition view to shrink the list, and to EventBus2
 * fandom playback events to grow it.
 */
public class ChatView implements ViewTreeObserver.OnGlobalLayoutListener, EventListener2, IChatController, ChatContract.View {
    /**
     * List height in dp after a fandom video ends; onEvent converts it with dip2px.
     */
    private static final int FANDOM_CHAT_HIGH = 400;
    private static final String TAG = "ChatView";
    /**
     * Holds the second entry stage ("in2") started by AnimationCallback for both banner chains.
     */
    private Animation animationSet;
    private ChatListAdapter mAdapter;
    private TextView mAiReplayTextView;
    private View mAucView;
    /**
     * Last measured height of the auc composition view, in px; it is subtracted from mListHeight
     * to size the list.
     */
    private int mCardHeight;
    private AliUrlImageView mCertificationBackground;
    private View mCertificationLayout;
    private AliUrlImageView mCertificationTagIcon;
    private TextView mCertificationTagName;
    private TextView mCertificationTitle;
    private ValueAnimator mChatViewHeightAnimator;
    private TextView mCommentCountTextView;
    private View mContainer;
    private Context mContext;
    private boolean mEnableScroll;
    private boolean mLandscape;
    /**
     * Base list height in px before the card is subtracted; captured on the first layout pass or
     * set by makeChatViewHigher.
     */
    private int mListHeight;
    private RecyclerView mMsgRecyclerView;
    private IOnChatItemClickListener mOnChatItemClickListener;
    private ChatContract.Presenter mPresenter;
    /**
     * Pending delayed exit task for the banner; callers remove it before reposting so at most one
     * countdown is pending.
     */
    private Runnable mRunnable;
    private ScrollableLayout mScrollableLayout;
    private TextView mShowTimeshiftList;
    private TopAtmosphereViewManager mTopAtmosphereViewMgr;
    /**
     * The top view that the next top message goes to; switchTopMessageForce flips it to the other
     * view after each show.
     */
    private TopMessageView nextTopMessageView;
    private TopMessageView topMessageView0;
    private TopMessageView topMessageView1;
    /**
     * Set at the end of view setup in init; until then addItem, onResume and onPause do nothing.
     */
    private boolean mIsAttatched = false;
    private boolean mIsAnchor = false;
    /**
     * Last scroll state reported by the scroll listener; 0 is SCROLL_STATE_IDLE, and the list
     * jumps to the newest message only when idle so a user's drag or fling is not interrupted.
     */
    private int mRecyclerViewState = 0;

    /**
     * Top messages waiting for the current banner to finish; offerTopQueue may merge entries when
     * the message says so.
     */
    private LivePriorityQueue mTopMessageQueue = new LivePriorityQueue();
    /**
     * Shared by both top views, so whichever view finishes showing pulls the next queued message.
     */
    TopMessageView.TopMsgShowStatusLisener mTopViewLisener = new TopMessageView.TopMsgShowStatusLisener() {
        @Override
        public void onTopViewShowEnd() {
            synchronized (this) {
                if (mTopMessageQueue != null) {
                    PriorityElem temp = mTopMessageQueue.pollMessage();
                    //refresh top message
                    if (temp instanceof ChatTopMessage) {
                        TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "onTopViewShowEnd: " + temp.getType() + "; msg cnt: " + temp.getMsgCnt());
                        nextTopMessageView.setTopViewStyle((ChatTopMessage) temp);
                        switchTopMessageForce(true);
                    }
                }
            }
        }

        // Hides both views; queued messages stay in mTopMessageQueue.
        @Override
        public void onTopViewHideForce() {
            TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "onTopViewHideForce");
            closeTopMessageAll();
        }
    };
    /**
     * Push time of the newest comment-count message handled; older pushes are ignored in
     * onShowCommentCount.
     */
    private long mLastCommentPushTime = 0;
    /**
     * commentHash of the last handled comment; a repeat of the same hash only refreshes the count
     * instead of restarting the banner.
     */
    private String mLastCommentHash = "";
    /**
     * True from the end of the comment banner's middle stage until its exit runnable fires, while
     * the banner sits still on screen.
     */
    private boolean mIsCommentAnimatingStay = false;
    /**
     * True while the comment banner plays its second entry stage; counts arriving then are parked.
     */
    private boolean mIsCommentAnimating = false;
    /**
     * How long in ms the comment banner stays on screen; 2000 by default, replaced from
     * TaoLiveConfig in initCertification.
     */
    private long mTBLVCommentCritDelayTime = 2000;
    /**
     * True while the certification banner chain runs; comment counts arriving meanwhile are parked
     * rather than shown.
     */
    private boolean isCertificationShow = false;
    /**
     * A single parked comment-count message; a newer one overwrites it, so only the latest is
     * shown later.
     */
    private CommentCountMessage mDelayCommentCountMessage = null;

    /**
     * Only stores the flags and builds the presenter; no view exists until initView is called.
     */
    public ChatView(Context context, boolean isAnchor, boolean isLandscape) {
        mRecyclerViewState = 0;
        mContext = context;
        mLandscape = isLandscape;
        mIsAnchor = isAnchor;
        mPresenter = new ChatPresenter(this);
    }

    @Override
    public void showTopMessage(int type, Object msg) {
        synchronized (this) {
            TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "showTopMessage:" + type);
            ChatTopMessage chatTopMessage = setupChatTopMessage(type, msg);

            if (chatTopMessage != null && mTopMessageQueue != null && nextTopMessageView != null) {
                if (isTopViewFirstShow() || isHighRank(chatTopMessage)) {
                    TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "showTopMessage, switch:" + type);
                    //show immediately
                    nextTopMessageView.setTopViewStyle(chatTopMessage);
                    switchTopMessageForce(false);
                } else {
                    //show after the currently showing top view
                    TLiveAdapter.getInstance().getTLogAdapter().logd(TAG, "showTopMessage, queue:" + type);
                    mTopMessageQueue.offerTopQueue(chatTopMessage, chatTopMessage.isMerge());
                }
            }
        }
    }

    /**
     * Turns a type code and its payload into a ChatTopMessage, or null when the type is not
     * handled, a nick is empty, the component list request has not finished, the user is the
     * logged-in one, or parsing fails. Each branch expects its own payload type: a String for 1011
     * and 10035, LiveCommonTipsMsg for 1057 and 1062.
     */
    private ChatTopMessage setupChatTopMessage(int type, Object msg) {
        ChatTopMessage chatTopMessage = null;
        // onGetMessages routes FOLLOW chat messages here as 1049, so they never produce a banner.
        if (type == 1049) {
            //too many follow messages, ignored here.
            return null;
        }
        // The payload nick is masked by hideNick; an empty result yields no message.
        if (type == 1011) {
            String nick = StringUtil.hideNick((String) msg);
            if (!TextUtils.isEmpty(nick)) {
                chatTopMessage = new ChatTopMessage(type, nick, null, null);
            }
        } else if (type == 10035) {
            String nick = StringUtil.hideNick((String) msg);
            if (!TextUtils.isEmpty(nick)) {
                chatTopMessage = new ChatTopMessage(type, nick, null, null);
            }
        } else if (type == 1057) {
            // Color stays 0 when bgColor does not parse, and the default background is then kept.
            // A fully transparent "#00000000" also parses to 0 and likewise keeps the default.
            LiveCommonTipsMsg tipsMsg = (LiveCommonTipsMsg) msg;
            int color = 0;
            try {
                color = Color.parseColor(tipsMsg.bgColor);
            } catch (Exception e) {
            }
            chatTopMessage = new ChatTopMessage(type, tipsMsg.userNick, tipsMsg.text, null, tipsMsg.identify, true);
            if (color != 0) {
                chatTopMessage.setBgColor(color);
            }
        } else if (type == 1005) {
            // Needs video info and a finished component list request; the visitor identity is
            // taken from the mess info data first and from the video info otherwise.
            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
            if (videoInfo == null) {
                return null;
            }
            if (!mPresenter.isRequestComponentListFinished()) {
                return null;
            }
            HashMap<String, String> visitorIdentity = null;
            LiveDetailMessinfoResponseData mLiveDetailMessData = LiveDetailMessInfo.sMessInfoData;
            if (mLiveDetailMessData != null && mLiveDetailMessData.visitorIdentity != null) {
                visitorIdentity = mLiveDetailMessData.visitorIdentity;
            } else if (videoInfo != null) {
                visitorIdentity = videoInfo.visitorIdentity;
            }

            // Announces the logged-in user's own nick, shortened for the text but passed in full
            // as the message nick.
            String nick = UserAccountAdapter.getLoginAdapter().getNick();
            if (!TextUtils.isEmpty(nick)) {
                String shortNick = StringUtil.getShortNick(nick);
                String msgStr = mContext.getString(R.string.taolive_user_update_hint, shortNick);
                chatTopMessage = new ChatTopMessage(type, nick, msgStr, null, visitorIdentity, mPresenter.isSupportRankComponent());
            }
        } else if (type == 1040) {
            // The payload is a JSON string parsed to UserLevelAvatar; arrivals of the logged-in
            // user are skipped, any parse error is swallowed and yields null, and a non-String
            // payload yields null.
            try {
                if (msg instanceof String) {
                    if (!mPresenter.isRequestComponentListFinished()) {
                        return null;
                    }
                    UserLevelAvatar userLevel = JSON.parseObject((String) msg, UserLevelAvatar.class);
                    if (userLevel != null && !TextUtils.isEmpty(userLevel.userid)) {
                        if (!TextUtils.equals(userLevel.userid, UserAccountAdapter.getLoginAdapter().getUserId())) {
                            String shortNick = StringUtil.getShortNick(userLevel.nick);
                            String msgStr = shortNick + " 来了";
                            chatTopMessage = new ChatTopMessage(type, userLevel.nick, msgStr, null, userLevel.identify, mPresenter.isSupportRankComponent());
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else if (type == 2037) {
            // The payload map's "extParams" JSON becomes a BizInfoItem whose fansLevel is passed
            // as the identity under "fanLevel"; a parse failure leaves item null and no message is
            // built.
            if (msg instanceof Map) {
                String extParams = (String) ((Map) msg).get("extParams");
                if (!TextUtils.isEmpty(extParams)) {
                    BizInfoItem item = null;
                    try {
                        item = JSONObject.parseObject(extParams, BizInfoItem.class);
                    } catch (Exception e) {
                    }
                    if (item != null) {
                        HashMap identity = new HashMap<>();
                        identity.put("fanLevel", item.fansLevel);
                        chatTopMessage = new ChatTopMessage(type, item.userName, item.userName + " " + item.content, null, identity, true);
                    }
                }
            }
        } else if (type == 1062) {
            // Same handling as type 1057: the tips text with an optional parsed background color.
            LiveCommonTipsMsg tipsMsg = (LiveCommonTipsMsg) msg;
            int color = 0;
            try {
                color = Color.parseColor(tipsMsg.bgColor);
            } catch (Exception e) {
            }
            chatTopMessage = new ChatTopMessage(type, tipsMsg.userNick, tipsMsg.text, null, tipsMsg.identify, true);
            if (color != 0) {
                chatTopMessage.setBgColor(color);
            }
        }
        return chatTopMessage;
    }

    @Override
    public void doBroadCast(Map<String, String> broadcast) {
        if (broadcast != null && broadcast.size() > 0) {
            String nick = broadcast.keySet().iterator().next();
            String msg = broadcast.get(nick);
            addItem(ChatTopMessage.createConventionMessage(nick, msg, R.color.taolive_chat_color2));
        }
    }

    /**
     * Sets up everything after inflation in a fixed order: find views and prepare the two top
     * views, choose the atmosphere manager or the certification banner, build the adapter and
     * scroll listener, mark the view attached, size the list for replay or fandom rooms, and hook
     * into the global scroll layout. It then announces chat init and watches the auc composition
     * view found in the container's parent.
     */
    private void init() {
        if (mContainer != null) {
            // Clears any margins the inflated container carries.
            ViewGroup.LayoutParams params = mContainer.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                mContainer.requestLayout();
            }

            mMsgRecyclerView = mContainer.findViewById(R.id.recyclerview);
            mAiReplayTextView = mContainer.findViewById(R.id.taolive_ai_replay_textview);
            mShowTimeshiftList = mContainer.findViewById(R.id.taolive_show_timeshift_list_for_replay);
            topMessageView0 = mContainer.findViewById(R.id.taolive_topmessage_view0);
            AliUrlImageView belovedFansBG = mContainer.findViewById(R.id.taolive_beloved_fans_view0);
            topMessageView0.setBelovedFansBGView(belovedFansBG);
            topMessageView0.setVisibility(View.INVISIBLE);
            topMessageView0.setShowStatusLisener(mTopViewLisener);

            topMessageView1 = mContainer.findViewById(R.id.taolive_topmessage_view1);
            AliUrlImageView belovedFansBG1 = mContainer.findViewById(R.id.taolive_beloved_fans_view1);
            topMessageView1.setBelovedFansBGView(belovedFansBG1);
            topMessageView1.setVisibility(View.INVISIBLE);
            topMessageView1.setShowStatusLisener(mTopViewLisener);

            // The first top message goes to view0.
            nextTopMessageView = topMessageView0;

            // Exactly one of the two banner paths is set up here; showCommentCount checks the same
            // config flag to choose its path.
            if (TaoLiveConfig.enableTopAtmosphere()) {
                mTopAtmosphereViewMgr = new TopAtmosphereViewManager();
                mTopAtmosphereViewMgr.initTopAtmosphereView(mContext, mContainer);
                VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                if (videoInfo != null && videoInfo.accountTag != null) {
                    VideoInfo.AccountTag tag = videoInfo.accountTag;
                    TopAtmosphereMessage msg = TopAtmosphereMessage
                            .buildFromAccountTag(tag.title, tag.tagName, tag.tagIcon, tag.backgroundUrl);
                    mTopAtmosphereViewMgr.showTopAtmosphere(msg);
                }
            } else {
                initCertification();
            }

            if (PelreRixGlobals.isFandomRoom()) {
                mAdapter = new ChatListFandomAdapter(mContext);
            } else {
                mAdapter = new ChatListAdapter(mContext);
            }
            LinearLayoutManager lm = new LinearLayoutManager(mContext);
            // stackFromEnd keeps the newest messages anchored at the bottom of the list.
            lm.setStackFromEnd(true);
            lm.setOrientation(LinearLayoutManager.VERTICAL);
            mMsgRecyclerView.setLayoutManager(lm);
            mMsgRecyclerView.setAdapter(mAdapter);
            if (PelreRixGlobals.isFandomRoom()) {
                // Adds 1 dp above and below each item in fandom rooms.
                mMsgRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        int space = AndroidUtils.dip2px(mContext, 1f);
                        outRect.set(0, space, 0, space);
                    }
                });
            }

            mMsgRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    mRecyclerViewState = newState;
                    if (PelreRixGlobals.isFandomRoom()) {
                        // Starting a drag while item 0 is fully visible asks the engine for
                        // earlier messages.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                                if (position == 0) {
                                    PelreRixVideoEngine.getInstance().getMessagesFromHistory();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    if (PelreRixGlobals.isFandomRoom()) {
                        // While scrolling up with fewer items than needLoadHistorySize, history is
                        // requested once the first fully visible position falls below 20% of the
                        // count. For 50 items the offset is 10.0, so position 9 triggers and 10
                        // does not; NO_POSITION (-1), when no item is fully visible, also
                        // triggers.
                        if (dy < 0) {//向上滚动
                            int count = mAdapter.getItemCount();
                            double needLoadHistorySize = mAdapter.getNeedLoadHistorySize();
                            if (count < needLoadHistorySize) {
                                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                                    int position = layoutManager.findFirstCompletelyVisibleItemPosition();
                                    double offset = count * 0.2;
                                    if (offset > position) {
                                        PelreRixVideoEngine.getInstance().getMessagesFromHistory();
                                    }
                                }
                            }
                        }
                    }
                }
            });

            mIsAttatched = true;

            // Replay rooms show the timeshift button and fix the list at 105 dp.
            if (mPresenter.isReplay()) {
                mShowTimeshiftList.setVisibility(View.VISIBLE);
                mShowTimeshiftList.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the timeshift button sends the video bar seek event.
                        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.video_bar_seek");
                    }
                });

                if (mMsgRecyclerView != null) {
                    ViewGroup.LayoutParams listParams = mMsgRecyclerView.getLayoutParams();
                    if (listParams == null) {
                        listParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AndroidUtils.dip2px(mContext, 105));
                    } else {
                        listParams.height = AndroidUtils.dip2px(mContext, 105);
                    }
                    mMsgRecyclerView.setLayoutParams(listParams);
                }
            } else if (PelreRixGlobals.isFandomRoom()) {
                // Fandom rooms use 300 dp when pre-lives exist and 400 dp otherwise, and the list
                // fills the width.
                if (mMsgRecyclerView != null) {
                    LinearLayout.LayoutParams listParams = (LinearLayout.LayoutParams) mMsgRecyclerView.getLayoutParams();
                    FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
                    if (fandomInfo != null) {
                        int height;
                        if (fandomInfo.preLives != null && !fandomInfo.preLives.isEmpty()) {
                            height = 300;
                        } else {
                            height = 400;
                        }
                        if (listParams == null) {
                            listParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
                        } else {
                            listParams.height = AndroidUtils.dip2px(mContext, height);
                        }
                        listParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        mMsgRecyclerView.setLayoutParams(listParams);
                    }
                }
            }
            // When chat scrolling is disabled by config, the list is registered as an inner
            // scrollable view of the room's root layout; destroy removes it under the same
            // condition.
            mEnableScroll = TaoLiveConfig.enableChatScroll();
            if (!mEnableScroll) {
                mScrollableLayout = PelreRixGlobals.findGlobalRootLayout(mContext);
                if (mScrollableLayout != null) {
                    mScrollableLayout.addInnerScrollableView(mMsgRecyclerView);
                }
            }

            //更新粉丝团配置
            FansLevelInfo.getInstace().getResources();
        }

        // Sent even when no container was inflated.
        EventBus2.getInstance().sendEvent("com.taobao.taolive.room.chat.init");
        // The auc view is found in the container's parent; onGlobalLayout then reacts to its
        // height changes.
        mAucView = ((View) (mContainer.getParent())).findViewById(R.id.taolive_room_auc_composition);
        if (mAucView != null && mAucView.getViewTreeObserver() != null) {
            mAucView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    @Override
    public View initView(ViewStub container) {
        if (container != null) {
            container.setLayoutResource(R.layout.taolive_frame_message_new);
            mContainer = container.inflate();
            init();
            EventBus2.getInstance().addListener(this);
        }
        return mContainer;
    }

    @Override
    public void destroy() {
        EventBus2.getInstance().removeListener(this);
        if (mScrollableLayout != null && !mEnableScroll) {
            mScrollableLayout.removeInnerScrollableView(mMsgRecyclerView);
        }
        if (mAucView != null && mAucView.getViewTreeObserver() != null) {
            // removeOnGlobalLayoutListener exists from API 16; below that the listener is left
            // registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                mAucView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        }

        if (topMessageView0 != null) {
            topMessageView0.setHideRank();
            topMessageView0.releaseAnimation();
        }
        if (topMessageView1 != null) {
            topMessageView1.setHideRank();
            topMessageView1.releaseAnimation();
        }
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mTopMessageQueue != null) {
            mTopMessageQueue.clearTopMessage();
        }
        if (mAdapter != null) {
            mAdapter.destroy();
        }
        // Cancelling stops further height updates reaching the list after destroy.
        if (mChatViewHeightAnimator != null) {
            mChatViewHeightAnimator.cancel();
            mChatViewHeightAnimator = null;
        }
    }

    /**
     * Used when the room switches to replay: clears presenter state, the list, both top views and
     * the queue, and makes the list visible again.
     */
    private void reset() {
        mPresenter.reset();
        mMsgRecyclerView.setVisibility(View.VISIBLE);
        if (mAdapter != null) {
            mAdapter.clear();
        }
        closeTopMessageAll();
        if (mTopMessageQueue != null) {
            mTopMessageQueue.clearTopMessage();
        }
    }

    @Override
    public void hide() {
        onPause();
        if (mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        onResume();
        if (mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showTopAtmosphere(Object message) {
        if (message instanceof TopAtmosphereMessage) {
            if (TaoLiveConfig.enableTopAtmosphere()) {
                if (mTopAtmosphereViewMgr != null) {
                    mTopAtmosphereViewMgr.showTopAtmosphere((TopAtmosphereMessage) message);
                }
            }
        }
    }

    @Override
    public void showAiReply(String userNick, String content) {
        if (mAiReplayTextView != null) {
            mAiReplayTextView.setVisibility(View.VISIBLE);
            String prefix;
            if (TextUtils.isEmpty(userNick)) {
                prefix = "主播@我：";
            } else {
                prefix = userNick + "：";
            }
            SpannableStringBuilder ssb = new SpannableStringBuilder(prefix + content);
            int color = Color.parseColor("#b2ffffff");
            ssb.setSpan(new ForegroundColorSpan(color), 0, prefix.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mAiReplayTextView.setText(ssb);
            mAiReplayTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAiReplayTextView.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    @Override
    public void addItem(ChatMessage msg) {
        if (mIsAttatched) {
            if (!msg.isOnScreen) {
                return;
            }
            if (mAdapter != null) {
                mAdapter.addItem(msg);
                boolean justScroll = true;
                if (PelreRixGlobals.isFandomRoom()) {
                    int visiblePosition = ((LinearLayoutManager) mMsgRecyclerView.getLayoutManager()).findLastVisibleItemPosition();
                    //有两个itemView对不齐的缺陷
                    int itemCount = mAdapter.getItemCount() - 2;
                    if (visiblePosition < itemCount) {
                        justScroll = false;
                    }
                }
                if (justScroll && mRecyclerViewState == 0) {
                    ((LinearLayoutManager) mMsgRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
                }
            }
        }
    }

    /**
     * Needs both colors; builds a left-to-right gradient with 3 dp corners for comment items. A
     * color that fails to parse throws IllegalArgumentException, which is swallowed and leaves the
     * current background unchanged.
     */
    public void setBackGroundColor(String colorStart, String colorEnd) {
        if (mAdapter == null) {
            return;
        }
        if (TextUtils.isEmpty(colorStart) || TextUtils.isEmpty(colorEnd)) {
            return;
        }
        try {
            int[] colors = new int[2];
            colors[0] = Color.parseColor(colorStart);
            colors[1] = Color.parseColor(colorEnd);
            GradientDrawable b = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
            b.setCornerRadius(AndroidUtils.dip2px(mContext, 3));
            int padding = AndroidUtils.dip2px(mContext, 4);
            b.setBounds(padding, padding, padding, padding);
            mAdapter.setCommentBackgroundDrawable(b);
        } catch (IllegalArgumentException ex) {
        }

    }

    @Override
    public void onGetMessages(ArrayList<ChatMessage> messages) {
        ArrayList<ChatMessage> l = new ArrayList<ChatMessage>();
        for (int i = 0; i < messages.size(); ++i) {
            if (messages.get(i).mType == ChatMessage.MessageType.FOLLOW) {
                showTopMessage(1049, messages.get(i));
            } else {
                l.add(messages.get(i));
            }
        }

        if (l.size() > 0) {
            if (mAdapter != null) {
                mAdapter.addItems(l);
                if (mRecyclerViewState == 0) {
                    ((LinearLayoutManager) mMsgRecyclerView.getLayoutManager()).scrollToPositionWithOffset(mAdapter.getItemCount() - 1, 0);
                }
            }
        }
    }

    @Override
    public boolean isAnchor() {
        return mIsAnchor;
    }

    @Override
    public boolean isAttached() {
        return mIsAttatched;
    }

    @Override
    public void onResume() {
        if (mIsAttatched) {
            mPresenter.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mIsAttatched) {
            mPresenter.onPause();
        }
    }

    /**
     * Hides both top views with their animations regardless of which one is showing.
     */
    private void closeTopMessageAll() {
        if (topMessageView0 != null) {
            topMessageView0.hideWithAnimation(null);
        }
        if (topMessageView1 != null) {
            topMessageView1.hideWithAnimation(null);
        }
    }

    /**
     * Shows the next top message view and makes the other one the next.
     *
     * @param immediately if false, the other top message view is hidden first.
     */
    private void switchTopMessageForce(boolean immediately) {
        // Example: with next=view0 and immediately=false, view1 is hidden, view0 is shown and next
        // becomes view1.
        if (nextTopMessageView.equals(topMessageView0)) {
            if (!immediately) {
                topMessageView1.hideWithAnimation(null);
            }
            topMessageView0.showWithAnimation();
            nextTopMessageView = topMessageView1;
        } else {
            if (!immediately) {
                topMessageView0.hideWithAnimation(null);
            }
            topMessageView1.showWithAnimation();
            nextTopMessageView = topMessageView0;
        }
    }

    /**
     * True only when both top views exist and both rank the message high; a null view gives false.
     */
    private boolean isHighRank(ChatTopMessage message) {
        if (topMessageView0 != null && topMessageView0.isHighRank(message)
                && topMessageView1 != null && topMessageView1.isHighRank(message)) {
            return true;
        }
        return false;
    }

    /**
     * True only while both top views are INVISIBLE, the state init leaves them in before any
     * message is shown.
     */
    private boolean isTopViewFirstShow() {
        if ((topMessageView0 != null && topMessageView0.getVisibility() == View.INVISIBLE)
                && (topMessageView1 != null && topMessageView1.getVisibility() == View.INVISIBLE)) {
            return true;
        }
        return false;
    }

    @Override
    public void onGlobalLayout() {
        if (mAucView == null) {
            return;
        }
        if (mListHeight == 0) {
            mListHeight = mMsgRecyclerView.getHeight();
        }
        if (mCardHeight != mAucView.getHeight()) {
            mCardHeight = mAucView.getHeight();
            if (mChatViewHeightAnimator != null) {
                mChatViewHeightAnimator.cancel();
            }
            ViewGroup.LayoutParams messageLp = mMsgRecyclerView.getLayoutParams();
            messageLp.height = mListHeight - mCardHeight;
            mMsgRecyclerView.setLayoutParams(messageLp);

            // extra bottom padding while the card is shown in fandom rooms
            if (PelreRixGlobals.isFandomRoom()) {
                int padding = 0;
                if (mCardHeight > 0) {
                    padding = AndroidUtils.dip2px(mContext, 9);
                }
                mMsgRecyclerView.setPadding(0, 0, 0, padding);
            }
        }
    }

    @Override
    public void onEvent(String name, Object event) {
        if ("com.taobao.taolive.room.fandom.video_play_start".equals(name)) {
            makeChatViewHigher(AndroidUtils.dip2px(mContext, 300));
        } else if ("com.taobao.taolive.room.fandom.video_play_end".equals(name)) {
            makeChatViewHigher(AndroidUtils.dip2px(mContext, FANDOM_CHAT_HIGH));
            FandomPreLiveInfo liveInfo = PelreRixGlobals.getCurFandomLive();
            if (liveInfo != null && !liveInfo.userSubscribe) {
                //添加预约直播核心点位
                FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
                // Builds an anchor-styled message: the broadcaster's name, avatar and parsed id
                // when known, otherwise a fallback nick, plus render hints carrying the live info
                // as JSON.
                ChatMessage msg = new ChatMessage();
                msg.isAnchor = true;
                if (fandomInfo != null && fandomInfo.broadCaster != null) {
                    msg.mUserNick = fandomInfo.broadCaster.accountName;
                    msg.mUserIcon = fandomInfo.broadCaster.headImg;
                    msg.mUserId = StringUtil.parseLong(fandomInfo.broadCaster.accountId);
                } else {
                    msg.mUserNick = "主播";
                }
                msg.mContent = liveInfo.startTimeDesc;
                msg.mTimestamp = UserAccountAdapter.getServerTimeAdapter().getServerTime();
                msg.renders.put("enhancedType", "fandomSubscribe");
                msg.renders.put("fandomSubscribeInfo", JSON.toJSONString(liveInfo));
                // Goes through addItem, so it is dropped before attachment or when isOnScreen is
                // false.
                addItem(msg);
            }
        }
    }

    @Override
    public String[] observeEvents() {
        return new String[]{"com.taobao.taolive.room.fandom.video_play_start",
                "com.taobao.taolive.room.fandom.video_play_end"};
    }

    @Override
    public void onVideoStatusChanged(int status) {
        if (status == 5) {
            hide();
        }
    }

    @Override
    public void addItemList(Object videoInfo) {
        boolean isVideoInfo = videoInfo instanceof VideoInfo;
        ArrayList<ConventionItem> conventionItems = null;
        String headImg = "";
        if (isVideoInfo) {
            VideoInfo info = (VideoInfo) videoInfo;
            if (info != null && info.conventionList != null && info.conventionList.size() > 0) {
                conventionItems = info.conventionList;
            }
        } else if (videoInfo instanceof FandomInfo) {
            FandomInfo info = (FandomInfo) videoInfo;
            if (info != null && info.conventionList != null && info.conventionList.size() > 0) {
                conventionItems = info.conventionList;
            }
            if (info != null && info.broadCaster != null) {
                headImg = info.broadCaster.headImg;
            }
        }

        if (conventionItems != null) {
            for (int i = 0; i < conventionItems.size(); ++i) {
                ConventionItem item = conventionItems.get(i);
                if (!TextUtils.isEmpty(item.content) && !TextUtils.isEmpty(item.mockNick)) {
                    ChatMessage chatMessage = ChatTopMessage.createConventionMessage(item.mockNick, item.content, R.color.taolive_chat_color2);
                    chatMessage.isAnchor = true;
                    if (!TextUtils.isEmpty(headImg)) {
                        chatMessage.mUserIcon = headImg;
                    }
                    addItem(chatMessage);
                }
            }
        }
    }

    @Override
    public void addItemListHistory(ArrayList<ChatMessage> messages) {
        ArrayList<ChatMessage> l = new ArrayList<ChatMessage>();
        for (int i = 0; i < messages.size(); ++i) {
            if (messages.get(i).mType != ChatMessage.MessageType.FOLLOW) {
                l.add(messages.get(i));
            }
        }

        if (l.size() > 0) {
            if (mAdapter != null) {
                mAdapter.addHistoryItems(l);
            }
        }
    }

    @Override
    public void updateForReplay(Object object) {
        boolean replay = (boolean) object;
        if (replay) {
            reset();
        } else {
            hide();
        }
    }

    /**
     * Reads the stay delay from config and binds the banner views. With an account tag it fills
     * the banner, marks it as showing and starts the CERTIFICATE_ANIM_START chain; without one the
     * banner is GONE.
     */
    private void initCertification() {
        mTBLVCommentCritDelayTime = TaoLiveConfig.getCommentCritDelayTime();
        mCertificationTitle = mContainer.findViewById(R.id.certificate_title);
        mCertificationLayout = mContainer.findViewById(R.id.certificate_layout);
        mCertificationTagIcon = mContainer.findViewById(R.id.certificate_tag_icon);
        mCertificationTagName = mContainer.findViewById(R.id.certificate_tag_name);
        mCertificationBackground = mContainer.findViewById(R.id.certificate_background);
        mCommentCountTextView = mContainer.findViewById(R.id.comment_count_textview);
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        if (videoInfo != null && videoInfo.accountTag != null) {
            isCertificationShow = true;
            VideoInfo.AccountTag tag = videoInfo.accountTag;
            mCertificationTitle.setText(tag.title);
            mCertificationTagName.setText(tag.tagName);
            mCertificationTagIcon.setImageUrl(tag.tagIcon);
            mCertificationBackground.setImageUrl(tag.backgroundUrl);
            mCertificationLayout.setVisibility(View.VISIBLE);

            Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.taolive_certification_in);
            animationIn.setAnimationListener(new AnimationCallback(AnimationCallback.CERTIFICATE_ANIM_START));
            mCertificationLayout.startAnimation(animationIn);
        } else {
            mCertificationLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showCommentCount(Object object) {
        if (object instanceof CommentCountMessage) {
            CommentCountMessage message = (CommentCountMessage) object;
            if ("commentCount".equals(message.type)) {
                if (TaoLiveConfig.enableTopAtmosphere() && mTopAtmosphereViewMgr != null) {
                    TopAtmosphereMessage msg = TopAtmosphereMessage.buildFromCommentCountMessage(message);
                    mTopAtmosphereViewMgr.showTopAtmosphere(msg);
                } else {
                    if (mCertificationLayout == null) {
                        return;
                    }
                    if (isCertificationShow) {
                        mDelayCommentCountMessage = message;
                    } else {
                        onShowCommentCount(message);
                    }
                }
            }
        }
    }

    /**
     * Ignores pushes older than the last one handled, while equal times pass. A repeated hash
     * refreshes the count while the banner stays, parks the message during entry and otherwise
     * only records the hash. A new hash rewrites the banner and starts the comment entry chain.
     * Example: push times 100 then 90, and the 90 is ignored.
     */
    public void onShowCommentCount(final CommentCountMessage message) {
        if (message == null || message.data == null) {
            return;
        }
        if (message.pushTime >= mLastCommentPushTime) {
            mLastCommentPushTime = message.pushTime;
            if (mLastCommentHash != null && mLastCommentHash.equals(message.data.commentHash)) {
                if (mIsCommentAnimatingStay) {
                    //逻辑延期，更新评论数。
                    mCommentCountTextView.setText("x" + message.data.countShow + "  ");
                    // Pops the count from 120% down to normal over 200 ms and keeps the final
                    // scale.
                    Animation scaleAnim = new ScaleAnimation(1.2f, 1f, 1.2f, 1f);
                    scaleAnim.setDuration(200);
                    scaleAnim.setFillAfter(true);
                    mCommentCountTextView.startAnimation(scaleAnim);
                    // Removing and reposting restarts the countdown, so the banner stays the full
                    // delay after the latest count.
                    mCertificationLayout.removeCallbacks(mRunnable);
                    mCertificationLayout.postDelayed(mRunnable, mTBLVCommentCritDelayTime);
                } else if (mIsCommentAnimating) {
                    //如果正在入场，结束再次触发的评论数更新。
                    mDelayCommentCountMessage = message;
                }
            } else {
                //消息文案更新。
                mCertificationTitle.setText(message.backgroundTitle);
                mCertificationTagName.setText(message.data.content);
                mCertificationTagIcon.setVisibility(View.GONE);
                mCertificationBackground.setImageUrl(message.backgroundImg);
                mCommentCountTextView.setVisibility(View.VISIBLE);
                mCommentCountTextView.setText("x" + message.data.countShow + "  ");

                mCertificationLayout.setVisibility(View.VISIBLE);
                Animation animationIn = AnimationUtils.loadAnimation(mContext, R.anim.taolive_certification_in);
                animationIn.setAnimationListener(new AnimationCallback(AnimationCallback.COMMENT_COUNT_ANIM_START));
                mCertificationLayout.startAnimation(animationIn);
            }
            // Recorded on every accepted push, so the next push with the same hash counts as a
            // repeat.
            mLastCommentHash = message.data.commentHash;
        }
    }

    /**
     * Sets a new base height and animates the list from its current height to the base minus the
     * card height over 1000 ms, cancelling any earlier run. Heights are px, so callers convert
     * from dp first.
     */
    private void makeChatViewHigher(int listAreaHeight) {
        if (mContainer != null && mMsgRecyclerView != null) {
            if (mChatViewHeightAnimator != null) {
                mChatViewHeightAnimator.cancel();
            }

            mListHeight = listAreaHeight;
            mChatViewHeightAnimator = ValueAnimator.ofInt(mMsgRecyclerView.getHeight(), mListHeight - mCardHeight);
            mChatViewHeightAnimator.setDuration(1000);
            mChatViewHeightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    ViewGroup.LayoutParams messageLp = mMsgRecyclerView.getLayoutParams();
                    messageLp.height = (int) animation.getAnimatedValue();
                    mMsgRecyclerView.setLayoutParams(messageLp);
                }
            });
            mChatViewHeightAnimator.start();
        }
    }

    /**
     * Steps the banner through its stages, each end starting the next. Certificate: START plays
     * in2, MIDDLE holds 1000 ms, END hides it, clears isCertificationShow and shows any parked
     * count 2000 ms later. Comment count: START plays in2, MIDDLE stays mTBLVCommentCritDelayTime,
     * END hides it.
     */
    public class AnimationCallback implements Animation.AnimationListener {
        public final static int CERTIFICATE_ANIM_END = 2;
        public final static int CERTIFICATE_ANIM_MIDDLE = 1;
        public final static int CERTIFICATE_ANIM_START = 0;
        public final static int COMMENT_COUNT_ANIM_END = 5;
        public final static int COMMENT_COUNT_ANIM_MIDDLE = 4;
        public final static int COMMENT_COUNT_ANIM_START = 3;

        private int mType = 0;

        public AnimationCallback(int type) {
            mType = type;
        }

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Every stage end drops any pending exit task and clears the finished animation before
            // the next stage starts.
            mCertificationLayout.removeCallbacks(mRunnable);
            mCertificationLayout.clearAnimation();
            switch (mType) {
                case CERTIFICATE_ANIM_START:
                    animationSet = AnimationUtils.loadAnimation(mContext, R.anim.taolive_certification_in2);
                    animationSet.setAnimationListener(new AnimationCallback(CERTIFICATE_ANIM_MIDDLE));
                    mCertificationLayout.startAnimation(animationSet);
                    break;
                case CERTIFICATE_ANIM_MIDDLE:
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            Animation animationOutto = AnimationUtils.loadAnimation(mContext, R.anim.taolive_certification_out);
                            animationOutto.setAnimationListener(new AnimationCallback(CERTIFICATE_ANIM_END));
                            mCertificationLayout.startAnimation(animationOutto);
                        }
                    };
                    mCertificationLayout.postDelayed(mRunnable, 1000);
                    break;
                case CERTIFICATE_ANIM_END:
                    mCertificationLayout.setVisibility(View.INVISIBLE);
                    isCertificationShow = false;
                    // The task reads mDelayCommentCountMessage when it runs, so a message parked
                    // within the 2000 ms is the one shown.
                    if (mDelayCommentCountMessage != null) {
                        mCertificationLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onShowCommentCount(mDelayCommentCountMessage);
                                mDelayCommentCountMessage = null;
                            }
                        }, 2000);
                    }
                    break;
                case COMMENT_COUNT_ANIM_START:
                    // Marks entry in progress; onShowCommentCount parks repeats of the same hash
                    // while this is set.
                    mIsCommentAnimating = true;
                    animationSet = AnimationUtils.loadAnimation(mContext, R.anim.taolive_certification_in2);
                    animationSet.setAnimationListener(new AnimationCallback(COMMENT_COUNT_ANIM_MIDDLE));
                    mCertificationLayout.startAnimation(animationSet);
                    break;
                case COMMENT_COUNT_ANIM_MIDDLE:
                    mIsCommentAnimating = false;
                    mIsCommentAnimatingStay = true;
                    mRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mIsCommentAnimatingStay = false;
                            Animation animationOutto = AnimationUtils.loadAnimation(mContext, R.anim.taolive_certification_out);
                            animationOutto.setAnimationListener(new AnimationCallback(COMMENT_COUNT_ANIM_END));
                            mCertificationLayout.startAnimation(animationOutto);
                        }
                    };
                    mCertificationLayout.postDelayed(mRunnable, mTBLVCommentCritDelayTime);
                    // A count parked during entry is applied here with the same pop animation,
                    // then cleared.
                    if (mDelayCommentCountMessage != null) {
                        //逻辑延期，更新评论数。
                        mCommentCountTextView.setText("x" + mDelayCommentCountMessage.data.countShow + "  ");
                        Animation scaleAnim = new ScaleAnimation(1.2f, 1f, 1.2f, 1f);
                        scaleAnim.setDuration(200);
                        scaleAnim.setFillAfter(true);
                        mCommentCountTextView.startAnimation(scaleAnim);
                        mDelayCommentCountMessage = null;
                    }
                    break;
                case COMMENT_COUNT_ANIM_END:
                    mCertificationLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Callback type of mOnChatItemClickListener, taking the ChatMessage concerned.
     */
    public interface IOnChatItemClickListener {
        public void onClick(ChatMessage msg);
    }
}
