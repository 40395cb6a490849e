/*
 * Collects the head-image URLs that the messages carry under one view-map key and passes them,
 * with the messages and the callback, to the inherited preFetchImages step. The no-argument
 * constructor reads "avatarURL". A subclass picks another key through the protected constructor,
 * as the decoration processor does with "avatar_decoration".
 */
package com.taobao.message.chat.component.messageflow.preload.processor;

import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preloads the senders' head images (the view map's "avatarURL", which the message list shows as
 * the head) once each before the messages are shown.
 */
public class HeadMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {
    /**
     * The key is fixed at construction and is read from every message's view map.
     */
    private final String viewMapKey;

    public HeadMessageResProcessor() {
        this("avatarURL");
    }

    protected HeadMessageResProcessor(String viewMapKey) {
        this.viewMapKey = viewMapKey;
    }

    @Override
    public void dealMessageRes(Map<String, Object> extra, Conversation conversation, List<Message> messages, IMessageResCallBack callBack) {
        Set<ImageInfo> images = new HashSet<>();
        // With a null list, or a list holding only null messages, preFetchImages is still called,
        // with an empty set.
        if (messages != null) {
            for (Message message : messages) {
                // A null message, a missing key or a null result from getValidUrl leaves the
                // message out of the set.
                String url = message != null ? getValidUrl(ValueUtil.getString(message.getViewMap(), viewMapKey)) : null;
                if (url != null) {
                    images.add(new ImageInfo(url, 0, 0));
                }
            }
        }
        preFetchImages(images, extra, conversation, messages, callBack);
    }
}
