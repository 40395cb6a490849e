/*
 * Turns a raw message of type 105 into a MessageVO whose content is a Video. It prefers the server
 * video URL and preview, and falls back to local file paths when those are empty. It also copies
 * size, duration, upload progress and a goods flag. It returns false only when the message carries
 * no original data.
 */
package com.taobao.message.chat.message.video;

import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.convert.ConvertContext;
import com.taobao.message.chat.component.messageflow.convert.ITypeMessageConverter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.util.DegradeUtil;
import com.taobao.message.datasdk.facade.message.newmsgbody.NewVideoMsgBody;
import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class VideoMessageConverter implements ITypeMessageConverter{
    @Override
    public boolean isSupport(int type) {
        // video message type
        return type == 105;
    }

    @Override
    public boolean convert(Message message, ConvertContext convertContext,MessageVO messageVO) {
        // Without original data there is no body to parse, so conversion reports failure and
        // messageVO is left untouched.
        if(message.getOriginalData() == null){
            return false;
        }

        NewVideoMsgBody videoMsgBody = new NewVideoMsgBody(message.getOriginalData(),message.getLocalExt());
        Video video = new Video(videoMsgBody.getUrl(),videoMsgBody.getPic(),videoMsgBody.getWidth(),videoMsgBody.getHeight());
        if(TextUtils.isEmpty(video.videoUrl)){
            //not upload
            video.videoUrl = videoMsgBody.getLocalVideoPath();
        }
        if(TextUtils.isEmpty(video.previewUrl)){
            video.previewUrl = videoMsgBody.getLocalPicPath();
        }

        video.fileSize = videoMsgBody.getSize();
        //upload progress
        messageVO.uploadProgress  = ValueUtil.getInteger(message.getViewMap(),"upload_progress");
        video.duration = videoMsgBody.getDuration();
        messageVO.content = video;
        // The goods marker is set only when the body has at least one goods entry and DegradeUtil
        // reports rich media as enabled; an empty or null goods list gives false.
        video.hasGoodsInfo = videoMsgBody.getGoodsInfo()!= null &&videoMsgBody.getGoodsInfo().size()>0 && DegradeUtil.isOpenRichMedia();
        messageVO.needBubble = false;
        return true;
    }
}
