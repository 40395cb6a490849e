/*
 * Reads a message's ext map and, only when its "tag" entry is "REPLACE", returns the "tagValue"
 * entry as the topic, else null.
 */
package com.taobao.message.launcher.init.dependency.topic;

import com.taobao.message.kit.util.ValueUtil;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class NewMessageTopicHelper {

    /**
     * 获取主题
     * 如果是新消息.replace消息
     * */
    public static String getTopic(Message message){
        if(isReplace(message)){
            return ValueUtil.getString(message.getExt(),"tagValue");
        }
        return null;
    }

    /**
     * 判断消息是否是replace消息
     * */
    private static boolean isReplace(Message message) {
        // Comparing with the constant on the left keeps a missing tag from throwing.
        if("REPLACE".equals(ValueUtil.getString(message.getExt(),"tag"))){
            return true;
        }
        return false;
    }

}
