/*
 * Lets a caller supply the search info for a message; MessageSearchDataProcessor uses any non-null
 * result instead of its own type-based extraction.
 */
package com.taobao.message.datasdk.facade.init;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.SearchMessageInfo;

/**
 * Desc:  对外提供
 */
public interface ISearchInfoCustomerProvider {
    public SearchMessageInfo getSearchInfo(Message message);
}
