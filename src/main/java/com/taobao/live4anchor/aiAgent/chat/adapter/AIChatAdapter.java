/*
 * Renders a chat conversation in a RecyclerView from a list of MessageWithUser entries, with one
 * of six row layouts per entry. getItemViewType sorts each entry into a type. A null message means
 * the load-more row. Otherwise the sender id, compared with the logged-in user, and the message
 * type pick sent or received text, DX or loading. onCreateViewHolder inflates the matching holder.
 * onBindViewHolder binds it and, for every row except load-more, asks ChatTimeUtils whether to
 * show a time label by comparing the entry with the one above it. The detach and recycle callbacks
 * stop the loading animation and clear the load-more listener.
 */
package com.taobao.live4anchor.aiAgent.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.live4anchor.R;
import com.taobao.live4anchor.aiAgent.chat.time.ChatTimeUtils;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;
import com.taobao.login4android.Login;

import java.util.List;

public class AIChatAdapter extends RecyclerView.Adapter {
    /**
     * The six type values are consecutive, counting up from Integer.MIN_VALUE, and
     * onCreateViewHolder compares them with ==, so each must stay distinct from the others.
     */
    public static final int TYPE_LOADMORE = Integer.MIN_VALUE;
    public static int TYPE_SEND_TEXT = Integer.MIN_VALUE + 1;
    public static int TYPE_RECEIVE_TEXT = Integer.MIN_VALUE + 2;
    public static int TYPE_SEND_DX = Integer.MIN_VALUE + 3;
    public static int TYPE_RECEIVE_DX = Integer.MIN_VALUE + 4;
    public static int TYPE_RECEIVE_LOADING = Integer.MIN_VALUE + 5;

    /**
     * Handed to the load-more row on each bind. Until setLoadMoreListener is called it is null,
     * and the row's click handler then does nothing.
     */
    private LoadMoreListener loadMoreListener;

    /**
     * Called when the user taps the clickable span in the load-more row.
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * Held by reference from the constructor and read by index on every type lookup and bind, so
     * callers who change this list must notify the adapter.
     */
    public List<MessageWithUser> messages;

    public AIChatAdapter(List<MessageWithUser> messages) {
        this.messages = messages;
    }

