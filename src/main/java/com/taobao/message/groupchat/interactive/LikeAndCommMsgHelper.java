/*
 * Assembles the LikeSendMsgModel that LikeClickFeature serialises to JSON and sends as a like. The
 * content section carries a single LikeUser for the clicker, the image URL and a converted message
 * type. The ext section links the like to the source message's sender and is tagged "MERGE". The
 * two overloads differ only in where the sender's name and srcMsgType come from: the first reads
 * the name from the MessageVO and maps the type through NewMessageExtUtil, while the second takes
 * the name and the raw type as passed.
 */
package com.taobao.message.groupchat.interactive;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.datasdk.ext.model.like.Content;
import com.taobao.message.datasdk.ext.model.like.Ext;
import com.taobao.message.datasdk.ext.model.like.LikeSendMsgModel;
import com.taobao.message.datasdk.ext.model.like.LikeUser;
import com.taobao.message.datasdk.facade.message.NewMessageExtUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.ArrayList;

/**
 * Description : 模版模型类，辅助发起点赞消息
 *
 */
public class LikeAndCommMsgHelper {
    private static final String TAG = ">>>>>" + LikeAndCommMsgHelper.class.getSimpleName() + " ";

    /**
     * 发送点赞消息body
     */
    public synchronized static LikeSendMsgModel buildMsgLikeBody(String clickedUserId, String clickedName, String clickedUserIcon,
                                                                 String content, String msgType, MessageVO messageVO) {
        LikeSendMsgModel likeBody = new LikeSendMsgModel();
        // Fields with no data for a single like are filled with empty strings rather than left
        // null.
        likeBody.summary = "";
        likeBody.templateId = "";
        likeBody.content = new Content();
        // The list always holds exactly one entry: the user who clicked.
        likeBody.content.userList = new ArrayList<>();
        LikeUser likeUser = new LikeUser();
        likeUser.headUrl = clickedUserIcon;
        likeUser.nickName = clickedName;
        likeUser.userId = clickedUserId;
        likeBody.content.userList.add(likeUser);
        likeBody.content.likeTotal = "";
        // image receives the content argument. LikeClickFeature passes the URL chosen by
        // getImgUrl, which may be empty.
        likeBody.content.image = content;
        likeBody.content.likeContent = "";
        // msgType is a string of the view type (for example "102"); the value
        // NewMessageExtUtil.getMsgType returns is stored back as a string.
        likeBody.content.type = String.valueOf(NewMessageExtUtil.getMsgType(msgType));

        likeBody.ext = new Ext();
        likeBody.ext.likeUserId = clickedUserId;
        likeBody.ext.likeUserName = clickedName;
        likeBody.ext.srcMsgId = "";
        // The cast requires originMessage to be a Message; any other object throws
        // ClassCastException.
        likeBody.ext.srcMsgUserId = ((Message) (messageVO.originMessage)).getSender().getTargetId();
        likeBody.ext.srcMsgUserName = messageVO.senderName;
        likeBody.ext.tag = "MERGE";
        likeBody.ext.mergeDataObject = "";
        likeBody.ext.tarId = "";
        // This overload maps the view type through getVOType2MsgType, whereas the other stores
        // msgType unchanged.
        likeBody.ext.srcMsgType = NewMessageExtUtil.getVOType2MsgType(msgType);

        return likeBody;
    }


    /**
     * 发送点赞消息body
     */
    public synchronized static LikeSendMsgModel buildMsgLikeBody(String clickedUserId, String clickedName, String clickedUserIcon,
                                                                 String content, String msgType, String messageVOContent, Message message) {
        LikeSendMsgModel likeBody = new LikeSendMsgModel();
        likeBody.summary = "";
        likeBody.templateId = "";
        likeBody.content = new Content();
        likeBody.content.userList = new ArrayList<>();
        LikeUser likeUser = new LikeUser();
        likeUser.headUrl = clickedUserIcon;
        likeUser.nickName = clickedName;
        likeUser.userId = clickedUserId;
        likeBody.content.userList.add(likeUser);
        likeBody.content.likeTotal = "";
        likeBody.content.image = content;
        likeBody.content.likeContent = "";
        likeBody.content.type = String.valueOf(NewMessageExtUtil.getMsgType(msgType));

        likeBody.ext = new Ext();
        likeBody.ext.likeUserId = clickedUserId;
        likeBody.ext.likeUserName = clickedName;
        likeBody.ext.srcMsgId = "";
        likeBody.ext.srcMsgUserId = message.getSender().getTargetId();
        // Whatever the caller passes as messageVOContent is stored as the source sender's name.
        likeBody.ext.srcMsgUserName = messageVOContent;
        likeBody.ext.tag = "MERGE";
        likeBody.ext.mergeDataObject = "";
        likeBody.ext.tarId = "";
        // Stored exactly as given, with no mapping.
        likeBody.ext.srcMsgType = msgType;

        return likeBody;
    }

}
