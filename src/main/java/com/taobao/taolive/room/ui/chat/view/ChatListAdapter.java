/*
 * Feeds a RecyclerView with live-room chat messages: entering users, follows, trades and text
 * comments. At most MAX_SIZE of them are kept in mMessageList. Live messages enter at the tail
 * through addItem and addItems, and history enters at the head through addHistoryItems; each path
 * filters with isValid, trims to the cap, then sends either fine-grained insert and remove
 * notifications or one full refresh, depending on TaoLiveConfig.newCommentAnim().
 * MsgItemViewHolder.bindData turns each message into styled text with fan-level, VIP/APASS and
 * medal icons taken from drawable caches on the adapter; the image loader fills those caches
 * asynchronously, so a missing icon can only appear on a later bind. A text comment that repeats a
 * recent one gets an addOne marker that lets the viewer resend it, and the follow and share
 * buttons call follow() and share().
 */
package com.taobao.taolive.room.ui.chat.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.business.account.PelreRixFollowBusiness;
import com.taobao.taolive.room.business.componentlist.ComponentListInfo;
import com.taobao.taolive.room.business.componentlist.MtopMediaplatformDetailComponentlistResponse;
import com.taobao.taolive.room.business.componentlist.MtopMediaplatformDetailComponentlistResponseData;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.room.ui.input.SendMessageListener;
import com.taobao.taolive.room.ui.view.CenterAlignImageSpan;
import com.taobao.taolive.room.utils.ActionUtils;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;
import com.taobao.taolive.sdk.adapter.network.INetworkListener;
import com.taobao.taolive.sdk.adapter.network.NetBaseOutDo;
import com.taobao.taolive.sdk.adapter.network.NetResponse;
import com.taobao.taolive.sdk.business.InteractBusiness;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.common.UserAvatar;
import com.valtebex.taolive.sdk.model.common.VideoInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every row uses one layout, and an adapter position is the index into mMessageList.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ChatListAdapter";

    /**
     * Index 0 holds the oldest message and the last index the newest, so trimming removes from
     * index 0 and the ENTER merge in addItem inspects the last element.
     */
    private ArrayList<ChatMessage> mMessageList;

    protected Context mContext;

    /**
     * Cap on the list size; the constructor sets it to 200 again, and getNeedLoadHistorySize
     * derives from it.
     */
    protected int MAX_SIZE = 200;

    /**
     * Stays null until the image loader delivers the icon; while null, getCommentEffectIcon omits
     * the VIP badge.
     */
    protected Drawable mVipDrawable = null;

    /**
     * Same lifecycle as mVipDrawable, for the APASS badge; the APASS badge takes precedence when a
     * message carries both flags.
     */
    protected Drawable mApassDrawable = null;

    /**
     * Position of the message that currently carries the addOne marker, or -1 for none. addItem
     * decrements it when it removes index 0, so it keeps pointing at the same message, and clear()
     * resets it.
     */
    private int mLastAddOneIndex = -1;

    /**
     * follow() sends this type when the broadcaster's type string is "shop" and ACCOUNT_TYPE_DAREN
     * for any other non-empty type.
     */
    private static final int ACCOUNT_TYPE_SHOP = 1;
    private static final int ACCOUNT_TYPE_DAREN = 2;

    /**
     * Created lazily on the first sendComments call.
     */
    private InteractBusiness mInteractBusiness;

    /**
     * Receives the result of the fandom and V2 send calls; sendComments stores the text being sent
     * on it before each request.
     */
    private SendMessageListener iRemoteBaseListener;

    /**
     * Starts both badge-icon fetches and the component-list request, then builds the send
     * listener; all of these complete or fail independently of later calls.
     */
    public ChatListAdapter(Context context) {
        MAX_SIZE = 200;
        mContext = context;
        mMessageList = new ArrayList<>();
        getVipDrawable();
        getApassDrawable();
        // The request is asynchronous. Until onSuccess delivers a response, mComponentlistResponse
        // stays null, and isSupportRankComponent can return true only for fandom rooms.
        ComponentListInfo.getInstance().getComponentList(new INetworkListener() {
            @Override
            public void onSuccess(int id, NetResponse netResponse, NetBaseOutDo baseOutDo, Object o) {
                // Set on success, error and system error alike, so the flag means the request
                // ended, not that it succeeded.
                mRequestComponentListFinished = true;
                // A response of any other type is ignored and leaves mComponentlistResponse null.
                if (baseOutDo instanceof MtopMediaplatformDetailComponentlistResponse) {
                    mComponentlistResponse = (MtopMediaplatformDetailComponentlistResponse) baseOutDo;
                }
            }

            @Override
            public void onError(int i, NetResponse netResponse, Object o) {
                mRequestComponentListFinished = true;
            }

            @Override
            public void onSystemError(int i, NetResponse netResponse, Object o) {
                mRequestComponentListFinished = true;
            }
        });

        iRemoteBaseListener = new SendMessageListener(mContext);
    }

    /**
     * The last successful component-list response; isSupportRankComponent reads it each time a TXT
     * row is bound.
     */
    private MtopMediaplatformDetailComponentlistResponse mComponentlistResponse;

    private boolean mRequestComponentListFinished;

    /**
     * Fan-level icons are allowed in a fandom room, or when the component list contains a
     * component whose fedName is one of the two intimacy names below. A missing response, missing
     * data or empty result returns false.
     */
    protected boolean isSupportRankComponent() {
        if (PelreRixGlobals.isFandomRoom()) {
            return true;
        }
        if (mComponentlistResponse != null && mComponentlistResponse.getData() != null
                && mComponentlistResponse.getData().result != null) {
            ArrayList<MtopMediaplatformDetailComponentlistResponseData.Component> components =
                    mComponentlistResponse.getData().result;
            int count = components.size();
            for (int i = 0; i < count; i++) {
                MtopMediaplatformDetailComponentlistResponseData.Component component =
                        components.get(i);
                if ("@ali/rax-live-intimacy-rank".equals(component.fedName)
                        || "@ali/alivemodx-common-intimacy".equals(component.fedName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        if (mMessageList != null) {
            return mMessageList.size();
        } else {
            return 0;
        }
    }

    /**
     * Returns early when the icon is already loaded, so repeated calls do not refetch. The
     * drawable arrives later in onSuccess; a failed load leaves the field null, and the badge is
     * then left out of the text.
     */
    private void getApassDrawable() {
        if (mApassDrawable != null) {
            return;
        }
        String url = TaoLiveConfig.getApassCommentIcon();
        TLiveAdapter.getInstance().getImageLoader()
                .load(url)
                .setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof Drawable) {
                            mApassDrawable = (Drawable) result;
                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                })
                .fetch();
    }

    /**
     * Mirrors getApassDrawable for the VIP icon URL from TaoLiveConfig.
     */
    private void getVipDrawable() {
        if (mVipDrawable != null) {
            return;
        }
        String url = TaoLiveConfig.getVipCommentIcon();
        TLiveAdapter.getInstance().getImageLoader()
                .load(url)
                .setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof Drawable) {
                            mVipDrawable = (Drawable) result;
                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                })
                .fetch();
    }

    /**
     * Only ENTER, FOLLOW, TXT and TRADE messages pass; null and every other type are dropped
     * before they reach mMessageList.
     */
    private boolean isValid(ChatMessage msg) {
        if (msg != null) {
            ChatMessage.MessageType type = msg.mType;
            if (type == ChatMessage.MessageType.ENTER
                || type == ChatMessage.MessageType.FOLLOW
                || type == ChatMessage.MessageType.TXT
                || type == ChatMessage.MessageType.TRADE) {
                return true;
            }
        }
        return false;
    }
    /**
     * The addOne index is reset because every position it could refer to is gone.
     */
    public void clear() {
        if (mMessageList != null) {
            mMessageList.clear();
            mLastAddOneIndex = -1;
            notifyDataSetChanged();
        }
    }

    /**
     * Releases only the two badge icons, so later binds show no VIP or APASS badge. The message
     * list and the fan-level and medal caches are kept.
     */
    public void destroy() {
        mVipDrawable = null;
        mApassDrawable = null;
    }

    /**
     * Appends a batch of live messages after filtering. With newCommentAnim on, overflow is
     * removed from the head and announced before the batch is inserted, so RecyclerView can
     * animate both steps. Otherwise the batch is appended, trimmed, and followed by a full
     * refresh. Unlike addItem, this path neither merges ENTER rows nor checks for addOne repeats.
     */
    public synchronized void addItems(ArrayList<ChatMessage> items) {
        if (items == null || items.size() <= 0) {
            return;
        }

        ArrayList<ChatMessage> validList = new ArrayList<>();
        for (ChatMessage item : items) {
            if (isValid(item)) {
                validList.add(item);
            }
        }

        if (validList.size() <= 0) {
            return;
        }

        if (TaoLiveConfig.newCommentAnim()) {
            int addSize = validList.size();
            // 移除老的
            int result = mMessageList.size() + addSize;
            // Example: 190 stored messages plus 20 valid new ones give 210, so 10 are removed from
            // the head, leaving 180, and the 20 are then appended to reach 200.
            if (result > MAX_SIZE) {
                // Removes result - MAX_SIZE items from index 0, but never more than the current
                // size. That limit applies when one batch holds more than MAX_SIZE valid items.
                int removeCount = Math.min(result - MAX_SIZE, mMessageList.size());
                for (int i = removeCount; i > 0; i--) {
                    mMessageList.remove(0);
                }
                notifyItemRangeRemoved(0, removeCount);
            }
            // 插入新的
            int index = mMessageList.size();
            if (index >= 0) {
                mMessageList.addAll(validList);
                notifyItemRangeInserted(index, validList.size());
            }
            return;
        }
        // Legacy path: 195 stored plus 10 new gives 205, and the loop drops the 5 oldest. A batch
        // larger than MAX_SIZE keeps only its last MAX_SIZE entries.
        mMessageList.addAll(validList);
        if (mMessageList.size() > MAX_SIZE) {
            while (mMessageList.size() > MAX_SIZE) {
                mMessageList.remove(0);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Prepends older messages at index 0. When the combined size would exceed MAX_SIZE, entries
     * are dropped from the start of the incoming batch, and stored messages are never evicted.
     * Example: 150 stored and 80 valid history items give remove = 30, so the first 30 history
     * items are discarded and 50 are inserted, reaching 200. With 200 already stored, every
     * history item is discarded.
     */
    public synchronized void addHistoryItems(ArrayList<ChatMessage> items) {
        if (items == null || items.size() <= 0) {
            return;
        }
        ArrayList<ChatMessage> validList = new ArrayList<>();
        for (ChatMessage item : items) {
            if (isValid(item)) {
                validList.add(item);
            }
        }
        int remove = validList.size() + mMessageList.size() - MAX_SIZE;
        if (remove > 0) {
            for (int i = 0; i < remove; i++) {
                // Guards the case where remove exceeds the batch size, which happens when the list
                // alone is already over the cap.
                if (validList.isEmpty()) {
                    break;
                }
                validList.remove(0);
            }
        }
        if (validList.size() > 0) {
            // The batch keeps its own order and is placed ahead of every existing message, so only
            // one range insert at 0 is needed.
            mMessageList.addAll(0, validList);
            notifyItemRangeInserted(0, validList.size());
        }
    }

    /**
     * Background for TXT rows, set through setCommentBackgroundDrawable; bindData applies it only
     * when it is non-null.
     */
    private Drawable commentDrawable;

    public void setCommentBackgroundDrawable(Drawable drawable) {
        this.commentDrawable = drawable;
    }

    /**
     * Appends a single live message. With newCommentAnim on, it evicts one head item when the list
     * is full and animates the insert; otherwise it appends, trims and refreshes everything. In
     * both paths it keeps mLastAddOneIndex in step with the shifted positions.
     */
    public synchronized void addItem(ChatMessage item) {
        if (item == null || mMessageList == null) {
            return;
        }
        if (!isValid(item)) {
            return;
        }
        ChatMessage lastMsg = null;
        // Consecutive ENTER messages collapse into one row: when the newest row is already ENTER,
        // its users are replaced by the new message's users, the new message is discarded, and the
        // list does not grow.
        if (item.mType == ChatMessage.MessageType.ENTER && mMessageList.size() > 0) {
            lastMsg = mMessageList.get(mMessageList.size() - 1);
            if (lastMsg.mType == ChatMessage.MessageType.ENTER) {
                // The list is cleared before it is refilled, so the row holds only the newest
                // batch of entering users, and bindData shows the last of them.
                lastMsg.mEnterUsers.clear();
                lastMsg.mEnterUsers.addAll(item.mEnterUsers);
                notifyDataSetChanged();
                return;
            }
        }
        // Must run before the item is added, because it scans the current tail for an equal
        // comment and would otherwise match the item against itself.
        boolean needAddOneView = checkShowAddOneIcon(item);

        if (TaoLiveConfig.newCommentAnim()) {
            // 移除老的
            if (mMessageList.size() >= MAX_SIZE) {
                // At capacity the oldest item is removed first, so the list never grows past
                // MAX_SIZE. If the marked row was at index 0, the index drops to -1, meaning no
                // marked row remains. A marker at 5 moves to 4.
                mMessageList.remove(0);
                if (mLastAddOneIndex >= 0) {
                    mLastAddOneIndex--;
                }
                notifyItemRemoved(0);
            }
            // 插入新的
            int index = mMessageList.size();
            if (index >= 0) {
                mMessageList.add(item);
                // 插入动画
                notifyItemInserted(index);
                // 刷新+1
                if (needAddOneView) {
                    // The previous marked row is refreshed so its resend icon disappears
                    // (checkShowAddOneIcon already removed its marker), and the marker then moves
                    // to the new row's index.
                    if (mLastAddOneIndex >= 0) {
                        notifyItemChanged(mLastAddOneIndex);
                    }
                    mLastAddOneIndex = index;
                }
            }
            return;
        }

        // Legacy path: append, drop at most one head item, then move the marker to the new last
        // position when this item was marked.
        mMessageList.add(item);
        if (mMessageList.size() > MAX_SIZE) {
            mMessageList.remove(0);
            if (mLastAddOneIndex >= 0) {
                mLastAddOneIndex--;
            }
        }
        if (needAddOneView) {
            mLastAddOneIndex = mMessageList.size() - 1;
        }
        notifyDataSetChanged();
    }

    /**
     * Returns true when a text comment repeats one of the last checkNum stored messages. Only TXT
     * messages with content and without an existing enhancedType qualify, so follow and share
     * messages are never marked. On a match it writes enhancedType=addOne into the item's renders,
     * creating the map if needed, and removes the marker from the message at mLastAddOneIndex.
     */
    private boolean checkShowAddOneIcon(ChatMessage item) {
        if (!TaoLiveConfig.enableCommentAddOne()) {
            return false;
        }
        if (item.mType == ChatMessage.MessageType.TXT
                && !TextUtils.isEmpty(item.mContent)
                && (item.renders == null || TextUtils.isEmpty(item.renders.get("enhancedType")))) {
            int checkNum = TaoLiveConfig.getCommentAddOneCheckNum();
            // Example: 50 stored messages and checkNum 10 give start 40, so indexes 49 down to 40
            // are compared. A checkNum larger than the list clamps start to 0, and a checkNum of
            // zero or less makes start equal the size, so nothing is scanned.
            int start = Math.max(0, mMessageList.size() - checkNum);
            for (int i = mMessageList.size() - 1; i >= start; i--) {
                ChatMessage checkItem = mMessageList.get(i);
                if (checkItem != null && item.mContent.equals(checkItem.mContent)) {
                    if (item.renders == null) {
                        item.renders = new HashMap<>();
                    }
                    item.renders.put("enhancedType", "addOne");
                    if (mLastAddOneIndex >= 0) {
                        // Strips the marker from the previously marked message, so bindData stops
                        // showing the resend icon on that row.
                        ChatMessage emptyItem = mMessageList.get(mLastAddOneIndex);
                        if (emptyItem != null && emptyItem.renders != null) {
                            emptyItem.renders.remove("enhancedType");
                        }
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null for an empty list or an out-of-range index instead of throwing.
     */
    public ChatMessage getItem(int index) {
        if (mMessageList != null && mMessageList.size() > 0) {
            if (index >= 0 && index < mMessageList.size()) {
                return mMessageList.get(index);
            }
        }
        return null;
    }

    /**
     * Out-of-range indexes and an empty list are ignored; a valid removal is announced for that
     * single position.
     */
    public void removeItem(int index) {
        if (mMessageList != null && mMessageList.size() > 0) {
            if (index >= 0 && index < mMessageList.size()) {
                mMessageList.remove(index);
                notifyItemRemoved(index);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MsgItemViewHolder) {
            MsgItemViewHolder viewHolder = (MsgItemViewHolder)holder;
            ChatMessage msgInfo = mMessageList.get(position);
            viewHolder.bindData(msgInfo);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication());
        View view = inflater.inflate(R.layout.taolive_msg_item_new, parent, false);
        return new MsgItemViewHolder(view);
    }

    /**
     * Holds the views of one chat row. Holders are recycled across message types, so bindData
     * starts by resetting them.
     */
    public class MsgItemViewHolder extends RecyclerView.ViewHolder {
        public View container;
        public TextView mContent;
        public ImageView mIcon;
        public AliUrlImageView mAvatar;
        public TextView mAction;
        public ImageView mIvAction;
        /**
         * bindData cancels any pending post of this runnable and stops it before rebinding, so a
         * recycled row does not keep showing names from an earlier message.
         */
        private EnterRunnalbe mRunnable;

        public MsgItemViewHolder(View itemView) {
            super(itemView);
            this.container = itemView;
            mContent = (TextView)itemView.findViewById(R.id.taolive_chat_item_content);
            mIcon = (ImageView)itemView.findViewById(R.id.taolive_chat_item_icon);
            mAvatar = (AliUrlImageView) itemView.findViewById(R.id.taolive_chat_item_icon_by_url);
            mAvatar.setCircleView();
            mAction = (TextView) itemView.findViewById(R.id.taolive_chat_item_action);
            mIvAction = (ImageView) itemView.findViewById(R.id.taolive_chat_item_action_iv);
        }

        /**
         * Pixel sizes derived from 16dp and 46dp with AndroidUtils.dip2px on first use; zero means
         * not computed yet.
         */
        private int mVipSize = 0;
        private int fansLevelSize = 0;

        /**
         * Binds in two stages: the action button is set up from renders' enhancedType, and the
         * content text is then built according to the message type.
         */
        public void bindData(final ChatMessage msg) {
            if (msg != null) {
                if (mRunnable != null) {
                    mContent.removeCallbacks(mRunnable);
                    mRunnable.stop();
                    mRunnable = null;
                }
                // Optional views start hidden, and each branch below shows only what it needs.
                mContent.setVisibility(View.GONE);
                mIcon.setVisibility(View.GONE);
                mAvatar.setVisibility(View.GONE);
                mIvAction.setVisibility(View.GONE);

                if (msg.renders != null) {
                    String enhancedType = msg.renders.get("enhancedType");
                    // The follow button is hidden when the broadcaster is already followed. The
                    // flag is read from video info first and from fandom info only when video info
                    // or its broadcaster is missing.
                    if ("follow".equals(enhancedType)) {
                        if (mAction != null) {
                            mAction.setText("我也关注");
                            mAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    follow();
                                }
                            });
                            VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
                            FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
                            boolean isFollow = false;
                            if (videoInfo != null && videoInfo.broadCaster != null) {
                                isFollow = videoInfo.broadCaster.follow;
                            } else if (fandomInfo != null && fandomInfo.broadCaster != null) {
                                isFollow = fandomInfo.broadCaster.follow;
                            }
                            mAction.setVisibility(isFollow ? View.GONE : View.VISIBLE);
                        }
                    } else if ("share".equals(enhancedType) || "fandomShare".equals(enhancedType)) {
                        if (mAction != null) {
                            mAction.setText("我也分享");
                            mAction.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    share();
                                }
                            });
                            mAction.setVisibility(View.VISIBLE);
                        }
                    } else if ("fandomSubscribe".equals(enhancedType)
                            && msg.renders.containsKey("fandomSubscribeInfo")) {
                        String fandomSubscribeInfo = msg.renders.get("fandomSubscribeInfo");
                        final FandomPreLiveInfo info;
                        try {
                            info = JSON.parseObject(fandomSubscribeInfo, FandomPreLiveInfo.class);
                            if (mAction != null) {
                                mAction.setText("预约");
                                mAction.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_live", info);
                                        TrackUtils.trackBtnWithExtras("subscribe", "type=pocket", "feed_id="+info.liveId);
                                        mAction.setVisibility(View.GONE);
                                    }
                                });
                                mAction.setVisibility(View.VISIBLE);
                            }
                        } catch (Exception e) {
                            mAction.setVisibility(View.GONE);
                        }
                    } else if ("addOne".equals(enhancedType)) {
                        mAction.setVisibility(View.GONE);
                        mIvAction.setVisibility(View.VISIBLE);
                        mIvAction.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sendComments(msg.mContent);
                            }
                        });
                        TrackUtils.trackShow("Show-Commentplus", null);
                    } else {
                        mAction.setVisibility(View.GONE);
                    }
                }

                switch (msg.mType) {
                    // Shows only the last entering user's name; addItem's ENTER merge keeps that
                    // list holding the newest batch.
                    case ENTER:
                        itemView.setBackgroundDrawable(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()
                                .getResources().getDrawable(R.drawable.taolive_chat_msg_text_bg));
                        mContent.setVisibility(View.VISIBLE);
                        mContent.setTextColor(TLiveAdapter.getInstance().getApplicationAdapter()
                                .getApplication().getResources()
                                .getColor(R.color.taolive_text_color_gray));

                        mContent.setText(msg.mEnterUsers.get(msg.mEnterUsers.size() - 1).name
                                                         + " 进入直播间");
                        break;
                    // The nick is shortened through StringUtil.getShortNick before it is formatted
                    // into the follow hint.
                    case FOLLOW:
                        itemView.setBackgroundDrawable(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()
                                .getResources().getDrawable(R.drawable.taolive_chat_msg_follow_bg));
                        mIcon.setVisibility(View.VISIBLE);
                        mIcon.setImageResource(R.drawable.taolive_we_light);
                        mContent.setVisibility(View.VISIBLE);
                        mContent.setTextColor(TLiveAdapter.getInstance().getApplicationAdapter()
                                .getApplication().getResources()
                                .getColor(R.color.taolive_chat_follow_text));
                        mContent.setText(TLiveAdapter.getInstance().getApplicationAdapter()
                                .getApplication()
                                .getResources()
                                .getString(
                                        R.string.taolive_follow_hint,
                                        StringUtil.getShortNick(msg.mUserNick)));
                        break;
                    // The trade hint uses the full nick, unlike the follow hint.
                    case TRADE:
                        itemView.setBackgroundDrawable(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()
                                .getResources().getDrawable(R.drawable.taolive_chat_msg_trade_bg));
                        mIcon.setVisibility(View.VISIBLE);
                        mIcon.setImageResource(R.drawable.taolive_cart_icon_white);
                        mContent.setVisibility(View.VISIBLE);
                        mContent.setTextColor(TLiveAdapter.getInstance().getApplicationAdapter()
                                .getApplication().getResources()
                                .getColor(android.R.color.white));
                        mContent.setText(TLiveAdapter.getInstance().getApplicationAdapter()
                                .getApplication().getResources()
                                .getString(R.string.taolive_trade_hint, msg.mUserNick));
                        break;
                    // The text is built by appending: it is cleared, optional badge icons are
                    // appended, and one spannable with the colored nick prefix and the content
                    // comes last.
                    case TXT:
                        if (commentDrawable != null) {
                            container.setBackgroundDrawable(commentDrawable);
                        }
                        // Cleared because everything below appends, and a recycled view would
                        // otherwise keep its old text.
                        mContent.setText(null);
                        mContent.setVisibility(View.VISIBLE);
                        mContent.setTextColor(TLiveAdapter.getInstance().getApplicationAdapter()
                                .getApplication().getResources()
                                .getColor(R.color.taolive_chat_follow_text));
                        // A TXT message without a renders map never shows the anchor avatar.
                        boolean show_anchor_avatar = msg.renders != null
                                                    && TextUtils.equals("true", msg.renders.get("render_anchor"))
                                                    && PelreRixGlobals.isFandomRoom();
                        // An anchor message shows the avatar image and skips every badge icon.
                        if (show_anchor_avatar) {
                            mAvatar.setVisibility(View.VISIBLE);
                            mAvatar.setImageUrl(msg.mUserIcon);
                        } else {
                            // Fan-level badges appear only when the room supports the rank
                            // component. Each badge is followed by a space, in the order fan
                            // level, VIP/APASS, then medals.
                            SpannableString fansLevelIcon = isSupportRankComponent() ? getFansLevelIcon(msg.renders) : null;
                            if (fansLevelIcon != null) {
                                mContent.append(fansLevelIcon);
                                mContent.append(" ");
                            }
                            SpannableString levelIcon = getCommentEffectIcon(msg.renders);
                            if (levelIcon != null) {
                                mContent.append(levelIcon);
                                mContent.append(" ");
                            }
                            // Medal spans are clickable, so the movement method is needed for taps
                            // to reach them, and long-click is disabled on the text.
                            if (TaoLiveConfig.openCharityMedal()) {
                                List<SpannableString> medalIcons = getMedalIcons(msg.renders);
                                if (medalIcons != null && medalIcons.size() > 0) {
                                    for (int i = 0; i < medalIcons.size(); i++) {
                                        mContent.append(medalIcons.get(i));
                                        mContent.append(" ");
                                    }
                                    mContent.setMovementMethod(ClickableMovementMethod.getInstance());
                                    mContent.setLongClickable(false);
                                }
                            }
                        }
                        // Example: nick "Ann" and content "hi" give "Ann hi", and the nick color
                        // covers characters 0 to 4, the nick and its trailing space.
                        String prefix = msg.mUserNick + " ";
                        if (show_anchor_avatar) {
                            prefix = getAnchorNick(msg);
                        }
                        String content = prefix + msg.mContent;
                        SpannableString ss = new SpannableString(content);
                        ForegroundColorSpan span = new ForegroundColorSpan(TLiveAdapter.getInstance().getApplicationAdapter()
                                .getApplication().getResources()
                                .getColor(msg.mNickColor));
                        ss.setSpan(span, 0, prefix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        mContent.append(ss);
                        break;
                    default:
                        break;
                }
            }
        }

        /**
         * Returns a placeholder string carrying an image span sized 16dp square. APASS is checked
         * before VIP. The result is null when neither flag is "1" or when the matching icon has
         * not loaded yet. The drawable is shared, so every row draws the same instance.
         */
        public SpannableString getCommentEffectIcon(Map<String, String> msgRender) {
            if (mVipSize == 0) {
                mVipSize = AndroidUtils.dip2px(mContext, 16);
            }
            if (msgRender != null && TextUtils.equals(msgRender.get("APASS_USER"), "1")
                    && mApassDrawable != null) {
                SpannableString ss = new SpannableString("[userlevel]");
                mApassDrawable.setBounds(0, 0, mVipSize, mVipSize);
                CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(mApassDrawable);
                ss.setSpan(imgSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return ss;
            } else if (msgRender != null && TextUtils.equals(msgRender.get("VIP_USER"), "1")
                    && mVipDrawable != null) {
                SpannableString ss = new SpannableString("[userlevel]");
                mVipDrawable.setBounds(0, 0, mVipSize, mVipSize);
                CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(mVipDrawable);
                ss.setSpan(imgSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return ss;
            } else {
                return null;
            }
        }

        /**
         * Returns a 46dp by 16dp fan-level badge, or null when the level is missing or "0", or
         * when its drawable is not cached yet. In that last case getLevelDrawable4Chat starts the
         * fetch, and the badge appears on a later bind.
         */
        private SpannableString getFansLevelIcon(Map<String, String> msgRender) {
            if (isShowFanLevel(msgRender)) {
                Drawable levelDrawable = getLevelDrawable4Chat(msgRender);
                if (levelDrawable != null) {
                    SpannableString ss = new SpannableString("[fanslevel]");
                    if (mVipSize == 0) {
                        mVipSize = AndroidUtils.dip2px(mContext, 16);
                    }
                    if (fansLevelSize == 0) {
                        fansLevelSize = AndroidUtils.dip2px(mContext, 46);
                    }
                    levelDrawable.setBounds(0, 0, fansLevelSize, mVipSize);
                    CenterAlignImageSpan imgSpan = new CenterAlignImageSpan(levelDrawable);
                    ss.setSpan(imgSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    return ss;
                }
            }
            return null;

        }

        /**
         * Builds one "[medal]" string per loaded medal, each with a clickable image span carrying
         * that medal's jump target. It returns null rather than an empty list when there are none.
         */
        private List<SpannableString> getMedalIcons(Map<String, String> msgRender) {
            List<SpannableString> medalIcons = null;
            if (msgRender != null) {
                List<Pair<Drawable, Map<String, Object>>> medalDrawables = getMedalDrawables(msgRender);
                if (medalDrawables != null && medalDrawables.size() > 0) {
                    for (int i = 0; i < medalDrawables.size(); i++) {
                        SpannableString ss = new SpannableString("[medal]");
                        if (mVipSize == 0) {
                            mVipSize = AndroidUtils.dip2px(mContext, 16);
                        }
                        medalDrawables.get(i).first.setBounds(0, 0, mVipSize, mVipSize);
                        ClickableImageSpan imgSpan = new ClickableImageSpan(medalDrawables.get(i).first,
                                medalDrawables.get(i).second);
                        ss.setSpan(imgSpan, 0, ss.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        if (medalIcons == null) {
                            medalIcons = new ArrayList<>();
                        }
                        medalIcons.add(ss);
                    }
                }
            }
            return medalIcons;
        }

        /**
         * A fanLevel of "0" counts as no level, just like a missing entry.
         */
        private boolean isShowFanLevel(Map<String, String> msgRender) {
            return msgRender != null && msgRender.get("fanLevel") != null && !TextUtils.equals(msgRender.get("fanLevel"), "0");
        }

    }

    /**
     * Shows each entering user's name in turn, one every 150 ms, by reposting itself until the
     * list runs out. After stop(), the next run removes its pending callbacks instead of
     * advancing.
     */
    public static class EnterRunnalbe implements Runnable {
        private int mIndex = 0;
        private ArrayList<UserAvatar> mAvatars = new ArrayList<>();
        private TextView mTextView;
        private boolean mStop = false;

        public EnterRunnalbe(TextView textView, ArrayList<UserAvatar> users) {
            mTextView = textView;
            // A null user list keeps the empty default, so run() shows nothing.
            if (users != null) {
                mAvatars = users;
            }
        }

        @Override
        public void run() {
            if (!mStop) {
                if (mIndex < mAvatars.size()) {
                    mTextView.setText(mAvatars.get(mIndex).name
                            + " 进入直播间");
                    mIndex++;
                    mTextView.postDelayed(this, 150);
                }
            } else {
                mTextView.removeCallbacks(this);
            }
        }

        public void stop() {
            mStop = true;
        }
    }

    /**
     * Label for anchor messages. With no reply entry it returns the fixed anchor label; when the
     * reply JSON has a headerline, that plus a space. Without a headerline, or when parsing
     * throws, it returns the message's own nick plus a space. The caller only gets here when
     * renders is non-null.
     */
    private String getAnchorNick(ChatMessage msg) {
        String prefix = "主播 ";
        try {
            String reply = msg.renders.get("reply");
            if (TextUtils.isEmpty(reply)) {
                return prefix;
            } else {
                JSONObject replyInfo = JSONObject.parseObject(reply);
                if (replyInfo.containsKey("headerline")) {
                    String headerline = replyInfo.getString("headerline");
                    prefix = headerline + " ";
                    return prefix;
                }
            }
        } catch (Exception e) {

        }
        // 如果解析出错，就直接使用聊天信息的nick
        prefix = msg.mUserNick + " ";
        return prefix;
    }

    /**
     * 发送评论
     */
    private void sendComments(String content) {
        // Resends a comment through one of three channels. Fandom info selects sendMessageFandom;
        // otherwise the video's publishCommentsUseMtop chooses sendMessageV2 or plain sendMessage.
        // Only the plain path posts a local ChatMessage on the add_item event, with the user's
        // nick, id and server time. Nothing is sent when the content or topic is empty. The topic
        // comes from video info first.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        if (mInteractBusiness == null) {
            mInteractBusiness = new InteractBusiness();
        }
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        boolean commentsUseMtop = true;
        String topic = null;
        if (videoInfo != null) {
            commentsUseMtop = videoInfo.publishCommentsUseMtop;
            topic = videoInfo.topic;
        } else if (fandomInfo != null) {
            topic = fandomInfo.topic;
        }
        if (TextUtils.isEmpty(topic)) {
            return;
        }

        // Stored before the request so the listener holds the text that belongs to this send.
        iRemoteBaseListener.setSendCommentsContent(content);
        if (fandomInfo != null) {
            mInteractBusiness.sendMessageFandom(topic, content, FansLevelInfo.getInstace().getRenderMap(), iRemoteBaseListener);
        } else if (commentsUseMtop) {
            mInteractBusiness.sendMessageV2(topic, content, FansLevelInfo.getInstace().getRenderMap(), iRemoteBaseListener);

        } else {
            mInteractBusiness.sendMessage(topic, content);
            ChatMessage msg = new ChatMessage();
            msg.mContent = content;
            msg.mUserNick = UserAccountAdapter.getLoginAdapter().getNick();
            msg.mUserId = StringUtil.parseLong(UserAccountAdapter.getLoginAdapter().getUserId());
            msg.mTimestamp = UserAccountAdapter.getServerTimeAdapter().getServerTime();
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.add_item", msg);
        }
        trackSendCommnets(content);
    }

    /**
     * Tracks the resend with the text as both content and word_after, type 0, and the commentplus
     * location.
     */
    private void trackSendCommnets(String sendContent) {
        if (TextUtils.isEmpty(sendContent)) {
            return;
        }

        List<String> list = new ArrayList<>();
        list.add("content="+sendContent);
        list.add("word_after="+sendContent);
        list.add("type=0");
        list.add("comment_location=commentplus");
        TrackUtils.trackBtnWithExtras("CommentSend", list.toArray(new String[0]));
    }

    /**
     * Casts mContext to Activity, so the adapter must be built with an Activity context for
     * sharing to work. The landscape flag comes from video info, and it is false when that is
     * missing.
     */
    protected void share() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        boolean landScape = videoInfo != null && videoInfo.landScape;
        Map<String,String> params = new HashMap<>();
        params.put("business_id", "pelrerix-talkshare");
        ActionUtils.showShare((Activity) mContext, landScape, params);
    }

    /**
     * Follows the broadcaster named in video info, or in fandom info when video info is absent. It
     * returns without a request when the account id or type is empty. Tracking runs right after
     * the request starts, whatever its outcome.
     */
    protected void follow() {
        String accountId = "";
        String accountType = "";
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        if (videoInfo != null) {
            if (videoInfo.broadCaster != null) {
                accountId = videoInfo.broadCaster.accountId;
                accountType = videoInfo.broadCaster.type;
            }
        } else if (fandomInfo != null) {
            if (fandomInfo.broadCaster != null) {
                accountId = fandomInfo.broadCaster.accountId;
                accountType = fandomInfo.broadCaster.type;
            }
        }
        if (TextUtils.isEmpty(accountId) || TextUtils.isEmpty(accountType)) {
            return;
        }

        int type = ACCOUNT_TYPE_DAREN;
        if ("shop".equals(accountType)) {
            type = ACCOUNT_TYPE_SHOP;
        }
        final String id = accountId;
        // On success the broadcaster is marked as followed and every row is refreshed, so bindData
        // hides each follow button; the account id is then posted on the follow event. On error
        // the server message is shown when present, otherwise the default failure text.
        PelreRixFollowBusiness followBusiness = new PelreRixFollowBusiness(accountId, type, "livewatch", new PelreRixFollowBusiness.PelreRixFollowBusinessCallback() {
            @Override
            public void onSuccess(int requestType, NetResponse response, boolean isFollowed) {
                Toast.makeText(mContext, R.string.taolive_user_account_follow_success, Toast.LENGTH_SHORT).show();
                updateVideoInfo();
                notifyDataSetChanged();
                EventBus2.getInstance().postEvent("com.taobao.taolive.room.follow", id);
            }

            @Override
            public void onError(int requestType, NetResponse response) {
                String message = TLiveAdapter.getInstance().getApplicationAdapter().getApplication().getString(R.string.taolive_user_account_follow_fail);
                if (response != null && !TextUtils.isEmpty(response.getRetMsg())) {
                    message = response.getRetMsg();
                }
                Toast.makeText(TLiveAdapter.getInstance().getApplicationAdapter().getApplication(), message, Toast.LENGTH_SHORT).show();
            }
        });
        followBusiness.follow();
        Map<String,String> params = new HashMap<>();
        params.put("follow_location", "comment");
        TrackUtils.trackFollow(mContext, accountId, params);
    }

    /**
     * Sets the follow flag on the same object bindData reads, with the same precedence: video info
     * first, then fandom info.
     */
    private void updateVideoInfo() {
        VideoInfo videoInfo = PelreRixGlobals.getVideoInfo();
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        if (videoInfo != null) {
            if (videoInfo.broadCaster != null) {
                videoInfo.broadCaster.follow = true;
            }
        } else if (fandomInfo != null) {
            if (fandomInfo.broadCaster != null) {
                fandomInfo.broadCaster.follow = true;
            }
        }
    }

    /**
     * Caches the loaded icon under the fanLevel string. Empty arguments do nothing, and a failed
     * load leaves the cache empty, so the next bind asks again.
     */
    private void getFansLevelDrawable(final String render, String url) {
        if (!TextUtils.isEmpty(render) && !TextUtils.isEmpty(url)) {
            TLiveAdapter.getInstance().getImageLoader()
                    .load(url)
                    .setImageLoadListener(new ITImageLoadListener() {
                        @Override
                        public void onSuccess(Object result) {
                            if (result instanceof Drawable) {
                                mDrawable4Chat.put(render, (Drawable)result);
                            }
                        }

                        @Override
                        public void onError(Object o) {

                        }
                    })
                    .fetch();
        }
    }

    /**
     * Fan-level icons keyed by the fanLevel render value.
     */
    private HashMap<String, Drawable> mDrawable4Chat = new HashMap<>();

    /**
     * Medal icons keyed by icon URL.
     */
    private HashMap<String, Drawable> mMedalDrawable = new HashMap<>();

    /**
     * Parses the "icons" JSON array from renders. A cached icon yields a pair of drawable and jump
     * target: the event when it is a string, else the jumpUrl when non-empty, else an empty map.
     * An uncached icon starts a fetch and is skipped on this call. The result is null when nothing
     * qualifies.
     */
    public List<Pair<Drawable, Map<String, Object>>> getMedalDrawables(Map<String, String> msgRender) {
        TLiveAdapter.getInstance().getTLogAdapter().logd("DDDD", "getMedalDrawables");
        List<Pair<Drawable, Map<String, Object>>> medalDrawables = null;
        String render = null;
        if (msgRender != null && msgRender.get("icons") != null) {
            render = msgRender.get("icons");
        }
        if (!TextUtils.isEmpty(render)) {
            TLiveAdapter.getInstance().getTLogAdapter().logd("DDDD", "getMedalDrawables render " + render);
            JSONArray array = JSON.parseArray(render);
            if (array != null && array.size() > 0) {
                for (int i = 0; i < array.size(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    if (jsonObject != null) {
                        String iconUrl = jsonObject.getString("icon");
                        Drawable medalDrawable = mMedalDrawable.get(iconUrl);
                        if (medalDrawable == null) {
                            fetchMedalDrawable(iconUrl);
                        } else {
                            Map<String, Object> jumpTarget = new HashMap<>();
                            if (jsonObject.get("event") instanceof String) {
                                jumpTarget.put("event", jsonObject.get("event"));
                            } else if (!TextUtils.isEmpty(jsonObject.getString("jumpUrl"))) {
                                jumpTarget.put("jumpUrl", jsonObject.getString("jumpUrl"));
                            }
                            Pair<Drawable, Map<String, Object>> pair = new Pair<>(medalDrawable, jumpTarget);
                            if (medalDrawables == null) {
                                medalDrawables = new ArrayList<>();
                            }
                            medalDrawables.add(pair);
                        }
                    }
                }
            }
        }
        return medalDrawables;
    }

    /**
     * On success stores the drawable under its URL, so later getMedalDrawables calls find it;
     * empty URLs are skipped.
     */
    private void fetchMedalDrawable(final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        TLiveAdapter.getInstance().getImageLoader()
                .load(url)
                .setImageLoadListener(new ITImageLoadListener() {
                    @Override
                    public void onSuccess(Object result) {
                        if (result instanceof Drawable) {
                            mMedalDrawable.put(url, (Drawable)result);
                        }
                    }

                    @Override
                    public void onError(Object o) {

                    }
                })
                .fetch();
    }

    /**
     * Returns the cached fan-level drawable, or null after starting a fetch of the small icon URL
     * that FansLevelInfo gives for this level.
     */
    public Drawable getLevelDrawable4Chat(Map<String, String> msgRender) {
        Drawable levelDrawable = null;
        String render = null;
        if (msgRender != null && msgRender.get("fanLevel") != null) {
            render = msgRender.get("fanLevel");
        }
        if (!TextUtils.isEmpty(render)) {
            levelDrawable = mDrawable4Chat.get(render);
            if (levelDrawable == null) {
                getFansLevelDrawable(render,  FansLevelInfo.getInstace().getFansLevelIconSmall(render));
            }
        }
        return levelDrawable;
    }

    /**
     * With the default cap of 200 this returns 180.0.
     */
    public double getNeedLoadHistorySize() {
        return MAX_SIZE * 0.9;
    }
}
