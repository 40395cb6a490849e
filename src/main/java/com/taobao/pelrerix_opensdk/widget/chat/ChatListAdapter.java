/*
 * Feeds chat messages into a RecyclerView: addMessage and addMessages keep only enter, follow,
 * text and trade messages, cap the list at the 200 newest, and redraw the whole list.
 * MsgItemViewHolder builds one styled line per type, and text rows add fan-level, APASS or VIP
 * badge images and an optional action image. Badge icons are fetched through Phenix with a bundled
 * fallback, and fan-level drawables are cached by level once a load succeeds. After each bind the
 * row's height goes into a 30-entry cache that CustomLinearLayoutManager reads to size the list.
 */
package com.taobao.pelrerix_opensdk.widget.chat;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtebex.taolive.sdk.model.common.UserAvatar;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.taobao.pelrerix_opensdk.util.DensityUtils;
import com.taobao.login4android.Login;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.UTTracker;
import com.taobao.pelrerix_opensdk.widget.fanslevel.FansLevelManager;
import com.taobao.pelrerix_push.business.LiveDataManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChatListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Rows in display order, oldest first; the add methods trim from the front, so it never holds
     * more than 200 entries.
     */
    private ArrayList<ChatMessage> messages;
    /**
     * Receives the message of a clicked row; only TXT rows are made clickable in bindMessage.
     */
    private ValueCallback2<ChatMessage> clickListener;
    private Drawable vipIcon = null;
    private Drawable apassIcon = null;
    private Drawable txtBackground;
    /**
     * Fan-level badge drawables keyed by the fan level string, filled only by successful loads in
     * loadFanLevelDrawable.
     */
    private HashMap<String, Drawable> fanLevelCache = new HashMap<>();
    /**
     * Set by setLayoutMode: 1, 2 and 3 pick large, medium and small text and action images; any
     * other value leaves sizes as they were.
     */
    private int layoutMode;
    private boolean truncateLongNames;
    /**
     * Row heights in pixels keyed by the position they were bound at, holding at most the 30 most
     * recently touched positions.
     */
    private LinkedHashMap<Integer, Integer> itemHeights;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMessage((MsgItemViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Icons are requested once here, so a badge can appear only after loadVipIcon or loadApassIcon
     * has set a drawable; the long-name flag is read from config only here.
     */
    public ChatListAdapter(Context context, ValueCallback2<ChatMessage> clickListener) {
        super();
        this.context = context;
        this.clickListener = clickListener;

        this.messages = new ArrayList<>();

        loadVipIcon();

        loadApassIcon();

        FansLevelManager.getInstance().loadResources();

        if (TaoLiveOrangeConfig.isChatNumLimitEnabled()) {
            truncateLongNames = true;
        }

        // Access-ordered map (third argument true): each put or get moves a key to the end, and
        // removeEldestEntry drops the least recently touched key when a 31st entry arrives.
        itemHeights = new LinkedHashMap<Integer, Integer>(30, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<Integer, Integer> eldest) {
                return size() > 30;
            }
        };
    }

    /**
     * Returns a copy of the heights in access order, least recently touched first; positions are
     * not included, so list index i need not match adapter position i.
     */
    public List<Integer> getItemHeights() {
        return new ArrayList<>(itemHeights.values());
    }

    /**
     * Sizes are applied only during bind, so every row is rebound to pick up the new mode.
     */
    public void setLayoutMode(int mode) {
        this.layoutMode = mode;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int ret = 0;
        if (messages != null) {
            ret = messages.size();
        }

        return ret;
    }

    private void loadApassIcon() {
        if (apassIcon != null) {
            return;
        }

        String userLevelCommentIconUrl = TaoLiveOrangeConfig.getApassCommentIconUrl();
        // The callback keeps a non-null drawable as the icon and returns true; a null drawable
        // leaves the field unchanged and returns false.
        com.taobao.phenix.intf.Phenix.instance()
                .load(userLevelCommentIconUrl)
                .b(new com.taobao.phenix.g.a.b_2() {

                    @Override
                    public boolean onHappen(com.taobao.phenix.g.a.e event) {
                        return onImageLoaded((com.taobao.phenix.g.a.g) event);
                    }

                    public boolean onImageLoaded(com.taobao.phenix.g.a.g event) {
                        BitmapDrawable drawable = event.a();
                        if (drawable != null) {
                            apassIcon = drawable;
                            return true;
                        }
                        return false;
                    }
                }).fetch();

        // If no drawable is set when fetch returns, the bundled comment icon is used; a later
        // callback with a drawable replaces it.
        if (apassIcon == null) {
            apassIcon = context.getResources().getDrawable(R.drawable.pelrerix_room_vip_comment_icon);
        }
    }

    private void loadVipIcon() {
        if (vipIcon != null) {
            return;
        }

        String vipCommentIconUrl = TaoLiveOrangeConfig.getVipCommentIconUrl();
        com.taobao.phenix.intf.Phenix.instance()
                .load(vipCommentIconUrl)
                .b(new com.taobao.phenix.g.a.b_2() {

                    @Override
                    public boolean onHappen(com.taobao.phenix.g.a.e event) {
                        return onImageLoaded((com.taobao.phenix.g.a.g) event);
                    }

                    public boolean onImageLoaded(com.taobao.phenix.g.a.g event) {
                        BitmapDrawable drawable = event.a();
                        if (drawable != null) {
                            vipIcon = drawable;
                            return true;
                        }

                        return false;
                    }
                }).fetch();

        if (vipIcon == null) {
            vipIcon = context.getResources().getDrawable(R.drawable.pelrerix_room_vip_comment_icon);
        }

    }

    private boolean isDisplayable(ChatMessage message) {
        boolean ret = false;

        if (message == null) {
            return false;
        }

        // Only these four types become rows; everything else, including null, is dropped by both
        // add methods.
        if (message.mType == ChatMessage.MessageType.ENTER
                || message.mType == ChatMessage.MessageType.FOLLOW
                || message.mType == ChatMessage.MessageType.TXT
                || message.mType == ChatMessage.MessageType.TRADE) {
            ret = true;
        }

        return ret;
    }

    public void clearMessages() {
        if (messages != null) {
            messages.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Only clears the field; loadVipIcon runs from the constructor, so until a callback sets an
     * icon again, buildUserBadge shows no VIP badge.
     */
    public void resetVipIcon() {
        vipIcon = null;
    }

    public void addMessages(ArrayList<ChatMessage> messageList) {
        // Null or empty batches, and batches with no displayable message, return without a redraw.
        if (messageList == null || messageList.size() <= 0) {
            return;
        }
        ArrayList<ChatMessage> displayableMessages = new ArrayList<>();

        for (ChatMessage message : messageList) {
            if (isDisplayable(message)) {
                displayableMessages.add(message);
            }
        }

        if (displayableMessages.size() > 0) {
            messages.addAll(displayableMessages);
            // Trims the oldest rows from the front. Example: 190 rows plus 15 displayable ones
            // make 205, so the first 5 are removed. ENTER messages in a batch are not merged as
            // addMessage does.
            if (messages.size() > 200) {
                while (messages.size() > 200) {
                    messages.remove(0);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addMessage(ChatMessage message) {
        if (message == null || messages == null) {
            return;
        }

        if (!isDisplayable(message)) {
            return;
        }

        if (message.mType == ChatMessage.MessageType.ENTER && messages.size() > 0
                && messages.get(messages.size() - 1).mType == ChatMessage.MessageType.ENTER) {
            // The last entry is also an ENTER message: replace its users with the latest ones
            ChatMessage lastMessage = messages.get(messages.size() - 1);
            // The stored row keeps its own list and takes the new message's users, so the row
            // count is unchanged and the rebind shows the newest user.
            lastMessage.mEnterUsers.clear();
            lastMessage.mEnterUsers.addAll(message.mEnterUsers);
            notifyDataSetChanged();
        } else {
            messages.add(message);
            if (messages.size() > 200) {
                messages.remove(0);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Binds content first, then applies the text size for the layout mode, since the holder's bind
     * sets content, colors and visibility but not size.
     */
    public void bindMessage(MsgItemViewHolder holder, final int position) {
        holder.bindMessage(messages.get(position));

        holder.itemView.getLayoutParams().height = RecyclerView.LayoutParams.WRAP_CONTENT;
        switch (layoutMode) {
            case 1:
                holder.setContentTextSize(18);
                break;
            case 2:
                holder.setContentTextSize(15);
                break;
            case 3:
                holder.setContentTextSize(12);
                break;
        }

        // When the content equals this fixed prompt, an exposure event is sent with the logged-in
        // user id as both anchor_id and user_id plus the current live id; it fires on every bind
        // of that row, including rebinds after each notifyDataSetChanged.
        if (messages.get(position).mContent.equals("选择你的目标人群，获得精准流量")) {
            Map<String, String> properties = new HashMap<>();
            properties.put("anchor_id", Login.getUserId());
            properties.put("user_id", Login.getUserId());
            UTTracker.sendCustomEvent(
                    "Page_Trace_Anchor_Live",
                    2201,
                    "TargetComment_EXP",
                    "",
                    LiveDataManager.getInstance().getLiveId(),
                    properties
            );
        }

        final RecyclerView.ViewHolder finalHolder = holder;
        // The height is read in a posted task so it reflects the layout after this bind; the key
        // is the position captured now, and each put also refreshes that key's recency.
        holder.itemView.post(new Runnable() {
            @Override
            public void run() {
                itemHeights.put(position, finalHolder.itemView.getHeight());
            }
        });
    }

    public MsgItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View itemRoot = LayoutInflater.from(context).inflate(R.layout.taolive_anchor_msg_item, parent, false);
        return new MsgItemViewHolder(itemRoot);
    }

    /**
     * Shows entered users one name at a time: each run displays the name at index and reposts
     * itself 150 ms later until every name has been shown. After cancel, the next run removes its
     * pending callbacks from the TextView and stops. textView and avatars must be set before the
     * first run.
     */
    public static class EnterAnnouncer implements Runnable {
        private TextView textView;
        private ArrayList<UserAvatar> avatars;
        private int index;
        private boolean cancelled;

        @Override public void run() {
            if (cancelled) {
                textView.removeCallbacks(this);
                return;
            }
            if (index < avatars.size()) {
                textView.setText(avatars.get(index).name + " 进入直播间");
                index++;
                textView.postDelayed(this, 150);
            }
        }

        public void cancel() {
            cancelled = true;
        }
    }

    /**
     * Holds one row's text and icon views and is its own click listener for text rows; it reads
     * the adapter's context, icons, layout mode and message list.
     */
    public class MsgItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView contentView;
        public ImageView iconView;
        public View itemRoot;
        private EnterAnnouncer enterAnnouncer;

        public MsgItemViewHolder(View itemView) {
            super(itemView);
            this.itemRoot = itemView;
            this.contentView = itemView.findViewById(R.id.taolive_chat_item_content);
            this.iconView = itemView.findViewById(R.id.taolive_chat_item_icon);
        }

        /**
         * Converts dp to pixels with the display metrics and sets the size in pixels, so it
         * follows screen density but not the user's font scale.
         */
        public void setContentTextSize(int dp) {
            float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
        }

        public void bindMessage(ChatMessage message) {
            if (message != null) {
                // Stops any announcer left by an earlier bind of this recycled holder, both by
                // dequeuing it and by flagging it, so it cannot overwrite the new row's text.
                if (this.enterAnnouncer != null) {
                    contentView.removeCallbacks(enterAnnouncer);
                    enterAnnouncer.cancel();
                    enterAnnouncer = null;
                }
                // Both views start hidden and each case shows only what it uses; an unlisted type
                // leaves the row blank.
                contentView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                switch (message.mType) {
                    case FOLLOW:
                        itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_follow_bg));
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.taolive_we_light);

                        contentView.setVisibility(View.VISIBLE);
                        contentView.setTextColor(context.getResources().getColor(R.color.taolive_chat_follow_text));
                        contentView.setText(context.getResources().getString(R.string.taolive_follow_hint, message.mUserNick));

                        contentView.setClickable(false);
                        break;
                    case TRADE:
                        itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_trade_bg));
                        iconView.setVisibility(View.VISIBLE);
                        iconView.setImageResource(R.drawable.taolive_cart_icon_white);

                        contentView.setVisibility(View.VISIBLE);
                        contentView.setTextColor(context.getResources().getColor(android.R.color.white));
                        contentView.setText(context.getResources().getString(R.string.taolive_trade_hint, message.mUserNick));

                        contentView.setClickable(false);
                        break;
                    case ENTER:
                        itemView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_text_bg));

                        contentView.setVisibility(View.VISIBLE);
                        contentView.setTextColor(context.getResources().getColor(R.color.taolive_text_color_gray));
                        // Shows only the last entered user; mEnterUsers must hold at least one
                        // user, since an empty list throws here.
                        contentView.setText(message.mEnterUsers.get(message.mEnterUsers.size() - 1).name + " 进入直播间");

                        contentView.setClickable(false);
                        break;
                    case TXT:
                        // Uses txtBackground when set, else the same default background as ENTER
                        // rows.
                        itemRoot.setBackgroundDrawable(txtBackground != null ? txtBackground
                                : context.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_text_bg));
                        String nickWithPrefix = null;
                        contentView.setText(null);
                        contentView.setVisibility(View.VISIBLE);
                        contentView.setTextColor(context.getResources().getColor(R.color.taolive_chat_follow_text));
                        if (!TextUtils.isEmpty(message.mUserNick)) {
                            // The prefix becomes one space when either badge is added (the APASS
                            // branch assigns rather than appends, so both badges still give one
                            // space) and stays empty with none; it marks how much of the line gets
                            // the nick color.
                            nickWithPrefix = "";

                            SpannableString fanLevelSS = buildFanLevelBadge(message.renders);
                            if (fanLevelSS != null) {
                                contentView.append(fanLevelSS);
                                contentView.append(" ");
                                nickWithPrefix += " ";
                            }

                            SpannableString apassIconSS = buildUserBadge(message.renders);
                            if (apassIconSS != null) {
                                contentView.append(apassIconSS);
                                contentView.append(" ");
                                nickWithPrefix = " ";
                            }
                            // Names over 18 characters are cut to 18 plus a marker and written
                            // back into the message, so later binds and the click callback see the
                            // short form; a rebind cuts it to the same 20 characters.
                            if (message.mUserNick.length() > 18 && truncateLongNames) {
                                message.mUserNick = message.mUserNick.substring(0, 18) + "…)";
                            }
                            nickWithPrefix += message.mUserNick + " ";

                            String content = nickWithPrefix + message.mContent;
                            SpannableString contentSpan = new SpannableString(content);
                            // The color span covers the prefix, the nick and its trailing space.
                            // Example: a fan badge and nick Ann give the prefix " Ann " of 5
                            // characters, so characters 0 to 5 of " Ann hello" are colored.
                            contentSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFEF9E5")),
                                    0, nickWithPrefix.length(),
                                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                            contentView.append(contentSpan);
                        } else {
                            contentView.append(message.mContent);
                        }

                        if (message.actionRes != 0) {
                            Drawable drawable = context.getDrawable(message.actionRes);
                            if (drawable != null) {
                                contentView.append(" ");
                                // The image span covers all eight placeholder characters, so the
                                // image replaces the text; its size follows the layout mode at
                                // 60x24, 50x20 or 40x16 dp.
                                SpannableString spanString = new SpannableString("[action]");
                                switch (layoutMode) {
                                    case 1:
                                        drawable.setBounds(0, 0, DensityUtils.dip2px(context, 60.0F), DensityUtils.dip2px(context, 24.0F));
                                        break;
                                    case 2:
                                        drawable.setBounds(0, 0, DensityUtils.dip2px(context, 50.0F), DensityUtils.dip2px(context, 20.0F));
                                        break;
                                    case 3:
                                        drawable.setBounds(0, 0, DensityUtils.dip2px(context, 40.0F), DensityUtils.dip2px(context, 16.0F));
                                        break;
                                }
                                CenteredImageSpan imgSpan = new CenteredImageSpan(drawable);
                                spanString.setSpan(imgSpan, 0, 8, SpannedString.SPAN_INCLUSIVE_EXCLUSIVE);
                                contentView.append(spanString);
                            }
                        }

                        // Only text rows are clickable; other types turn clicking off, while a
                        // recycled holder keeps this listener attached.
                        contentView.setClickable(true);
                        contentView.setOnClickListener(this);
                        break;
                }
            }
        }

        /**
         * APASS wins over VIP when both flags are 1; a badge is returned only when the matching
         * icon is loaded, else null. The 15 dp bounds are set on the shared icon drawable, so
         * every row draws it at that size.
         */
        public SpannableString buildUserBadge(Map<String, String> renders) {
            SpannableString userVipSS = null;

            if (renders != null && TextUtils.equals(renders.get("APASS_USER"), "1") && apassIcon != null) {
                userVipSS = new SpannableString("[userlevel]");
                apassIcon.setBounds(0, 0, DensityUtils.dip2px(context, 15.0F), DensityUtils.dip2px(context, 15.0F));

                CenteredImageSpan imgSpan = new CenteredImageSpan(apassIcon);
                userVipSS.setSpan(imgSpan, 0, 11, SpannedString.SPAN_INCLUSIVE_EXCLUSIVE);
            } else if (renders != null && TextUtils.equals(renders.get("VIP_USER"), "1") && vipIcon != null) {
                userVipSS = new SpannableString("[userlevel]");
                vipIcon.setBounds(0, 0, DensityUtils.dip2px(context, 15.0F), DensityUtils.dip2px(context, 15.0F));

                CenteredImageSpan imgSpan = new CenteredImageSpan(vipIcon);
                userVipSS.setSpan(imgSpan, 0, 11, SpannedString.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            return userVipSS;
        }

        /**
         * Returns null when there is no nonzero fan level or its drawable is not cached yet; in
         * the latter case the lookup starts a load, so the badge shows on a later bind after the
         * cache fills.
         */
        private SpannableString buildFanLevelBadge(Map<String, String> renders) {
            SpannableString fanLevelSS = null;
            if (hasFanLevel(renders)) {
                Drawable fanLevelDrawable = getFanLevelDrawable(renders);
                if (fanLevelDrawable != null) {
                    fanLevelSS = new SpannableString("[fanslevel]");

                    fanLevelDrawable.setBounds(0, 0, DensityUtils.dip2px(context, 46.0F), DensityUtils.dip2px(context, 15.0F));
                    CenteredImageSpan imgSpan = new CenteredImageSpan(fanLevelDrawable);
                    fanLevelSS.setSpan(imgSpan, 0, 11, SpannedString.SPAN_INCLUSIVE_EXCLUSIVE);
                }
            }

            return fanLevelSS;
        }

        private boolean hasFanLevel(Map<String, String> renders) {
            // A level counts only when present and not the string 0.
            return renders != null && renders.get("fanLevel") != null && !TextUtils.equals(renders.get("fanLevel"), "0");
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is negative while the row has no position, such as during a
            // pending update, so those clicks are ignored.
            if (this.getAdapterPosition() >= 0
                    && messages != null && messages.size() > 0
                    && clickListener != null) {
                clickListener.onResult(messages.get(this.getAdapterPosition()));
            }
        }
    }

    private void loadFanLevelDrawable(String cacheId, String url) {
        // An empty id or URL skips the request. Only non-null drawables are cached, so each cache
        // miss in getFanLevelDrawable starts another request until one succeeds.
        if (!TextUtils.isEmpty(cacheId) && !TextUtils.isEmpty(url)) {
            com.taobao.phenix.intf.Phenix.instance()
                    .load(url)
                    .b(new com.taobao.phenix.g.a.b_2() {

                        @Override
                        public boolean onHappen(com.taobao.phenix.g.a.e event) {
                            return onImageLoaded((com.taobao.phenix.g.a.g) event);
                        }

                        public boolean onImageLoaded(com.taobao.phenix.g.a.g event) {
                            BitmapDrawable drawable = event.a();
                            if (drawable != null) {
                                fanLevelCache.put(cacheId, drawable);
                                return true;
                            }
                            return false;
                        }
                    })
                    .fetch();
        }

    }

    /**
     * Looks up the drawable for the fanLevel value; on a miss it starts a load with that level's
     * small icon URL and returns null at once.
     */
    public Drawable getFanLevelDrawable(Map<String, String> renders) {
        Drawable drawable = null;
        String level = null;
        if (renders != null && renders.get("fanLevel") != null) {
            level = renders.get("fanLevel");
        }
        if (!TextUtils.isEmpty(level)) {
            drawable = fanLevelCache.get(level);
            if (drawable == null) {
                String levelIconUrl = FansLevelManager.getInstance().getSmallIcon(level);
                loadFanLevelDrawable(level, levelIconUrl);
            }
        }

        return drawable;
    }

    // The older chat frames (ChatAnchorFrame3Anchor, ChatFrame3, the assistant chat) build the
    // adapter with their row handler and call it by these names.
    public ChatListAdapter(Context context, OnLongClickListItem<ChatMessage> rowListener) {
        // The cast makes the method reference a ValueCallback2 so the main constructor runs; a
        // text-row click then calls onLongClickListItem with that row's message.
        this(context, (ValueCallback2<ChatMessage>) rowListener::onLongClickListItem);
    }

    public void addItem(ChatMessage message) {
        addMessage(message);
    }

    /**
     * Goes through addMessages, so ENTER messages in the batch are not merged into a previous
     * ENTER row the way addItem merges them.
     */
    public void addItems(ArrayList<ChatMessage> messageList) {
        addMessages(messageList);
    }

    public void clear() {
        clearMessages();
    }

    /** Called when the frame is destroyed: the rows are dropped. */
    public void destory() {
        // Only the message list is cleared; icons, the fan-level cache and recorded heights stay
        // on the adapter.
        clearMessages();
    }
}
