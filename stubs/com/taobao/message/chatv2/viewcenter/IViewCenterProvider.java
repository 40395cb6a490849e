// Stand-in for the chat view center's provider (com.taobao.message.chatv2.viewcenter): a page context that
// hands out its view center service.
package com.taobao.message.chatv2.viewcenter;

public interface IViewCenterProvider {
    IViewCenterService getViewCenterService();
}
