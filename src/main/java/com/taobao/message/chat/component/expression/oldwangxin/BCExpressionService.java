/*
 * Sends a chosen emotion as a GIF image message. It first resolves the remote emotion URL to a
 * locally cached path through ResourceCacheHelper. Once that path is ready, it builds an image
 * message and hands it to the inherited sendImgMsg with the parent's identifier and type. The
 * constructor only forwards both strings to ExpressionService.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.taobao.message.datasdk.facade.message.SendMessageBuilder;
import com.taobao.message.datasdk.facade.message.param.ImageParam;
import com.taobao.message.kit.cache.ResourceCacheHelper;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SendMessageModel;

public class BCExpressionService extends ExpressionService {
    public BCExpressionService(String identifier, String accountType) {
        super(identifier, accountType);
    }

    @Override
    public void sendEmotion(final Target target, final String emotionGifUrl, final int emotionWidth, final int emotionHeight,
                            final String emotionJSONString, final int bizType, final String tag, final String cCode) {
        MessageLog.e("ExpressionService", "onSendEmotion:" + emotionGifUrl);
        ResourceCacheHelper.getInstance().asyncGetRemotePath("common", "photo",
                emotionGifUrl, new ResourceCacheHelper.CacheListener() {
            @Override
            public void onGetFinished(@NonNull String key, @Nullable String path) {
                // The key must match the requested URL and the path must be non-empty; otherwise
                // the failure is only logged, no message is sent and the caller is not told.
                if (TextUtils.equals(emotionGifUrl, key) && !TextUtils.isEmpty(path)) {
                    // The cached path is given both as the image and as its second path argument,
                    // with the "gif" format and the emotion's own width and height.
                    SendMessageModel imgMessage = SendMessageBuilder.createImageMessage(new ImageParam(path, emotionWidth, emotionHeight, "gif", path),
                            true, true, cCode);
                    // The qualified this reaches the outer service's inherited type field from
                    // inside the anonymous listener.
                    sendImgMsg(imgMessage, identifier, BCExpressionService.this.type, emotionJSONString, target, bizType);
                } else {
                    MessageLog.e("ExpressionService", "asyncGetRemotePath failed:" + key + ", " + path);
                }
            }
        });
    }
}
