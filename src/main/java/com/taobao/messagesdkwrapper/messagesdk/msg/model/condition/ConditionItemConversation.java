/*
 * Condition item on a conversation column, addressed by a numeric column index and carrying a
 * value and an optional operator inherited from ConditionItemExpression. The index constants fall
 * into two groups, 1 to 3 and 11, on either side of the offset value 10.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model.condition;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

@Keep
public class ConditionItemConversation extends ConditionItemExpression {

    public static final int CONV_CLOUMN_INDEX_POSITION = 11;
    public static final int CONV_COLUMN_INDEX_CONVCODE = 1;
    public static final int CONV_COLUMN_INDEX_ENTITYTYPE = 2;
    public static final int CONV_COLUMN_INDEX_BIZTYPE = 3;
    public static final int MSG_COLUMN_INDEX_LONG_OFFSET = 10;
    private int index;

    public ConditionItemConversation() {
    }

    public ConditionItemConversation(int index, Object value) {
        if (index > MSG_COLUMN_INDEX_LONG_OFFSET){
            this.index = index;
            this.value = value;
        }else {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Delegates index and value to the two-argument constructor, then sets op. Without this form
     * op keeps whatever default the base class gives it.
     */
    public ConditionItemConversation(int index, Object value, int op) {
        this(index,value);
        this.op = op;
    }

    /**
     * The index is fixed at construction, since no setter exists.
     */
    public int getIndex() {
        return index;
    }


    @Override
    public String toString() {
        return "ConditionItemConversation{" +
                "index=" + index +
                ", op=" + op +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
