/*
 * Collects one preload target for each picture, picture emoji or video message, then passes the
 * set, the unchanged message list and the callback to the base class's preFetchImages. Null
 * messages, messages without original data, other types and messages with no usable url add
 * nothing. A null or empty list therefore still reaches preFetchImages, with an empty set.
 */
package com.taobao.message.chat.message.image;

import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageExMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewImageMsgBody;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Preloads the pictures of picture (102), picture emoji (103) and video (105) messages (a video's
 * cover) before they are shown; the messages are handed on once every load has ended.
 */
public class ImageAndVideoMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    @Override
    public void dealMessageRes(Map<String, Object> extra, Conversation conversation, List<Message> messages, IMessageResCallBack callBack) {
        // A HashSet, so messages that yield equal ImageInfo values are fetched once, as far as
        // ImageInfo defines equality.
        Set<ImageInfo> images = new HashSet<>();
        if (messages != null) {
            for (Message message : messages) {
                ImageInfo info = message != null && message.getOriginalData() != null ? getImageInfo(message) : null;
                if (info != null) {
                    images.add(info);
                }
            }
        }
        preFetchImages(images, extra, conversation, messages, callBack);
    }

    private ImageInfo getImageInfo(Message message) {
        String url;
        int width;
        int height;
        switch (message.getMsgType()) {
            case 102:
                NewImageMsgBody image = new NewImageMsgBody(message.getOriginalData(), message.getLocalExt());
                // getValidUrl gets the remote url first and then the local one; emojis (103) offer
                // only the remote url.
                url = getValidUrl(image.getUrl(), image.getLocalUrl());
                width = image.getWidth();
                height = image.getHeight();
                break;
            case 103:
                NewImageExMsgBody emoji = new NewImageExMsgBody(message.getOriginalData(), message.getLocalExt());
                url = getValidUrl(emoji.getUrl());
                width = emoji.getWidth();
                height = emoji.getHeight();
                break;
            case 105:
                NewVideoMsgBody video = new NewVideoMsgBody(message.getOriginalData(), message.getLocalExt());
                // For a video only its picture is preloaded, from the remote pic or the local pic
                // path.
                url = getValidUrl(video.getPic(), video.getLocalPicPath());
                width = video.getWidth();
                height = video.getHeight();
                break;
            default:
                return null;
        }
        // A null url drops the message from the set, and the width and height read above go
        // unused.
        return url == null ? null : new ImageInfo(url, width, height);
    }
}
