/*
 * Immutable tagged value: each constructor sets type to one TYPE_ constant and fills only the
 * matching field, leaving the other numbers at 0 and stringValue empty.
 */
package com.taobao.message.sqlite;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class FunctionResult implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Tags for the type field; for example, new FunctionResult(5L) has type TYPE_LONG, longValue 5
     * and intValue 0.
     */
    public static final int TYPE_INT = 0;
    public static final int TYPE_LONG = 1;
    public static final int TYPE_DOUBLE = 2;
    public static final int TYPE_STRING = 3;

    public final int type;
    public final int intValue;
    public final long longValue;
    public final double doubleValue;
    public final String stringValue;

    public FunctionResult(int iv){
        type = TYPE_INT;
        intValue = iv;
        longValue = 0;
        doubleValue = 0;
        stringValue = "";
    }

    public FunctionResult(long lv){
        type = TYPE_LONG;
        intValue = 0;
        longValue = lv;
        doubleValue = 0;
        stringValue = "";
    }

    public FunctionResult(double dv){
        type = TYPE_DOUBLE;
        intValue = 0;
        longValue = 0;
        doubleValue = dv;
        stringValue = "";
    }

    /**
     * A null sv is stored as null, not as an empty string.
     */
    public FunctionResult(String sv){
        type = TYPE_STRING;
        intValue = 0;
        longValue = 0;
        doubleValue = 0;
        stringValue = sv;
    }
}
