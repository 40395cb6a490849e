/*
 * Wraps a MessageModelServiceImpl in a fluent builder: the constructor checks the three keys and
 * creates the service, the setters pass options straight to it, and build initializes and returns
 * it. Setters must run before build. init only initializes the open points already in the list,
 * and the tag is only read when the main data source is first created.
 */
package com.taobao.message.datasdk.service;

import com.taobao.message.datasdk.calucatorcenter.inject.IDataMergeInject;
import com.taobao.message.datasdk.facade.service.IMessageModelService;
import com.taobao.message.datasdk.openpoint.IMessageMergeSubDataOpenPoint;
import com.taobao.message.kit.util.TextUtils;

import java.util.List;

public class MessageModelServiceBuilder {
    private MessageModelServiceImpl messageModelService;

    public MessageModelServiceBuilder(String identifier, String conversationCode, String bizType) {
        // All three keys are required; an empty one throws at once, with the three values in the
        // message.
        if (TextUtils.isEmpty(identifier)
                || TextUtils.isEmpty(conversationCode)
                || TextUtils.isEmpty(bizType)) {
            throw new RuntimeException(" params is null " + "identifier: " + identifier + " conversationCode: " + conversationCode + " bizType :" + bizType);
        }
        messageModelService = new MessageModelServiceImpl(identifier, conversationCode, bizType);

    }

    public MessageModelServiceBuilder setTag(String tag) {
        messageModelService.setTagInfo(tag);
        return this;
    }

    public MessageModelServiceBuilder setOldToNew(boolean oldToNew) {
        messageModelService.setOldToNew(oldToNew);
        return this;
    }

    public MessageModelServiceBuilder setMergeSubDataOpenPoint(List<IMessageMergeSubDataOpenPoint> openPointList) {
        messageModelService.setMessageMergeOpenPointList(openPointList);
        return this;
    }

    public MessageModelServiceBuilder setMergeMainDataOpenPoint(IDataMergeInject dataMergeInject) {
        messageModelService.setDataMergeInject(dataMergeInject);
        return this;
    }

    public IMessageModelService build() {
        messageModelService.init();
        return messageModelService;
    }

}
