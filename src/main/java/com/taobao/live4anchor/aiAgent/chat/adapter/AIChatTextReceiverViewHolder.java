/*
 * Binds a received text message and its like and dislike controls. bind parses the content as
 * JSON. If it has result.content, that text is rendered as Markdown through Markwon, with link
 * taps sent to a custom resolver; otherwise the raw content string is shown. A tap on the like or
 * dislike container updates both icons. It then posts the choice, with the message id and the
 * content's traceId, to a feedback API through NetworkRequest. The bound message is kept in a
 * field so the click path can read it later.
 */
package com.taobao.live4anchor.aiAgent.chat.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.nav.Nav;
import com.taobao.live4anchor.R;
import com.taobao.live4anchor.aiAgent.home.AIAgentHomeHelper;
import com.taobao.live4anchor.aiAgent.db.messageWithUser.MessageWithUser;
import com.taobao.pelrerix_opensdk.util.TaoLiveOrangeConfig;
import com.taobao.pelrerix_opensdk.util.TLiveLogger;
import com.taobao.pelrerix_push.request.NetworkRequest;
import com.taobao.pelrerix_push.request.RequestCallback;
import com.taobao.pelrerix_push.request.TBRequest;
import com.taobao.pelrerix_push.request.TBResponse;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.LinkResolver;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.CoreProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.LinkSpan;

import java.util.HashMap;
import java.util.Map;

import org.commonmark.node.Link;

