/*
 * Binds a DX message sent by the current user. It shows an error icon when the message state is
 * failed and writes the message id into a text view. It then renders the content JSON through a
 * DxView in the same way as the receiver holder, except that the result object is passed exactly
 * as parsed, with no messageId or traceId added.
 */
package com.taobao.live4anchor.aiAgent.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.gardelix.framework.mediaplatform.container.dx.DxView;
import com.taobao.gardelix.framework.mediaplatform.container.dx.RenderResource;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.aiAgent.db.message.Message2;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;
import com.taobao.taolive.room.utils.AndroidUtils;

public class AIChatDXSendViewHolder extends RecyclerView.ViewHolder {
    private DxView contentView;
    public TextView dateView;
    public ImageView errorIcon;
    private TextView messageIdView;

    public AIChatDXSendViewHolder(View itemView) {
        super(itemView);
        contentView = itemView.findViewById(R.id.ai_chat_conversation_content);
        dateView = itemView.findViewById(R.id.ai_chat_date);
        errorIcon = itemView.findViewById(R.id.ai_chat_message_error);
        messageIdView = itemView.findViewById(R.id.ai_chat_message_id);
    }

    public void bind(MessageWithUser messageWithUser) {
        // equals is called on getMessageState()'s result, so it must be non-null. Any state other
        // than stateFailed hides the icon. Both branches are needed because the holder is reused
        // across messages.
        if (messageWithUser.message.getMessageState().equals(Message2.stateFailed)) {
            errorIcon.setVisibility(View.VISIBLE);
        } else {
            errorIcon.setVisibility(View.GONE);
        }
        // Set before the content is parsed, so the id shows even when the content is empty or has
        // no renderResource.
        messageIdView.setText(messageWithUser.message.messageId);
        if (!TextUtils.isEmpty(messageWithUser.message.content)) {
            JSONObject messageObject = JSON.parseObject(messageWithUser.message.content);
            if (messageObject.containsKey("renderResource")) {
                JSONObject renderResourceObject = messageObject.getJSONObject("renderResource");
                // All three keys must be present; a renderResource with only url and name leaves
                // the DxView untouched.
                if (renderResourceObject.containsKey("url") && renderResourceObject.containsKey("name") && renderResourceObject.containsKey("version")) {
                    RenderResource renderResource = new RenderResource();
                    renderResource.url = renderResourceObject.getString("url");
                    renderResource.name = renderResourceObject.getString("name");
                    renderResource.version = renderResourceObject.getString("version");
                    contentView.setRenderResource(renderResource, 10 * AndroidUtils.getScreenWidth() / 375);
                    if (messageObject.containsKey("result")) {
                        JSONObject resultObject = messageObject.getJSONObject("result");
                        // Within this call, data is only given to the DxView after its render
                        // resource has been set, using the same screen-scaled value.
                        contentView.setData(resultObject, 10 * AndroidUtils.getScreenWidth() / 375);
                    }
                }
            }
        }
    }

}
