package com.taobao.message.kit.tools.support;

/**
 * Names the account (identifier) and the channel/data-source type an object works for.
 */
public interface IdentifierSupport {
    String getType();

    String getIdentifier();
}