    /**
     * Takes effect for load-more rows bound after this call; a row already bound keeps its
     * listener until it is bound again.
     */
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each branch inflates its layout with attachToRoot false, because RecyclerView attaches
        // the row view itself.
        if (viewType == TYPE_LOADMORE) {
            return new AIChatLoadMoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chat_load_more, parent, false));
        } else if (viewType == TYPE_SEND_TEXT) {
            return new AIChatTextSendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chat_text_send, parent, false));
        } else if (viewType == TYPE_RECEIVE_TEXT) {
            return new AIChatTextReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chat_text_receiver, parent, false));
        } else if (viewType == TYPE_SEND_DX) {
            return new AIChatDXSendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chat_dx_send, parent, false));
        } else if (viewType == TYPE_RECEIVE_DX) {
            return new AIChatDXReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chat_dx_receiver, parent, false));
        } else if (viewType == TYPE_RECEIVE_LOADING) {
            return new AIChatLoadingReceiverViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ai_chat_loading_receiver, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // For a load-more row the entry's message is null; it is only dereferenced in the
        // non-load-more branch below.
        MessageWithUser currentMessage = messages.get(position);
        // 获取前一条消息用于时间比较
        MessageWithUser previousMessage = position > 0 ? messages.get(position - 1) : null;
        // Load-more rows only need the listener and never get a time label.
        if (holder instanceof AIChatLoadMoreViewHolder) {
            ((AIChatLoadMoreViewHolder) holder).setListener(loadMoreListener);
        } else {
            // 判断是否应该显示时间
            boolean shouldShowTime = ChatTimeUtils.shouldShowTime(currentMessage, previousMessage);
            // Every holder branch follows the same pattern: bind the content, then set dateView
            // both ways. Both branches are needed because holders are reused. For example, a row
            // that showed a time and is then rebound to a message one minute after its predecessor
            // must be set back to GONE.
            if (holder instanceof AIChatTextSendViewHolder) {
                AIChatTextSendViewHolder holderOfTextSend = (AIChatTextSendViewHolder) holder;
                holderOfTextSend.bind(messages.get(position));
                if (!shouldShowTime) {
                    holderOfTextSend.dateView.setVisibility(View.GONE);
                } else {
                    holderOfTextSend.dateView.setVisibility(View.VISIBLE);
                    // 格式化时间显示
                    String formattedTime = ChatTimeUtils.formatChatTime(currentMessage.message.timestamp);
                    holderOfTextSend.dateView.setText(formattedTime);
                }
            } else if (holder instanceof AIChatTextReceiverViewHolder) {
                AIChatTextReceiverViewHolder holderOfTextReceiver = (AIChatTextReceiverViewHolder) holder;
                holderOfTextReceiver.bind(messages.get(position));
                if (!shouldShowTime) {
                    holderOfTextReceiver.dateView.setVisibility(View.GONE);
                } else {
                    holderOfTextReceiver.dateView.setVisibility(View.VISIBLE);
                    String formattedTime = ChatTimeUtils.formatChatTime(currentMessage.message.timestamp);
                    holderOfTextReceiver.dateView.setText(formattedTime);
                }
            } else if (holder instanceof AIChatDXSendViewHolder) {
                AIChatDXSendViewHolder holderOfDXSend = (AIChatDXSendViewHolder) holder;
                holderOfDXSend.bind(messages.get(position));
                if (!shouldShowTime) {
                    holderOfDXSend.dateView.setVisibility(View.GONE);
                } else {
                    holderOfDXSend.dateView.setVisibility(View.VISIBLE);
                    String formattedTime = ChatTimeUtils.formatChatTime(currentMessage.message.timestamp);
                    holderOfDXSend.dateView.setText(formattedTime);
                }
            } else if (holder instanceof AIChatDXReceiverViewHolder) {
                AIChatDXReceiverViewHolder holderOfDXReceiver = (AIChatDXReceiverViewHolder) holder;
                holderOfDXReceiver.bind(messages.get(position));
                if (!shouldShowTime) {
                    holderOfDXReceiver.dateView.setVisibility(View.GONE);
                } else {
                    holderOfDXReceiver.dateView.setVisibility(View.VISIBLE);
                    String formattedTime = ChatTimeUtils.formatChatTime(currentMessage.message.timestamp);
                    holderOfDXReceiver.dateView.setText(formattedTime);
                }
            } else if (holder instanceof AIChatLoadingReceiverViewHolder) {
                // The loading holder's bind restarts its animation every time the row is bound.
                AIChatLoadingReceiverViewHolder holderOfLoadingReceiver = (AIChatLoadingReceiverViewHolder) holder;
                holderOfLoadingReceiver.bind(messages.get(position));
                if (shouldShowTime) {
                    holderOfLoadingReceiver.dateView.setVisibility(View.VISIBLE);
                    // 格式化时间显示
                    String formattedTime = ChatTimeUtils.formatChatTime(currentMessage.message.timestamp);
                    holderOfLoadingReceiver.dateView.setText(formattedTime);
                } else {
                    holderOfLoadingReceiver.dateView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        // On detach the loading animation is stopped, and the load-more row drops its listener
        // reference; onBindViewHolder sets the listener again the next time that row is bound.
        super.onViewDetachedFromWindow(holder);
        if (holder instanceof AIChatLoadingReceiverViewHolder) {
            ((AIChatLoadingReceiverViewHolder) holder).stopLoading();
        } else if (holder instanceof AIChatLoadMoreViewHolder) {
            ((AIChatLoadMoreViewHolder) holder).setListener(null);
        }
    }

    @Override
    public void onViewRecycled(@NonNull RecyclerView.ViewHolder holder) {
        // Stops the animation again when the holder goes to the recycled pool, so a pooled loading
        // row is not left playing.
        super.onViewRecycled(holder);
        if (holder instanceof AIChatLoadingReceiverViewHolder) {
            ((AIChatLoadingReceiverViewHolder) holder).stopLoading();
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null message marks the load-more placeholder. For any other entry, senderId and
        // messageType are dereferenced and must be non-null. A sender equal to Login.getUserId()
        // means a sent row, which can be DX or text; received rows can also be the loading type.
        // Example: a text message from another user's id gives TYPE_RECEIVE_TEXT.
        MessageWithUser message = messages.get(position);
        if (message.message == null) {
            return TYPE_LOADMORE;
        } else if (message.message.senderId.equals(Login.getUserId())) {
            if (message.message.messageType.equals(Message2.typeDx)) {
                return TYPE_SEND_DX;
            } else if (message.message.messageType.equals(Message2.typeText)) {
                return TYPE_SEND_TEXT;
            }
        } else {
            if (message.message.messageType.equals(Message2.typeDx)) {
                return TYPE_RECEIVE_DX;
            } else if (message.message.messageType.equals(Message2.typeText)) {
                return TYPE_RECEIVE_TEXT;
            } else if (message.message.messageType.equals(Message2.typeLoading)) {
                return TYPE_RECEIVE_LOADING;
            }
        }
        // Reached by entries that match no branch, such as a sent message of the loading type.
        return -1;
    }
}
