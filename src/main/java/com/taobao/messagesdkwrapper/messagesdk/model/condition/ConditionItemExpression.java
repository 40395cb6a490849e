package com.taobao.messagesdkwrapper.messagesdk.model.condition;

import android.support.annotation.Keep;

/**
 * One comparison of a query condition, handed to the native store as it is: the operator, the
 * column key and the value. The subclasses name the column by index.
 */
@Keep
public class ConditionItemExpression extends Condition {
    protected int op;
    protected String key;
    protected Object value;
}
