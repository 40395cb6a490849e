/*
 * Dispatcher and handler that can also attach or detach prioritized extension nodes.
 */
package com.taobao.message.container.common.event;

public interface IEventNode extends IEventDispatcher,IEventHandler{

    void addExtensionNode(IEventNode node, int priority);

    void removeExtensionNode(IEventNode node);
}
