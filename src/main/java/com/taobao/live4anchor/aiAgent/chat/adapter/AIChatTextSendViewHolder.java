/*
 * Shows one sent chat message in a recycler row. The constructor looks up the views once, and bind
 * then fills in the message text, its id and its failure icon. Stored content that contains the
 * marker realSendContent is parsed as JSON, and only its content field is shown.
 */
package com.taobao.live4anchor.aiAgent.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;

public class AIChatTextSendViewHolder  extends RecyclerView.ViewHolder {
    private TextView contentView;
    public TextView dateView;
    public ImageView errorView;
    private TextView messageIdView;
    public AIChatTextSendViewHolder(View itemView) {
        super(itemView);
        contentView = (TextView) itemView.findViewById(R.id.ai_chat_conversation_content);
        dateView = (TextView) itemView.findViewById(R.id.ai_chat_date);
        errorView = (ImageView) itemView.findViewById(R.id.ai_chat_message_error);
        messageIdView = (TextView) itemView.findViewById(R.id.ai_chat_message_id);
    }

    public void bind(MessageWithUser message) {
        // 给 UI 组件设定值
        contentView.setText(extractContent(message.message.content));
        messageIdView.setText(message.message.messageId);
        // getMessageState() must not be null, because equals is called on it. Failed messages show
        // the error icon and all others hide it, so a recycled row never keeps an icon from an
        // earlier message.
        if (message.message.getMessageState().equals(Message2.stateFailed)) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            errorView.setVisibility(View.GONE);
        }
    }

    /**
     * For example, a payload holding the marker with content "hi" shows "hi", and a payload
     * holding the marker but no content key shows an empty string. The marker test is a plain
     * substring check, so any text containing it goes to the JSON parser.
     */
    private String extractContent(String content) {
        if (content.contains("realSendContent")) {
            JSONObject jsonData = JSON.parseObject(content);
            if (jsonData.containsKey("content")) {
                return jsonData.getString("content");
            }
            content = "";
        }
        return content;
    }
}
