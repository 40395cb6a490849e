/*
 * Adapts the base conversation source to a conversation service that is fetched from the global
 * container, keyed by this adapter's identifier and type.
 */
package com.taobao.message.support.conversation;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;

public class IMBAConversationSourceAdapter extends BaseConversationSourceAdapter {

  public IMBAConversationSourceAdapter(String identifier, String type) {
    super(identifier, type);
    init();
  }

  private void init(){

  }

  @Override
  protected IConversationServiceFacade getService() {
    // The facade is looked up again on every call, so nothing is cached here and each call gets
    // whatever the container holds for this identifier and type.
    return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, getIdentifier(), getType()).getConversationService();
  }
}
