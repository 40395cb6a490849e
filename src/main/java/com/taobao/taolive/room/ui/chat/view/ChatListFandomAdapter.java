/*
 * Binds fandom-room chat messages to RecyclerView rows and picks each row's kind from the
 * message's render map: wish-list post, follow/share/subscribe notice, reply, or plain text.
 * onCreateViewHolder inflates a common frame whose ViewStub each holder fills with its own content
 * layout. onBindViewHolder relies on every holder extending the text holder, whose bindData writes
 * the nick with badges and then calls the subclass onBindData hook. One provider, created in the
 * constructor and cleared in destroy, builds the badge spans and caches their pixel sizes. Wish
 * and subscribe clicks post requests on the event bus.
 */
package com.taobao.taolive.room.ui.chat.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gardelix.adapter.UserAccountAdapter;
import com.gardelix.adapter.uikit.AliUrlImageView;
import com.taobao.gardelix.event.EventBus2;
import com.taobao.taolive.room.R;
import com.taobao.taolive.room.service.PelreRixGlobals;
import com.taobao.taolive.room.ui.fanslevel.FansLevelInfo;
import com.taobao.taolive.room.ui.view.CenterAlignImageSpan;
import com.taobao.taolive.room.utils.AndroidUtils;
import com.taobao.taolive.room.utils.StringUtil;
import com.taobao.taolive.room.utils.TaoLiveConfig;
import com.taobao.taolive.room.utils.TaoLiveLog;
import com.taobao.taolive.room.utils.TrackUtils;
import com.taobao.taolive.sdk.adapter.TLiveAdapter;
import com.taobao.taolive.sdk.adapter.imageload.ITImageLoadListener;
import com.valtebex.taolive.sdk.model.common.FandomInfo;
import com.taobao.taolive.sdk.model.common.FandomPreLiveInfo;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.taobao.taolive.sdk.stability.XJSON;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat list adapter for fandom rooms.
 */
public class ChatListFandomAdapter extends ChatListAdapter {

    private static final String TAG = "ChatListFandomAdapter";

    /**
     * Only the low byte of a view type selects the holder, so a type carrying sub-type bits, e.g.
     * 0x100 | 2 = 0x102, still maps to 2.
     */
    private static final int VIEW_TYPE_MASK = 0xFF;

    /**
     * Row kinds returned by getItemViewType; a missing message yields 0, which onCreateViewHolder
     * treats like plain text.
     */
    private static final int VIEW_TYPE_TXT = 1;
    private static final int VIEW_TYPE_FOLLOW = 2;
    private static final int VIEW_TYPE_REPLY = 3;
    private static final int VIEW_TYPE_WISH = 4;

    /**
     * Follow-row sub-kinds from getSubFollowType; the follow holder switches on them to choose its
     * action button, and 0 means the enhanced type is not a follow-style notice.
     */
    private static final int VIEW_SUB_TYPE_FOLLOW = 0x100;
    private static final int VIEW_SUB_TYPE_SHARE = 0x200;
    private static final int VIEW_SUB_TYPE_SUBSCRIBE = 0x300;

    /**
     * A single provider is handed to every holder, so badge sizes and the anchor drawable are
     * computed or loaded once per adapter.
     */
    private FandomSpannableTextProvider mSpannableTextProvider;

    public ChatListFandomAdapter(Context context) {
        super(context);
        MAX_SIZE = 1000;
        mSpannableTextProvider = new FandomSpannableTextProvider();
        // The anchor icon loads asynchronously; until it arrives, getAnchorIcon returns null and
        // anchor rows show no badge.
        mSpannableTextProvider.fetchAnchorDrawable();
    }

    @Override
    protected boolean isSupportRankComponent() {
        return true;
    }

    @Override
    public void destroy() {
        super.destroy();
        // Drops the anchor drawable after the base teardown. Nothing in this class fetches it
        // again, so anchor badges stop appearing after destroy.
        mSpannableTextProvider.destroy();
    }

