package com.taobao.message.uibiz.chat.base;

/**
 * Model need keep this value
 *
 */
public interface IModel {
    /**
     * set define identifier
     *
     * @param identifier
     */
    public void setIdentifier(String identifier);

    /**
     * set identifier type
     *
     * @param identifierType
     */
    public void setIdentifierType(String identifierType);
}
