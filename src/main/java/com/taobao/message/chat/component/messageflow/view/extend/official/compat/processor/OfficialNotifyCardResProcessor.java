/*
 * Prepares images for notify cards before a message list is used. dealMessageRes picks each
 * message of type 21012, builds one square image request from its logo or main picture, and passes
 * every collected request to the inherited preFetchImage. All requests share one success listener
 * and one failure listener, which are built with an AtomicInteger set to the request count plus
 * the callback and the original inputs. With no conversation, no messages or no usable image, the
 * callback is called at once with the inputs unchanged.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat.processor;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.R;
import com.taobao.message.chat.component.messageflow.preload.processor.AbMessageResProcessor;
import com.taobao.message.chat.component.messageflow.preload.processor.AbsMessageImageResProcessor;
import com.taobao.message.datasdk.facade.message.newmsgbody.OfficialCompatBody;
import com.taobao.message.kit.preload.IMessageResCallBack;
import com.taobao.message.kit.preload.IMessageResProcessor;
import com.taobao.message.kit.util.Env;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class OfficialNotifyCardResProcessor extends AbsMessageImageResProcessor implements IMessageResProcessor {
  /**
   * Cached pixel size for image requests; 0 means it has not yet been read from resources.
   */
  private int size = 0;

  @Override
  public void dealMessageRes(Map<String, Object> identifier, Conversation conversation, List<Message> messageList,
                             IMessageResCallBack callBack) {
    // A null conversation skips all work, but the callback still runs so the caller gets an
    // answer.
    if(conversation == null){
      if(callBack!=null){
        callBack.onMessageResResult(identifier,conversation,messageList);
      }
      return;
    }
    if(messageList!=null && !messageList.isEmpty()){
      // Requests are gathered in a set before any fetch starts, so the counter below knows the
      // total up front.
      Set<ImageInfo> imageInfos = new HashSet<>();
      for(int i=0;i<messageList.size();i++){
        Message message = messageList.get(i);
        // 21012: official notify card message type
        if(message!=null && message.getMsgType() == 21012){
          ImageInfo info = getImageInfo(message);
          if(info!=null){
            imageInfos.add(info);
          }
        }
      }
      // No type 21012 message had an image URL: answer right away with the list untouched.
      if(imageInfos.isEmpty()){
        if(callBack!=null){
          callBack.onMessageResResult(identifier,conversation,messageList);
        }
        return;
      }

      // The counter starts at the number of collected requests, and the same counter goes to both
      // listeners.
      AtomicInteger atomicInteger = new AtomicInteger(imageInfos.size());
      AbMessageResProcessor.SuccessPhenixListener successPhenixListener = new AbMessageResProcessor.SuccessPhenixListener(atomicInteger,
          callBack,identifier,conversation,messageList);
      AbMessageResProcessor.FailPhenixListener failPhenixListener = new AbMessageResProcessor.FailPhenixListener(atomicInteger,
          callBack,identifier,conversation,messageList);
      // Every request gets the same two listener objects, so all fetch outcomes meet in one
      // counter.
      for(ImageInfo info:imageInfos){
        preFetchImage(info,successPhenixListener,failPhenixListener);
      }
    }else{
      // A null or empty message list also answers at once.
      if(callBack!=null){
        callBack.onMessageResResult(identifier,conversation,messageList);
      }
    }
  }

  private ImageInfo getImageInfo(Message message){
    ImageInfo info = null;
    if(message!=null && message.getOriginalData()!=null){
      // The body is parsed from the message's original data; the message is dropped only when
      // getValidUrl returns an empty result for its logo and main picture.
      OfficialCompatBody body = new OfficialCompatBody(message.getOriginalData());
      String url = getValidUrl(body.getLogo(),body.getMainPic());
      if(TextUtils.isEmpty(url)){
        return null;
      }
      // Width and height both come from the official_main_pic_size dimension, so every request
      // here is square.
      info = new ImageInfo(url,getSize(),getSize());
    }
    return info;
  }

  private int getSize(){
    // Resources are read only on first use; a dimension that itself resolves to 0 would be read
    // again on each call.
    if(size == 0){
      size = Env.getApplication().getResources().getDimensionPixelSize(R.dimen.official_main_pic_size);
    }
    return size;
  }

}
