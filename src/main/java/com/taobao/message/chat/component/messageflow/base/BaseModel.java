/*
 * Two setters giving a model its data source and identifier strings.
 */
package com.taobao.message.chat.component.messageflow.base;

public interface BaseModel {
    void setDataSource(String dataSource);

    void setIdentifier(String identifier);
}
