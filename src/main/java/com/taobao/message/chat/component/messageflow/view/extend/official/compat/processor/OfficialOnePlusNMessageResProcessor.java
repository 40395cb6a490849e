/*
 * Gathers image URLs from one-plus-N card messages (type 7) and hands each to a com.taobao.phenix
 * request chain whose listeners log preload success or failure. Each card's single image URL and
 * the comma-separated URLs of its image array go into two insertion-ordered sets; single images
 * are passed with halved default card dimensions, array images without any size. The callback runs
 * only when there is nothing to fetch; once any request is issued, this method does not call it.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import android.view.View;

import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialOnePlusNCardBody;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.uikit.util.DensityUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.phenix.g.a.a_2;
import com.taobao.phenix.g.a.b_2;
import com.taobao.phenix.g.a.g;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class OfficialOnePlusNMessageResProcessor implements IMessageResProcessor {

    private static final String TAG = "OfficialOnePlusNMessage";

    @Override
    public void dealMessageRes(Map<String, Object> identifier, Conversation conversation, List<Message> messageList, IMessageResCallBack callBack) {
        // Null or empty input answers at once with the inputs unchanged.
        if(messageList == null || messageList.size() == 0) {
            if(callBack!=null) {
                callBack.onMessageResResult(identifier, conversation, messageList);
            }
            return;
        }

        // LinkedHashSet keeps first-seen order and drops repeats, so a URL shared by several cards
        // is requested once per set; a URL found in both sets is still requested twice.
        Set<String> imageList = new LinkedHashSet<>();
        Set<String> imageArrayList = new LinkedHashSet<>();

        // Loops over a copy of the list taken before iteration.
        List<Message> messages = new ArrayList<>(messageList);
        for(Message message : messages) {
            // 7: one-plus-N card message type
            if(message.getMsgType() == 7) {
                OfficialOnePlusNCardBody card = new OfficialOnePlusNCardBody(message.getOriginalData());
                if(!TextUtils.isEmpty(card.getImageUrl())) {
                    imageList.add(card.getImageUrl());
                }
                if(!TextUtils.isEmpty(card.getImageArray())) {
                    // split drops trailing empty pieces but keeps inner ones, and URLs are not
                    // trimmed: "a,,b," gives a, an empty string and b, while "," gives a
                    // zero-length array, which the length check below skips.
                    String[] urls = card.getImageArray().split(",");
                    if(urls.length > 0) {
                        imageArrayList.addAll(Arrays.asList(urls));
                    }
                }
            }
        }

        if(imageArrayList.isEmpty() && imageList.isEmpty()) {
            if(callBack!=null) {
                callBack.onMessageResResult(identifier, conversation, messageList);
            }
            return;
        }

        for(String imageUrl : imageList) {
            // 设置图片的大小
            int defaultHeight = DensityUtil.dip2px(Env.getApplication(), 198);
            int defaultWidth = DensityUtil.getScreenWidth(Env.getApplication()) - DensityUtil.dip2px(Env.getApplication(), 30);

            com.taobao.phenix.g.b_2.h().a(imageUrl)
                    .a((View) null, defaultWidth >> 1, defaultHeight >> 1)
                    .b(new b_2<g>() {
                        @Override
                        public boolean onHappen(g successEvent) {
                            // Success details are logged only in debug builds, and reading the
                            // width and height goes through the event's bitmap.
                            if (Env.isDebug()) {
                                MessageLog.e(TAG, "预加载恢复成功！url=" + successEvent.e()
                                        + ", 是否从内存加载=" + successEvent.b() + ", 是否从磁盘缓存加载=" + successEvent.c()
                                        + ", 宽=" + successEvent.a().getBitmap().getWidth() + ", 高=" + successEvent.a().getBitmap().getHeight());
                            }
                            return false;
                        }
                    })
                    .a(new b_2<a_2>() {
                        @Override
                        public boolean onHappen(a_2 failEvent) {
                            // Failures are always logged with their URL, debug or not.
                            MessageLog.e(TAG, "预加载恢复失败！url=" + failEvent.e());
                            return false;
                        }
                    })
                    .g();
        }

        // Array images use the same chain and listeners but skip the step that takes a View and
        // dimensions.
        for(String imageUrl : imageArrayList) {
            com.taobao.phenix.g.b_2.h().a(imageUrl)
                    .b(new b_2<g>() {
                        @Override
                        public boolean onHappen(g successEvent) {
                            if (Env.isDebug()) {
                                MessageLog.e(TAG, "预加载恢复成功！url=" + successEvent.e()
                                        + ", 是否从内存加载=" + successEvent.b() + ", 是否从磁盘缓存加载=" + successEvent.c()
                                        + ", 宽=" + successEvent.a().getBitmap().getWidth() + ", 高=" + successEvent.a().getBitmap().getHeight());
                            }
                            return false;
                        }
                    })
                    .a(new b_2<a_2>() {
                        @Override
                        public boolean onHappen(a_2 failEvent) {
                            MessageLog.e(TAG, "预加载恢复失败！url=" + failEvent.e());
                            return false;
                        }
                    })
                    .g();
        }
    }
}
