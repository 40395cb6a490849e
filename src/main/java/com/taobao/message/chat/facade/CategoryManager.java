package com.taobao.message.chat.facade;

import com.taobao.message.chat.ChatModule;

/**
 * Builds the message categories of an account when the chat is started with categories: the
 * account's category facade is made once.
 */
public class CategoryManager {
    private static final CategoryManager INSTANCE = new CategoryManager();

    public static CategoryManager getInstance() {
        return INSTANCE;
    }

    public void initTree(String identifier) {
        ChatModule.getCategoryFacade(identifier);
    }
}
