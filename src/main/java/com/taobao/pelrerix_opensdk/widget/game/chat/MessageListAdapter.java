/*
 * Backs the chat RecyclerView with an in-memory list of ChatMessage trimmed to the newest 200.
 * Both add paths keep only ENTER, FOLLOW, TXT and TRADE messages. A new ENTER arriving right after
 * an ENTER row updates that row instead of adding one, and each change calls notifyDataSetChanged.
 * MsgItemViewHolder resets its views on every bind, then sets background, icon and text by type.
 * The constructor loads fans-level resources and reads a config switch that turns on nickname
 * truncation, while AvatarNameTyper is a self-reposting Runnable that steps through entering
 * users' names on a TextView until it runs out or is cancelled.
 */
package com.taobao.pelrerix_opensdk.widget.game.chat;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtebex.taolive.sdk.model.common.UserAvatar;
import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.valtebex.taolive.sdk.utils.DisplayUtils;
import com.taobao.pelrerix_opensdk.R;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.widget.chat.CenteredImageSpan;
import com.taobao.pelrerix_opensdk.widget.fanslevel.FansLevelManager;

import java.util.ArrayList;

public class MessageListAdapter extends RecyclerView.Adapter<MessageListAdapter.MsgItemViewHolder> {

    private Context mContext;
    private ArrayList<ChatMessage> mMessages;
    /**
     * Set only when TaoLiveOrangeConfig.isChatNumLimitEnabled() is true at construction; otherwise
     * false, and TXT nicknames are shown in full.
     */
    private boolean mTruncateNicks;

    public MessageListAdapter(Context context) {

        mContext = context;

        mMessages = new ArrayList<>();
        FansLevelManager.getInstance().loadResources();
        if (TaoLiveOrangeConfig.isChatNumLimitEnabled()) {
            mTruncateNicks = true;
        }

    }

    @Override
    public int getItemCount() {
        // mMessages is assigned in the constructor; the null check returns 0 if it is not set.
        if (mMessages != null) {
            return mMessages.size();
        }
        return 0;
    }

    private boolean isDisplayable(ChatMessage message) {
        // Rejects null and every other type; both add paths apply this check before storing.
        return message != null && (message.mType == ChatMessage.MessageType.ENTER
                || message.mType == ChatMessage.MessageType.FOLLOW
                || message.mType == ChatMessage.MessageType.TXT
                || message.mType == ChatMessage.MessageType.TRADE
        );
    }

    /**
     * Example: with 195 stored and a batch of 10 that has 8 displayable, the list reaches 203 and
     * the loop drops the 3 oldest, leaving 200 with the newest last.
     */
    public void addMessages(ArrayList<ChatMessage> messages) {
        if (messages != null && messages.size() > 0) {

            ArrayList<ChatMessage> displayMessages = new ArrayList<ChatMessage>();
            // filter
            for (ChatMessage msg : messages) {
                if (isDisplayable(msg)) {
                    displayMessages.add(msg);
                }
            }
            if (displayMessages.size() > 0) {

                mMessages.addAll(displayMessages);

                if (mMessages.size() > 200) {
                    while (mMessages.size() > 200) {
                        mMessages.remove(0);
                    }
                }
                notifyDataSetChanged();
            }
        }
    }

    public void addMessage(ChatMessage msg) {

        if (msg == null || mMessages == null) {
            return;
        }

        if (!isDisplayable(msg)) {
            return;
        }

        // Consecutive ENTER arrivals share one row: the last row's mEnterUsers is replaced by the
        // new list, which bind then reads, and the new message object itself is not stored.
        if (msg.mType == ChatMessage.MessageType.ENTER && mMessages.size() > 0) {
            ChatMessage lastMsg = mMessages.get(mMessages.size() - 1);
            if (lastMsg.mType == ChatMessage.MessageType.ENTER) {
                lastMsg.mEnterUsers.clear();
                lastMsg.mEnterUsers.addAll(msg.mEnterUsers);
                notifyDataSetChanged();
                return;
            }
        }

        mMessages.add(msg);

        //超过200条时移除最早的一条
        if (mMessages.size() > 200

        ) {
            // A single add grows the list by at most one, so removing one item keeps the cap of
            // 200 as long as it held before.
            mMessages.remove(0);
        }

        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(MsgItemViewHolder holder, int position) {
        bindItem(holder, position);

    }

    public void bindItem(MsgItemViewHolder holder, int position) {
        // position indexes mMessages directly, so the list order is the display order, oldest
        // first.
        holder.bind(mMessages.get(position));
    }

    @Override
    public MsgItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public MsgItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(
                R.layout.taolive_anchor_msg_item, parent, false);
        return new MsgItemViewHolder(v);
    }

    public class MsgItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View mRootView;
        public ImageView mIconView;
        public TextView mContentView;
        private AvatarNameTyper mTyper;

        @Override
        public void onClick(View v) {

        }

        public MsgItemViewHolder(View itemView) {
            super(itemView);
            mRootView = itemView;
            mContentView = (TextView) itemView.findViewById(R.id.taolive_chat_item_content);
            mIconView = (ImageView) itemView.findViewById(R.id.taolive_chat_item_icon);
        }

