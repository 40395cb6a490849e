/*
 * Prefetches icon images for official ad card messages before the message list is handed on
 * through the callback. If the conversation is missing, the list is empty, or no message yields a
 * usable icon URL, the unchanged arguments go straight to the callback. Otherwise each distinct
 * image is fetched by preFetchImage with a success and a failure listener. Both listeners share
 * one pending counter, the callback and the original arguments. The image size is read once from a
 * dimension resource and cached in a field.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.preload.processor.AbMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialADCardBody;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class OfficialADCardMessageResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {

    /**
     * Zero means not loaded yet; getSize fills it on first use.
     */
    private int size = 0;

    @Override
    public void dealMessageRes(Map<String, Object> param, Conversation con, List<Message> messageList, IMessageResCallBack callBack) {
        if (con == null) {
            if (callBack != null) {
                callBack.onMessageResResult(param, con, messageList);
            }
            return;
        }
        if (messageList == null || messageList.isEmpty()) {
            if (callBack != null) {
                callBack.onMessageResResult(param, con, messageList);
            }
            return;
        }

        // A HashSet means ImageInfo entries that are equal under its equals are fetched only once.
        Set<AbsMessageImageResProcessor.ImageInfo> imageSet = new HashSet<>();
        for (int i = 0; i < messageList.size(); i++) {
            Message message = messageList.get(i);
            // 20: 官方广告卡片消息类型
            if (message != null && message.getMsgType() == 20) {
                ImageInfo info = getImageInfo(message);
                if (info != null) {
                    imageSet.add(info);
                }
            }
        }

        if (imageSet.isEmpty()) {
            if (callBack != null) {
                callBack.onMessageResResult(param, con, messageList);
            }
            return;
        }

        // The counter starts at the number of distinct images, and the same AtomicInteger is
        // handed to both listeners. For example, three messages sharing two icon URLs give a count
        // of 2.
        AtomicInteger count = new AtomicInteger(imageSet.size());
        AbMessageResProcessor.SuccessPhenixListener successListener = new AbMessageResProcessor.SuccessPhenixListener(count, callBack, param, con, messageList);
        AbMessageResProcessor.FailPhenixListener failListener = new AbMessageResProcessor.FailPhenixListener(count, callBack, param, con, messageList);

        Iterator<ImageInfo> iterator = imageSet.iterator();
        while (iterator.hasNext()) {
            preFetchImage(iterator.next(), successListener, failListener);
        }
    }

    /**
     * Returns null when the message or its original data is missing, or when getValidUrl yields an
     * empty URL. Such messages add no image to the set.
     */
    private ImageInfo getImageInfo(Message msg) {
        if (msg == null || msg.getOriginalData() == null) {
            return null;
        }
        OfficialADCardBody body = new OfficialADCardBody(msg.getOriginalData());
        String imageUrl = getValidUrl(body.getIconUrl());
        if(TextUtils.isEmpty(imageUrl)){
            return null;
        }

        // Width and height are both the cached square icon size.
        return new ImageInfo(imageUrl, getSize(), getSize());
    }


    private int getSize() {
        // If the resource resolves to 0 pixels, the check stays true and the resource is read
        // again on every call.
        if (size == 0) {
            size = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.official_main_pic_size);
        }
        return size;
    }

}
