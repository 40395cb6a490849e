/*
 * Describes one table column through public fields: a column type held as an int that defaults to
 * ColumnType.TEXT's value, a key name, and a default value kept as a String.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ColumnType;

import java.io.Serializable;

@Keep
public class TableColumnItem implements Serializable {
    /**
     * 列类型
     */
    public int columnType = ColumnType.TEXT.getValue();
    /**
     * key名称
     */
    public String keyName;
    /**
     * 默认值
     */
    public String defaultValue;


    @Override
    public String toString() {
        return "TableColumnItem{" +
                "columnType=" + columnType +
                ", keyName='" + keyName + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                '}';
    }


}
