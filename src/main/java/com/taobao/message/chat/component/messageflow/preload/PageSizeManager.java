package com.taobao.message.chat.component.messageflow.preload;

import com.taobao.message.chat.component.messageflow.dp.MessageDataProvider;

/**
 * How many messages one page of the chat's message list loads; the data provider builder reads it
 * once.
 */
public class PageSizeManager {

    private static final PageSizeManager sInstance = new PageSizeManager();

    private int mChatPageSize = MessageDataProvider.PAGE_SIZE;

    public static PageSizeManager getInstance() {
        return sInstance;
    }

    public int getChatPageSize() {
        return mChatPageSize;
    }
}
