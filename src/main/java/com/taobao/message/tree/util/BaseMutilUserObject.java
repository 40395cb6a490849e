package com.taobao.message.tree.util;

/**
 * Base of the tree's parts that exist once per signed-in account: it keeps the account's
 * identifier, under which ModuleManager holds that account's modules.
 */
public class BaseMutilUserObject {

    private final String mIdentifier;

    public BaseMutilUserObject() {
        this(null);
    }

    public BaseMutilUserObject(String identifier) {
        mIdentifier = identifier;
    }

    public String getIdentifier() {
        return mIdentifier;
    }
}