public class AIChatTextReceiverViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private final TUrlImageView avatarView;
    private final TextView contentView;
    public final TextView dateView;

    private int feedback = -1;  // 点赞 / 点踩，1表示点赞，0表示点踩，-1表示未点击
    private final TUrlImageView likeIcon;     // 点赞图片
    private final TUrlImageView dislikeIcon;  // 点踩图片

    /**
     * Replaced on every bind and read by sendFeedback at tap time, so a tap reports the message
     * the holder currently shows.
     */
    private MessageWithUser message;        // 保存消息内容

    public AIChatTextReceiverViewHolder(View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.ai_chat_conversation_portrait);
        contentView = itemView.findViewById(R.id.ai_chat_conversation_content);
        dateView = itemView.findViewById(R.id.ai_chat_date);

        likeIcon = itemView.findViewById(R.id.ai_chat_conversation_like);
        dislikeIcon = itemView.findViewById(R.id.ai_chat_conversation_dislike);

        // 点赞布局的点击监听
        itemView.findViewById(R.id.ai_chat_conversation_like_click_container).setOnClickListener(this);
        // 点踩布局的点击监听
        itemView.findViewById(R.id.ai_chat_conversation_dislike_click_container).setOnClickListener(this);
    }

    public void bind(MessageWithUser messageWithUser) {
        message = messageWithUser; // 保存messageWithUser对象

        // There are three outcomes. If result.content is present, it is rendered as Markdown and
        // the method returns early. If the content is not valid JSON, raw text is set in the catch
        // block. In every other case (empty content, no result, no content key) the method falls
        // through to the final raw setText.
        if (!TextUtils.isEmpty(messageWithUser.message.content)) {
            try {
                JSONObject messageObject = JSON.parseObject(messageWithUser.message.content);
                if (messageObject.containsKey("result")) {
                    JSONObject resultObject = messageObject.getJSONObject("result");
                    if (resultObject.containsKey("content")) {
                        // A new Markwon instance is built on each bind. It uses the core plugin
                        // plus one that replaces the span factory for Link nodes, so every
                        // Markdown link becomes a LinkSpan whose tap goes to handleLinkClick.
                        Markwon.builder(contentView.getContext())
                                .usePlugin(CorePlugin.create())
                                .usePlugin(new AbstractMarkwonPlugin() {
                                    @Override
                                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                                        // 链接使用自定义点击处理
                                        builder.setFactory(Link.class, (configuration, props) -> {
                                            MarkwonTheme theme = configuration.theme();
                                            // The destination comes from the node's props when the
                                            // span is created and is captured by the resolver.
                                            // handleLinkClick works from this captured value, not
                                            // from the url passed at click time.
                                            String destination = props.get(CoreProps.LINK_DESTINATION);
                                            LinkResolver linkResolver = (view, url) -> handleLinkClick(destination, view, url);
                                            return new LinkSpan(theme, destination, linkResolver);
                                        });
                                    }

                                    private void handleLinkClick(String destination, View view, String url) {
                                        // A destination with this prefix is reported through
                                        // AIAgentHomeHelper and replaced by the help URL from
                                        // TaoLiveOrangeConfig. Every other destination, null
                                        // included, is handed to Nav unchanged.
                                        if (destination != null && destination.startsWith("https://support.example/screen/home.htm")) {
                                            AIAgentHomeHelper.onHelpLinkClicked();
                                            String urlOfElem = TaoLiveOrangeConfig.getWangXiangHelpCenterUrl();
                                            Nav.a(view.getContext()).b(urlOfElem);
                                            return;
                                        }
                                        Nav.a(view.getContext()).b(destination);
                                    }
                                })
                                .build()
                                .setMarkdown(contentView, resultObject.getString("content"));
                        // Without LinkMovementMethod the LinkSpans would get no taps. The return
                        // skips the raw-text fallback below.
                        contentView.setMovementMethod(LinkMovementMethod.getInstance());
                        return;
                    }
                }
            } catch (JSONException e) {
                // Content that fastjson cannot parse as JSON is shown as plain text.
                contentView.setText(messageWithUser.message.content);
            }
        }
        contentView.setText(messageWithUser.message.content);
    }

    @Override
    public void onClick(View v) {
        // Both containers share this listener and are told apart by view id: like maps to 1 and
        // dislike to 0.
        if (v.getId() == R.id.ai_chat_conversation_like_click_container) {
            updateFeedback(1);  // 如果点击的是“点赞”按钮，feedback设置为1
        } else if (v.getId() == R.id.ai_chat_conversation_dislike_click_container) {
            updateFeedback(0);  // 如果点击的是“点踩”按钮，feedback设置为0
        }
    }

    // 更新点赞/点踩的图标状态
    private void updateFeedback(int newFeedback) {
        // Both icons are set on every tap, so exactly one shows as checked. Tapping the same
        // button again sends the same value again.
        feedback = newFeedback;
        if (feedback == 1) {
            likeIcon.setImageDrawable(likeIcon.getContext().getResources().getDrawable(R.drawable.anchor_ai_chat_conversation_like_check, null));
            dislikeIcon.setImageDrawable(dislikeIcon.getContext().getResources().getDrawable(R.drawable.anchor_ai_chat_conversation_dislike_uncheck, null));
            sendFeedback(1);  // 点赞
        } else if (feedback == 0) {
            likeIcon.setImageDrawable(likeIcon.getContext().getResources().getDrawable(R.drawable.anchor_ai_chat_conversation_like_uncheck, null));
            dislikeIcon.setImageDrawable(dislikeIcon.getContext().getResources().getDrawable(R.drawable.anchor_ai_chat_conversation_dislike_check, null));
            sendFeedback(0);  // 点踩
        }
    }

    // 发送点赞或点踩反馈
    private void sendFeedback(int feedback) {

        // Each failed precondition logs an error and returns without sending a request. The
        // preconditions are: a bound message, non-null content, content that parses as JSON, and a
        // traceId in that JSON.
        if (message == null) {
            TLiveLogger.logError("AIChatTextReceiverViewHolder", "MessageWithUserEntity is null");
            return;
        }

        String content = message.message.content;
        if (content == null) {
            TLiveLogger.logError("AIChatTextReceiverViewHolder", "MessageWithUserEntity content is null");
            return;
        }

        JSONObject messageObject;
        try {
            messageObject = JSON.parseObject(content);
        } catch (JSONException e) {
            TLiveLogger.logError("AIChatTextReceiverViewHolder", "MessageWithUserEntity content is not json");
            return;
        }
        if (messageObject.get("traceId") == null) {
            TLiveLogger.logError("AIChatTextReceiverViewHolder", "MessageWithUserEntity content traceId is null");
            return;
        }

        // The feedback digit is sent as text under the key assessType: "1" for like, "0" for
        // dislike.
        String traceId = messageObject.getString("traceId");
        String messageId = message.message.messageId;
        String accessType = String.valueOf(feedback);

        // sendApi
        TBRequest request = new TBRequest();
        request.apiName = "mtop.taobao.pelrerix.portal.ai.agenrt.connect.assess";
        request.apiVersion = "1.0";
        request.needLogin = true; // 是否需要登录
        // The request requires login and expects a plain TBResponse.
        request.responseClass = TBResponse.class;

        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("messageId", messageId);
        paramMap.put("traceId", traceId);
        paramMap.put("assessType", accessType);

        TLiveLogger.logDebug("AIChatTextReceiverViewHolder", "Track like / dislike content, messageId: " + messageId + ", traceId: " + traceId + ", accessType: " + accessType);
        
        request.paramMap = paramMap;

        NetworkRequest networkRequest = new NetworkRequest();

        // Both callbacks only log, so the icons stay as the user chose whether or not the request
        // succeeds.
        networkRequest.sendRequest(new RequestCallback() {

            @Override
            public void onSuccess(TBResponse tbBaseOutDo) {
                TLiveLogger.logDebug("AIChatTextReceiverViewHolder", "sendTrackRequest success");
            }

            @Override
            public void onError(TBResponse tbBaseOutDo) {
                TLiveLogger.logDebug("AIChatTextReceiverViewHolder", "sendTrackRequest failed");
            }
        }, request);
    }
}
