/*
 * Supplies a message model builder for one conversation code and biz type.
 */
package com.taobao.message.datasdk.service;

public interface IModelServiceBuilder {
    MessageModelServiceBuilder getModelServiceBuilder(String conversationCode, String bizType);

}
