/*
 * Supplies the base conversation source with its service by resolving the data SDK facade for this
 * adapter's identifier and type from the global container.
 */
package com.taobao.message.support.conversation;

import com.taobao.message.datasdk.facade.IDataSDKServiceFacade;
import com.taobao.message.datasdk.facade.inter.IConversationServiceFacade;
import com.taobao.message.kit.core.GlobalContainer;

public class IMConversationSourceAdapter extends BaseConversationSourceAdapter {

  public IMConversationSourceAdapter(String identifier, String type) {
    super(identifier, type);
    init();
  }

  private void init() {
  }

  @Override
  protected IConversationServiceFacade getService() {
    // No reference is kept, so each call repeats the container lookup and then takes that facade's
    // conversation service.
    return GlobalContainer.getInstance().get(IDataSDKServiceFacade.class, getIdentifier(), getType()).getConversationService();
  }
}
