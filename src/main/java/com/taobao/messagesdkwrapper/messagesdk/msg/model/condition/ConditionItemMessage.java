/*
 * Condition item on a message column, holding a numeric column index together with a value and an
 * optional operator inherited from ConditionItemExpression. Constants 1 to 4 name the message id,
 * sender, receiver and conversation code columns. Constants 11 to 14 name send time, type, status
 * and sorted time, and the offset constant 10 lies between the two groups.
 */
package com.taobao.messagesdkwrapper.messagesdk.msg.model.condition;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

@Keep
public class ConditionItemMessage extends ConditionItemExpression {

    public static final int MSG_CLOUMN_INDEX_SENDTIME = 11;
    public static final int MSG_CLOUMN_INDEX_MSGTYPE = 12;
    public static final int MSG_CLOUMN_INDEX_MSGSTATUS = 13;
    public static final int MSG_CLOUMN_INDEX_SORTEDTIME = 14;
    public static final int MSG_COLUMN_INDEX_MSGID = 1;
    public static final int MSG_COLUMN_INDEX_SENDER = 2;
    public static final int MSG_COLUMN_INDEX_RECEIVER = 3;
    public static final int MSG_COLUMN_INDEX_CONVCODE = 4;
    public static final int MSG_COLUMN_INDEX_LONG_OFFSET = 10;


    private int index;

    public ConditionItemMessage() {
    }

    public ConditionItemMessage(int index, Object value) {
        if (index > MSG_COLUMN_INDEX_LONG_OFFSET){
            this.index = index;
            this.value = value;
        }else {
            this.index = index;
            this.value = value;
        }
    }

    /**
     * Chains to the two-argument constructor for index and value, then overwrites the inherited
     * operator.
     */
    public ConditionItemMessage(int index, Object value, int op) {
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
        return "ConditionItemMessage{" +
                "index=" + index +
                ", op=" + op +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
