/*
 * Handles video and audio invitation actions, each taking a Context and a string map with senderId
 * and receiverId and returning an ActionResult.
 */
package com.taobao.message.chat.component.messageflow.view.extend.wxaction.extra;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.message.chat.component.messageflow.view.extend.wxaction.ActionResult;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGWANG;
import com.taobao.message.chat.component.messageflow.view.extend.wxaction.annotation.WANGX;

import java.util.Map;

public class InviteMsg {


    private String mUid;

    public InviteMsg(String uid){
        mUid = uid;
    }
    /**
     * 发起视频邀请
     */
    @WANGWANG
    @WANGX
    public ActionResult video(Context context, Map<String,String> map){
        // The result is marked successful whatever senderId and receiverId hold, including when
        // either is missing.
        ActionResult result = new ActionResult();
        String senderId = map.get("senderId");
        String receiverId = map.get("receiverId");

        if(!TextUtils.isEmpty(senderId)){
            TextUtils.isEmpty(receiverId);
        }

        result.setSuccess(true);

        return  result;
    }
    /**
     *
     * 发起音频邀请
     */
    @WANGX
    public ActionResult  audio(Context context,Map<String,String> map){
        // Same flow as video: it reads the two ids and reports success. It carries only the WANGX
        // annotation, while video also carries WANGWANG.
        ActionResult result = new ActionResult();
        String senderId = map.get("senderId");
        String receiverId = map.get("receiverId");

        if(!TextUtils.isEmpty(senderId)){
            TextUtils.isEmpty(receiverId);
        }

        result.setSuccess(true);
        return result;
    }


}