    @Override
    public int getItemViewType(int position) {
        ChatMessage message = getItem(position);
        if (message == null) {
            return 0;
        }
        // Messages with no render map, or with an unrecognised enhancedType and no reply, stay
        // plain text.
        int viewType = VIEW_TYPE_TXT;

        if (message.renders != null) {
            String enhancedType = message.renders.get("enhancedType");
            // The wish check comes before the follow check, and the reply check below runs last. A
            // non-empty reply therefore wins: enhancedType "share" plus a reply gives 3, not 2.
            if ("wishList".equals(enhancedType)) {
                viewType = VIEW_TYPE_WISH;
            } else if (getSubFollowType(enhancedType) != 0) {
                viewType = VIEW_TYPE_FOLLOW;
            }
            String reply = message.renders.get("reply");
            if (!TextUtils.isEmpty(reply)) {
                viewType = VIEW_TYPE_REPLY;
            }
        }
        return viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types that are 0 or unknown fall into the final else and get a plain-text holder.
        int realViewType = viewType & VIEW_TYPE_MASK;
        if (VIEW_TYPE_TXT == realViewType) {

            FandomMsgItemTextViewHolder viewHolder;

            viewHolder = new FandomMsgItemTextViewHolder(LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_fandom_msg_item, parent, false), mSpannableTextProvider);
            return viewHolder;
        } else if (VIEW_TYPE_FOLLOW == realViewType) {
            return new FandomMsgItemFollowViewHolder(LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_fandom_msg_item, parent, false), mSpannableTextProvider);
        } else if (VIEW_TYPE_REPLY == realViewType) {
            return new FandomMsgItemReplyViewHolder(LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_fandom_msg_item, parent, false), mSpannableTextProvider);
        } else if (VIEW_TYPE_WISH == realViewType) {
            return new FandomMsgItemWishViewHolder(LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_fandom_msg_item, parent, false), mSpannableTextProvider);
        } else {
            return new FandomMsgItemTextViewHolder(LayoutInflater.from(TLiveAdapter.getInstance().getApplicationAdapter().getApplication()).inflate(R.layout.taolive_fandom_msg_item, parent, false), mSpannableTextProvider);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder built above extends the text holder, so this branch covers all rows;
        // bindData then reaches the right subclass through its overridden onBindData.
        if (holder instanceof FandomMsgItemTextViewHolder) {
            FandomMsgItemTextViewHolder viewHolder = (FandomMsgItemTextViewHolder) holder;
            ChatMessage message = getItem(position);
            viewHolder.bindData(message);
        }
    }

    /**
     * Maps an enhancedType to a follow sub-kind: "share" and "fandomShare" both give the share
     * kind, and null or any other value gives 0.
     */
    private static int getSubFollowType(String enhancedType) {
        if ("follow".equals(enhancedType)) {
            return VIEW_SUB_TYPE_FOLLOW;
        } else if ("share".equals(enhancedType)
                || "fandomShare".equals(enhancedType)) {
            return VIEW_SUB_TYPE_SHARE;
        } else if ("fandomSubscribe".equals(enhancedType)) {
            return VIEW_SUB_TYPE_SUBSCRIBE;
        }
        return 0;
    }

    /**
     * Base row: avatar and nick with badges in the shared frame, plus a content layout chosen by
     * getLayoutId. Subclasses add views in initChatViews and extra binding in onBindData.
     */
    private static class FandomMsgItemTextViewHolder extends RecyclerView.ViewHolder {

        private TextView mContent;

        private TextView mNick;
        private AliUrlImageView mAvatar;

        private FandomSpannableTextProvider mSpannableText;

        public FandomMsgItemTextViewHolder(View itemView, @NonNull FandomSpannableTextProvider spannableText) {
            super(itemView);
            mSpannableText = spannableText;
            mAvatar = (AliUrlImageView) itemView.findViewById(R.id.taolive_chat_item_icon_by_url);
            mNick = (TextView) itemView.findViewById(R.id.taolive_chat_item_nick);
            if (mAvatar != null) {
                mAvatar.setCircleView();
            }

            // The frame holds a ViewStub for the content area; initChatViews swaps in this
            // holder's layout before looking up the content views.
            ViewStub vs = (ViewStub) itemView.findViewById(R.id.taolive_chat_item_content_container);
            initChatViews(vs);
        }

        public void bindData(ChatMessage message) {
            if (message == null) {
                return;
            }
            if (mAvatar != null) {
                mAvatar.setImageUrl(message.mUserIcon);
            }
            if (mNick != null) {
                // Holders are recycled, so the nick text is cleared before appending; a null nick
                // becomes an empty string.
                mNick.setText(null);
                // nick
                String nick = message.mUserNick == null ? "" : message.mUserNick;
                SpannableString nickString = new SpannableString(nick);
                mNick.append(nickString);

                // anchor
                if (message.isAnchor || TextUtils.equals("" + message.mUserId, getAnchorId())) {
                    SpannableString s = mSpannableText.getAnchorIcon();
                    if (s != null) {
                        mNick.append(" ");
                        mNick.append(s);
                    }
                } else {
                    // fans
                    SpannableString fbuSpanText = mSpannableText.getFansLevelIcon(message.renders);
                    if (fbuSpanText != null) {
                        mNick.append(" ");
                        mNick.append(fbuSpanText);
                    }
                    // vip
                    SpannableString s = mSpannableText.getCommentEffectIcon(message.renders);
                    if (s != null) {
                        mNick.append(" ");
                        mNick.append(s);
                    }
                }
            }
            // Subclass hook; runs after the header is written so each row kind only binds its own
            // content.
            onBindData(message);
        }

        /**
         * Called from the base constructor, before subclass field initializers run. Subclass
         * fields assigned here must not have initializers, or they would be reset afterwards.
         */
        protected void initChatViews(ViewStub chatContentViewStub) {
            if (chatContentViewStub != null) {
                chatContentViewStub.setLayoutResource(getLayoutId());
                chatContentViewStub.inflate();
            }
            // Looked up after inflation because the content TextView lives in the stub's layout;
            // it stays null if the layout lacks it, and onBindData checks for that.
            mContent = (TextView) itemView.findViewById(R.id.taolive_chat_item_content);
        }

        protected void onBindData(ChatMessage message) {
            if (message != null && mContent != null) {
                mContent.setText(message.mContent);
            }
        }

        /**
         * Also reached from the constructor through initChatViews, so overrides must return a
         * constant and not read subclass fields.
         */
        protected int getLayoutId() {
            return R.layout.taolive_fandom_msg_item_text;
        }
    }

    /**
     * Wish-list row: plain content plus a plus button that lets other viewers repost the same wish
     * as themselves.
     */
    private static class FandomMsgItemWishViewHolder extends FandomMsgItemTextViewHolder {

        /**
         * One listener per holder, re-pointed at the current message on every bind so recycled
         * rows post the right content.
         */
        private WishClick mWishClick = new WishClick();
        /**
         * Set during the base constructor via initChatViews; it deliberately has no initializer so
         * that value survives.
         */
        private TUrlImageView mPlusView;

        public FandomMsgItemWishViewHolder(View itemView, @NonNull FandomSpannableTextProvider spannableText) {
            super(itemView, spannableText);
        }

        @Override
        protected void initChatViews(ViewStub chatContentViewStub) {
            super.initChatViews(chatContentViewStub);
            mPlusView = (TUrlImageView) itemView.findViewById(R.id.taolive_chat_item_plus);
            if (mPlusView != null) {
                mPlusView.setImageUrl(TaoLiveConfig.fandomChatPlusImg());
            }
        }

        @Override
        protected void onBindData(ChatMessage message) {
            super.onBindData(message);
            // The listener is given the plus view so a click can hide it.
            mWishClick.setMessage(message);
            mWishClick.setView(mPlusView);
            if (mPlusView != null) {
                // Shown again on every bind because a recycled row may have been hidden by an
                // earlier click or by the own-message check below.
                mPlusView.setVisibility(View.VISIBLE);
                mPlusView.setOnClickListener(mWishClick);
            }
            // Viewers cannot repost their own wish: the plus button is hidden when the message's
            // sender id matches the logged-in user. With no login adapter it stays visible.
            if (message != null && UserAccountAdapter.getLoginAdapter() != null) {
                String uid = UserAccountAdapter.getLoginAdapter().getUserId();
                boolean isSelf = TextUtils.equals("" + message.mUserId, uid);
                if (isSelf && mPlusView != null) {
                    mPlusView.setVisibility(View.GONE);
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.taolive_fandom_msg_item_wish;
        }
    }

    /**
     * Reposts a wish message as the current user and hides the plus button it is attached to.
     */
    private static class WishClick implements View.OnClickListener {

        private ChatMessage mMsg;

        private View mView;

        void setMessage(ChatMessage message) {
            mMsg = message;
        }

        void setView(View view) {
            mView = view;
        }

        @Override
        public void onClick(View v) {
            if (mMsg == null) {
                return;
            }
            if (mView != null) {
                // Hiding the button stops repeated posts from this row until it is rebound.
                mView.setVisibility(View.GONE);
            }

            // The new message carries the logged-in user's id, avatar and nick; without a login
            // adapter those fields keep their defaults.
            ChatMessage chatMessage = new ChatMessage();
            if (UserAccountAdapter.getLoginAdapter() != null) {
                String userId = UserAccountAdapter.getLoginAdapter().getUserId();
                String avatar = UserAccountAdapter.getLoginAdapter().getHeadPicLink();
                String nick = UserAccountAdapter.getLoginAdapter().getNick();
                chatMessage.mUserId = StringUtil.parseLong(userId);
                chatMessage.mUserIcon = avatar;
                chatMessage.mUserNick = nick;
            }
            chatMessage.mContent = mMsg.mContent;
            // Copies the viewer's fan-level render map into a new HashMap so adding enhancedType
            // does not change the shared map. The "wishList" tag makes the echoed message render
            // as a wish row again.
            chatMessage.renders = new HashMap<>(FansLevelInfo.getInstace().getRenderMap());
            chatMessage.renders.put("enhancedType", "wishList");

            chatMessage.mTimestamp = UserAccountAdapter.getServerTimeAdapter().getServerTime();
            // Sending is left to whichever subscriber handles this event; this listener only
            // builds the message and stamps it with server time.
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.send_chat_message", chatMessage);

        }
    }

    /**
     * Reply row: plain content plus a quote line built from the JSON in the "reply" render.
     */
    private static class FandomMsgItemReplyViewHolder extends FandomMsgItemTextViewHolder {

        private TextView mQuoteText;

        public FandomMsgItemReplyViewHolder(View itemView, @NonNull FandomSpannableTextProvider spannableText) {
            super(itemView, spannableText);
        }

        @Override
        protected void initChatViews(ViewStub chatContentViewStub) {
            super.initChatViews(chatContentViewStub);
            mQuoteText = (TextView) itemView.findViewById(R.id.taolive_chat_item_quote);
        }

        @Override
        protected void onBindData(ChatMessage message) {
            super.onBindData(message);
            if (message == null || message.renders == null) {
                return;
            }
            String reply = message.renders.get("reply");
            if (!TextUtils.isEmpty(reply)) {
                // Malformed JSON yields null and leaves the quote view as it was.
                JSONObject jsonObject = XJSON.parseObject(reply);
                if (jsonObject == null) {
                    return;
                }

                String nick = jsonObject.getString("replyToUserNick");
                String quote = jsonObject.getString("quote");

                String quoteContent = null;

                if (mQuoteText != null) {
                    // Builds "回复 " plus the replied-to nick, then the quoted text on a second line
                    // when present; nick "Ann" with quote "hi" gives "回复 Ann\nhi".
                    String quoteHint = "回复 ";
                    quoteContent = quoteHint + nick;

                    if (!TextUtils.isEmpty(quote)) {
                        quoteContent += "\n" + quote;
                    }

                    mQuoteText.setText(quoteContent);
                }
            }
        }

        @Override
        protected int getLayoutId() {
            return R.layout.taolive_fandom_msg_item_reply;
        }
    }

    /**
     * Inner rather than static so its click listeners can call the enclosing adapter's share() and
     * follow().
     */
    private class FandomMsgItemFollowViewHolder extends FandomMsgItemTextViewHolder {

        private TextView mAction;

        private View.OnClickListener mShareClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        };

        private View.OnClickListener mFollowClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                follow();
            }
        };

        private SubscribeClick mSubscribeClick = new SubscribeClick();

        public FandomMsgItemFollowViewHolder(View itemView, @NonNull FandomSpannableTextProvider spannableText) {
            super(itemView, spannableText);
        }

        @Override
        protected void initChatViews(ViewStub chatContentViewStub) {
            super.initChatViews(chatContentViewStub);
            mAction = (TextView) itemView.findViewById(R.id.taolive_chat_item_action);
        }

        @Override
        protected void onBindData(ChatMessage message) {
            super.onBindData(message);
            if (message == null || message.renders == null) {
                return;
            }
            String enhancedType = message.renders.get("enhancedType");
            int realType = getSubFollowType(enhancedType);
            // Recycled rows may hold another sub-kind's listener, so the button is hidden and
            // unhooked before the switch decides what to show.
            if (mAction != null) {
                mAction.setVisibility(View.GONE);
                mAction.setOnClickListener(null);
            }
            switch (realType) {
                case VIEW_SUB_TYPE_FOLLOW:
                    if (mAction != null) {
                        mAction.setText("我也关注");
                        mAction.setOnClickListener(mFollowClick);
                        // The follow button appears only while the global fandom info says the
                        // viewer does not yet follow the broadcaster; missing info counts as not
                        // followed.
                        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
                        boolean followed = false;
                        if (fandomInfo != null && fandomInfo.broadCaster != null) {
                            followed = fandomInfo.broadCaster.follow;
                        }
                        if (!followed) {
                            mAction.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case VIEW_SUB_TYPE_SHARE:
                    if (mAction != null) {
                        mAction.setText("我也分享");
                        mAction.setOnClickListener(mShareClick);
                        // Share is offered on every share notice, with no state check.
                        mAction.setVisibility(View.VISIBLE);
                    }
                    break;
                case VIEW_SUB_TYPE_SUBSCRIBE:
                    if (mAction != null) {
                        // The subscribe button needs a parsable "fandomSubscribeInfo" render; a
                        // missing key, a null parse result or a thrown parse error all leave it
                        // hidden.
                        if (message.renders.containsKey("fandomSubscribeInfo")) {
                            String json = message.renders.get("fandomSubscribeInfo");
                            try {
                                FandomPreLiveInfo liveInfo = XJSON.parseObject(json, FandomPreLiveInfo.class);
                                if (liveInfo != null) {
                                    mSubscribeClick.setActionView(mAction);
                                    mSubscribeClick.setLiveInfo(liveInfo);
                                    mAction.setOnClickListener(mSubscribeClick);
                                    mAction.setText("预约");
                                    mAction.setVisibility(View.VISIBLE);
                                }
                            } catch (Throwable e) {
                                // Only a fixed message is logged; the exception itself is not
                                // passed to the log.
                                TaoLiveLog.e(TAG, "subscribe exp.");
                            }
                        }
                    }
                    break;
                default:
                    break;
            }

        }

        @Override
        protected int getLayoutId() {
            return R.layout.taolive_fandom_msg_item_follow;
        }
    }

    /**
     * Posts a subscribe request for the bound live info, records a tracking event with its live
     * id, and hides the button.
     */
    private static class SubscribeClick implements View.OnClickListener {

        private View mAction;

        private FandomPreLiveInfo liveInfo;

        void setActionView(View view) {
            mAction = view;
        }

        void setLiveInfo(FandomPreLiveInfo info) {
            liveInfo = info;
        }

        @Override
        public void onClick(View v) {
            // The event is posted even when liveInfo is null; only tracking is skipped in that
            // case.
            EventBus2.getInstance().postEvent("com.taobao.taolive.room.fandom.subscribe_live", liveInfo);
            if (liveInfo != null) {
                TrackUtils.trackBtnWithExtras("subscribe", "type=pocket", "feed_id=" + liveInfo.liveId);
            }
            // mAction is set together with the listener in onBindData, so it is non-null whenever
            // this listener is attached.
            mAction.setVisibility(View.GONE);
        }
    }

    /**
     * Builds single-character-span badges (anchor, fan level, VIP/APASS) from the adapter's
     * context and drawables. Pixel sizes are computed lazily, and 0 means not yet computed.
     */
    private class FandomSpannableTextProvider {

        private int mVipSize = 0;
        private int fansLevelSize = 0;
        private int anchorSize = 0;

        private Drawable mAnchorDrawable;

        SpannableString getCommentEffectIcon(Map<String, String> map) {
            if (mVipSize == 0) {
                mVipSize = AndroidUtils.dip2px(mContext, 14);
            }
            // APASS is checked first, so a user flagged both "APASS_USER" and "VIP_USER" as "1"
            // gets only the APASS badge. Either badge also needs its drawable to be loaded.
            if (map != null && TextUtils.equals(map.get("APASS_USER"), "1") && mApassDrawable != null) {
                SpannableString s = new SpannableString("[userlevel]");
                // The drawable is shared by every row, so its bounds are reset to the same square
                // each time before it is wrapped in a span.
                mApassDrawable.setBounds(0, 0, mVipSize, mVipSize);
                CenterAlignImageSpan is = new CenterAlignImageSpan(mApassDrawable);
                s.setSpan(is, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return s;
            }
            if (map != null && TextUtils.equals(map.get("VIP_USER"), "1") && mVipDrawable != null) {
                SpannableString s = new SpannableString("[userlevel]");
                mVipDrawable.setBounds(0, 0, mVipSize, mVipSize);
                CenterAlignImageSpan is = new CenterAlignImageSpan(mVipDrawable);
                s.setSpan(is, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                return s;
            }
            return null;
        }

        SpannableString getFansLevelIcon(Map<String, String> map) {
            SpannableString s = null;

            /**
             * display fans level
             */
            if (isShowFanLevel(map)) {
                // The level drawable comes from the enclosing adapter; when it is null, no span is
                // built and the row shows no level badge.
                Drawable drawable = getLevelDrawable4Chat(map);
                if (drawable != null) {
                    s = new SpannableString("[fanslevel]");
                    if (mVipSize == 0) {
                        mVipSize = AndroidUtils.dip2px(mContext, 14);
                    }
                    if (fansLevelSize == 0) {
                        fansLevelSize = AndroidUtils.dip2px(mContext, 39);
                    }
                    // Fan-level badges are 39 dp wide and share the 14 dp height used by the VIP
                    // badge, so badges line up on one text line.
                    drawable.setBounds(0, 0, fansLevelSize, mVipSize);
                    CenterAlignImageSpan is = new CenterAlignImageSpan(drawable);
                    s.setSpan(is, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }
            return s;
        }

        SpannableString getAnchorIcon() {
            SpannableString s = null;

            if (anchorSize == 0) {
                // The anchor badge is 30 dp wide by 14 dp high.
                anchorSize = AndroidUtils.dip2px(mContext, 30);
            }
            if (mVipSize == 0) {
                mVipSize = AndroidUtils.dip2px(mContext, 14);
            }
            if (mAnchorDrawable != null) {
                s = new SpannableString("[anchoricon]");
                mAnchorDrawable.setBounds(0, 0, anchorSize, mVipSize);
                CenterAlignImageSpan is = new CenterAlignImageSpan(mAnchorDrawable);
                s.setSpan(is, 0, s.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            return s;
        }

        void fetchAnchorDrawable() {

            // Once a drawable is held, no second load starts.
            if (mAnchorDrawable != null) {
                return;
            }

            String url = TaoLiveConfig.getAnchorCommentIcon();

            TLiveAdapter.getInstance().getImageLoader().load(url).setImageLoadListener(new ITImageLoadListener() {
                @Override
                public void onSuccess(Object o) {
                    // The loader's result is only kept if it is a Drawable; the callback may
                    // arrive after destroy and repopulate the field.
                    if (o instanceof Drawable) {
                        mAnchorDrawable = (Drawable) o;
                    }
                }

                @Override
                public void onError(Object o) {

                }
            }).fetch();
        }

        void destroy() {
            mAnchorDrawable = null;
        }

        /**
         * The fan-level badge is hidden when the map is null, has no "fanLevel" key, or has the
         * level "0".
         */
        private boolean isShowFanLevel(Map<String, String> map) {
            if (map == null || map.get("fanLevel") == null
                    || TextUtils.equals(map.get("fanLevel"), "0")) {
                return false;
            }

            return true;
        }


    }

    /**
     * Returns "" when no fandom info or broadcaster is available, so the id comparison in bindData
     * then relies only on the message's isAnchor flag.
     */
    private static String getAnchorId() {
        FandomInfo fandomInfo = PelreRixGlobals.getFandomInfo();
        if (fandomInfo != null && fandomInfo.broadCaster != null) {
            return fandomInfo.broadCaster.accountId;
        }
        return "";
    }
}