        public void bind(ChatMessage item) {
            if (item != null) {

                // Holders are recycled, so a typer left by an earlier bind is removed from the
                // text view's queue and flagged cancelled before this row is drawn.
                if (mTyper != null) {
                    mContentView.removeCallbacks(mTyper);
                    mTyper.cancel();
                    mTyper = null;
                }

                // Both views start hidden so a recycled row does not keep the icon or text of its
                // previous type; each case reveals only what it needs, and unmatched types leave
                // them hidden.
                mContentView.setVisibility(View.GONE);
                mIconView.setVisibility(View.GONE);

                switch (item.mType) {
                    case ENTER:
                        itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_text_bg));

                        mContentView.setVisibility(View.VISIBLE);
                        mContentView.setTextColor(mContext.getResources().getColor(R.color.taolive_text_color_gray));

                        // Shows the last name in mEnterUsers, which addMessage may have replaced
                        // when merging ENTER rows.
                        mContentView.setText(item.mEnterUsers.get(item.mEnterUsers.size() - 1).name + " 进入直播间");
                        mContentView.setClickable(false);
                        return;


                    case FOLLOW:
                        itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_follow_bg));

                        mIconView.setVisibility(View.VISIBLE);
                        mIconView.setImageResource(R.drawable.taolive_we_light);

                        mContentView.setVisibility(View.VISIBLE);
                        mContentView.setTextColor(mContext.getResources().getColor(R.color.taolive_chat_follow_text));
                        mContentView.setText(mContext.getResources().getString(R.string.taolive_follow_hint, item.mUserNick));
                        mContentView.setClickable(false);
                        break;

                    case TRADE:
                        itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_trade_bg));

                        mIconView.setVisibility(View.VISIBLE);
                        mIconView.setImageResource(R.drawable.taolive_cart_icon_white);

                        mContentView.setVisibility(View.VISIBLE);
                        mContentView.setTextColor(mContext.getResources().getColor(android.R.color.white));
                        mContentView.setText(mContext.getResources().getString(R.string.taolive_trade_hint, item.mUserNick));
                        mContentView.setClickable(false);
                        break;
                    case TXT:
                        itemView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.taolive_anchor_chat_msg_text_bg));
                        //清除之前的文字
                        mContentView.setText(null);
                        mContentView.setVisibility(View.VISIBLE);
                        mContentView.setTextColor(mContext.getResources().getColor(R.color.taolive_chat_follow_text));

                        if (!TextUtils.isEmpty(item.mUserNick)) {

                            // Truncation needs both a length over 18 and mTruncateNicks, and it
                            // rewrites item.mUserNick; on a rebind the stored 20-character result
                            // truncates to the same string, so repeated binds stay stable.
                            if (item.mUserNick.length() > 18 && mTruncateNicks) {
                                //太长的用户名字只保留前面18个
                                item.mUserNick = item.mUserNick.substring(0, 18) + "…)";
                            }

                            String str;
                            StringBuilder strBuild = new StringBuilder();
                            strBuild.append(item.mUserNick).append(" ");
                            str = strBuild.toString() + item.mContent;
                            SpannableString builder = new SpannableString(str);
                            ForegroundColorSpan span = new ForegroundColorSpan(0xB3FFFFFF);
                            // Colours the nickname plus its following space semi-transparent
                            // white, while the content keeps the follow-text colour set above.
                            builder.setSpan(span, 0, item.mUserNick.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mContentView.append(builder);

                        } else {
                            mContentView.append(item.mContent);
                        }

                        // A non-zero actionRes appends an inline image after a space; if the
                        // drawable cannot be loaded, nothing is appended.
                        if (item.actionRes != 0) {
                            int resId = item.actionRes;
                            Drawable drawable = mContext.getDrawable(resId);

                            if (drawable != null) {
                                mContentView.append(" ");
                                SpannableString tipString = new SpannableString("[action]");
                                // Bounds fix the image at 50 by 16 dp converted to pixels, and the
                                // span covers all 8 characters of the "[action]" placeholder, so
                                // the image is drawn in place of that text.
                                drawable.setBounds(0, 0, DisplayUtils.dip2px(mContext, 50), DisplayUtils.dip2px(mContext, 16));
                                tipString.setSpan(new CenteredImageSpan(drawable), 0, 8, SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
                                mContentView.append(tipString);
                            }
                        }

                        // Only TXT rows are made clickable, with this holder as their listener.
                        mContentView.setClickable(true);
                        mContentView.setOnClickListener(this);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Must be posted on mTextView to start; each run then reposts itself while names remain and it
     * has not been cancelled.
     */
    public static class AvatarNameTyper implements Runnable {
        private ArrayList<UserAvatar> mAvatars;
        private int mIndex;
        private TextView mTextView;
        private boolean mCancelled;

        @Override
        public void run() {
            // Once cancelled, the next run removes any further posts of this runnable from
            // mTextView and stops without changing the text.
            if (mCancelled) {
                mTextView.removeCallbacks(this);
                return;
            }
            // Example: with three avatars, runs at about 0, 150 and 300 ms show each name in turn,
            // and the fourth run finds mIndex equal to the size and does not repost.
            if (mIndex < mAvatars.size()) {
                mTextView.setText(mAvatars.get(mIndex).name + " 进入直播间");
                mIndex++;
                mTextView.postDelayed(this, 150);
            } else {
                return;
            }
        }

        /**
         * Only sets the flag; a run that is already queued still executes once and then ends
         * itself at the check in run.
         */
        public void cancel() {
            mCancelled = true;
        }

    }
}
