/*
 * Preloads the goods picture of the first messages in a batch before the batch is passed on to the
 * callback. At most two messages are read from the start of the list. A type-111 message gives its
 * picture URL through ShareGoodsMsgBody. A goods-URL message gives the "picUrl" of its first goods
 * ext entry. If there is no input or no image, the callback gets the unchanged arguments at once.
 * Otherwise, each collected image is prefetched at a fixed square size, with success and failure
 * listeners that share a counter starting at the image count.
 */
package com.taobao.message.chat.component.messageflow.view.extend.goods;

import com.taobao.message.chat.component.messageflow.preload.processor.AbMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.ShareGoodsMsgBody;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareGoodsImageProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {
    /**
     * Caps how many messages from the head of the list are inspected: with five messages, indices
     * 0 and 1 are read and the loop breaks at index 2.
     */
    private static final int LIMIT = 2 ;
    private static final double ratio = 0.6506666666;
    /**
     * Computed once when the class loads, from the screen width at that moment: a 1080 px screen
     * gives (int)(1080 × 0.6506666666) = 702, and HEIGHT equals it, so the image is square.
     */
    private static final int WIDTH = (int) (DisplayUtil.getScreenWidth()*ratio);
    private static final int HEIGHT = WIDTH;
    @Override
    public void dealMessageRes(Map<String, Object> context, Conversation conversation, List<Message> messages, IMessageResCallBack callBack) {
        // An empty or null list skips all work and hands the same arguments straight to the
        // callback, if there is one.
        if (messages == null || messages.isEmpty()) {
            if (callBack != null) {
                callBack.onMessageResResult(context, conversation, messages);
            }
            return;
        }
        int count = 0;
        Set<ImageInfo> imageInfos = new HashSet<>();
        for (int i = 0; i< messages.size();i++){
            count ++;
            if(count <= LIMIT){
                Message message = messages.get(i);
                // 111: share goods message type
                if (message.getMsgType() == 111) {
                    ShareGoodsMsgBody body = new ShareGoodsMsgBody(message.getOriginalData());
                    ImageInfo imageInfo = new ImageInfo(body.getPicUrl(), WIDTH, HEIGHT);
                    imageInfos.add(imageInfo);
                }
                // This check is separate from the type check above, so one message can add an
                // entry from each path.
                if(NewMessageExtUtil.isGoodsUrlMessage(message)) {
                    List<Map<String, String>> extList = NewMessageExtUtil.getGoodsExt(message.getLocalExt());
                    ImageInfo imageInfo = new ImageInfo(extList.get(0).get("picUrl"), WIDTH, HEIGHT);
                    imageInfos.add(imageInfo);
                }
            }else{
                break;
            }
        }

        if (imageInfos.isEmpty()) {
            if (callBack != null) {
                callBack.onMessageResResult(context, conversation, messages);
            }
            return;
        }
        // Both listeners get the same counter, set to the number of collected images, and the same
        // callback arguments.
        AtomicInteger atomicInteger = new AtomicInteger(imageInfos.size());
        AbMessageResProcessor.SuccessPhenixListener successPhenixListener = new AbMessageResProcessor.SuccessPhenixListener(atomicInteger, callBack, context, conversation, messages);
        AbMessageResProcessor.FailPhenixListener failPhenixListener = new AbMessageResProcessor.FailPhenixListener(atomicInteger, callBack, context, conversation, messages);

        for (ImageInfo imageInfo : imageInfos) {
            preFetchImage(imageInfo, successPhenixListener, failPhenixListener,WIDTH,HEIGHT);
        }

    }
}
