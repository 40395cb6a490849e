package com.taobao.message.kit.tools.support;

/**
 * Something that belongs to one account (identifier) and one channel type.
 */
public interface IdentifierSupport {
    String getIdentifier();

    String getType();
}
