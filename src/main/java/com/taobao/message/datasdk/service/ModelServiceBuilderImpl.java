/*
 * Creates a new MessageModelServiceBuilder per request, bound to the identifier given at
 * construction; nothing is cached between calls.
 */
package com.taobao.message.datasdk.service;

 public class ModelServiceBuilderImpl implements IModelServiceBuilder{
    private String identifier;

    public ModelServiceBuilderImpl(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public MessageModelServiceBuilder getModelServiceBuilder(String conversationCode, String bizType) {
        return new MessageModelServiceBuilder(identifier, conversationCode, bizType);
    }
}
