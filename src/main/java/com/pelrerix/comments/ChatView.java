/*
 * Builds a vertical chat panel with a RoomTopViewSwitch banner above a RecyclerView of messages.
 * It serves as its own row factory and binder for the ChatAdapter: it builds a ChatViewItem for
 * each row and fills it from the spannable parts of a ChatMessage. Adding messages updates the
 * adapter, refreshes the whole list, and jumps to the newest row only while the list is not
 * scrolling. A scroll listener tracks that state. A long press travels from the holder back to
 * this view, which looks up the message and passes it to the listener from OnClickListenerFactory.
 */
package com.pelrerix.comments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.pelrerix.comments.factory.OnClickListenerFactory;
import com.pelrerix.comments.factory.OnLongClickListItem;
import com.pelrerix.comments.model.ChatMessage;
import com.pelrerix.comments.presenter.ChatContract;

import java.util.List;

public class ChatView extends LinearLayout implements ChatAdapter.OnHandlerItem<ChatMessage, ChatView.ChatViewHolder>, ChatContract.TopView, ChatContract.ChatView {


    private RoomTopViewSwitch mRoomTopViewSwitch;
    private RecyclerView mRecyclerView;
    private ChatAdapter<ChatMessage, ChatView.ChatViewHolder> mChatAdapter;
    //正在滚动
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;

    public ChatView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChatView(Context context) {
        this(context, null);
    }

    private void init() {

        // Vertical, so the banner is laid out above the list.
        setOrientation(LinearLayout.VERTICAL);

        mRoomTopViewSwitch = new RoomTopViewSwitch(getContext());
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The same 5dp margin is applied above and below the banner.
        layoutParams.bottomMargin = DensityUtil.dip2px(getContext(), 5);
        layoutParams.topMargin = layoutParams.bottomMargin;
        addView(mRoomTopViewSwitch, layoutParams);

        mRecyclerView = new RecyclerView(getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // stackFromEnd pins a short list to the bottom edge, as chat lists usually are.
        linearLayoutManager.setStackFromEnd(true);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Stores the latest state so addItem and addItems skip auto-scrolling while the
                // user drags or a fling settles.
                mScrollState = newState;
            }
        });
        // Passing this view as the OnHandlerItem makes the adapter call back into
        // onCreateViewHolder and onObtainData below.
        mChatAdapter = new ChatAdapter<>(getContext(), this);
        mRecyclerView.setAdapter(mChatAdapter);
        addView(mRecyclerView);
    }

    /**
     * 更新顶部信息
     *
     * @param drawableBg
     * @param fansLevelDrawable
     * @param vipDrawable
     * @param contentIconFont
     * @param content
     */

    public void updateTopViewInfo(Drawable drawableBg, Drawable fansLevelDrawable, Drawable vipDrawable, String contentIconFont, String content) {
        mRoomTopViewSwitch.updateInfo(drawableBg, fansLevelDrawable, vipDrawable, contentIconFont, content);
    }


    /**
     * 每条消息更新
     *
     * @param data
     */
    public void addItem(ChatMessage data) {
        mChatAdapter.addItem(data);
        // A full refresh is used because the adapter call may both append rows and remove the
        // oldest ones.
        mChatAdapter.notifyDataSetChanged();
        // Auto-scrolls to the last index, getItemCount() - 1, only when idle, so a user reading
        // older messages is not pulled down.
        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, 0);
        }
    }

    /**
     * 批量消息更新
     *
     * @param datas
     */
    public void addItems(List<ChatMessage> datas) {
        mChatAdapter.addItems(datas);
        mChatAdapter.notifyDataSetChanged();
        // Same rule as addItem: refresh everything, then jump to the newest row only if the list
        // is idle.
        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
            linearLayoutManager.scrollToPositionWithOffset(mChatAdapter.getItemCount() - 1, 0);
        }
    }


    @Override
    public ChatView.ChatViewHolder onCreateViewHolder(Context context) {
        // The row view is created in code with no inflated layout, and the holder keeps a
        // back-reference to this view for long presses.
        ChatViewItem chatViewItem = new ChatViewItem(context);
        ChatView.ChatViewHolder chatViewHolder = new ChatView.ChatViewHolder(chatViewItem, this);
        return chatViewHolder;
    }

    public void onItemLongClick(int position) {
        OnLongClickListItem onLongClickListItem = OnClickListenerFactory.getOnLongClickListItem();
        // getAdapterPosition yields NO_POSITION when the holder has no current position. That case
        // and a missing listener are both skipped, but the log line still runs.
        if (onLongClickListItem != null && position != RecyclerView.NO_POSITION) {
            onLongClickListItem.onLongClickListItem(mChatAdapter.getItemData(position));
        }
        Log.i("chatlog", "onItemLongClick position = " + position);
    }

    @Override
    public void onObtainData(ChatView.ChatViewHolder viewHolder, ChatMessage data) {
        viewHolder.obtainData(data);
    }


    public static class ChatViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {

        ChatViewItem mChatViewItem;
        ChatView mChatView;

        public ChatViewHolder(View itemView, ChatView chatView) {
            super(itemView);
            mChatView = chatView;
            itemView.setOnLongClickListener(this);
            mChatViewItem = (ChatViewItem) itemView;
        }

        public void obtainData(ChatMessage data) {
            // Clearing first is required because holders are recycled, and append would otherwise
            // add onto the previous message's text.
            mChatViewItem.setText(null);
            // Segments go in the order fans, VIP, content, with null prefixes skipped; the content
            // is appended without a null check.
            if (data.mSpannableStringFans != null) {
                mChatViewItem.append(data.mSpannableStringFans);
            }

            if (data.mSpannableStringVip != null) {
                mChatViewItem.append(data.mSpannableStringVip);
            }

            mChatViewItem.append(data.mSpannableStringContent);
        }

        @Override
        public boolean onLongClick(View v) {
            mChatView.onItemLongClick(getAdapterPosition());
            // Returning false leaves the long press unconsumed.
            return false;
        }
    }


}
