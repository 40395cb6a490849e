// Stand-in for the outside message SDK's subscribe card view builder (com.taobao.message.x.catalyst
// .activitysubscribe.vobuilder.SubscribeVOProcessor): the catalyst module is not in this tree, so no
// subscribe view is built for a message.
package com.taobao.message.x.catalyst.activitysubscribe.vobuilder;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

public class SubscribeVOProcessor {

    public static void generateVO(Message message, String identifier, String dataSource, int msgType) {
    }
}
