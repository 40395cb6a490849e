/*
 * Holds the account identifier given at construction and answers it; nothing else.
 */
package com.taobao.message.chat.facade;

import com.taobao.message.chat.api.ICategoryFacade;

/** The category facade of one account. */
public class CategoryFacadeImpl implements ICategoryFacade {
    private final String identifier;

    public CategoryFacadeImpl(String identifier) {
        this.identifier = identifier;
    }

    @Override
    public String getIdentifier() {
        return identifier;
    }
}
