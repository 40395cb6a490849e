/*
 * Query condition on one group-member column, where index picks the column from the six constants
 * below and op comes from the inherited expression. The constructors fill the inherited fields:
 * the comparand passed as key is stored in value, and op is set only by the three-argument form.
 */
package com.taobao.messagesdkwrapper.messagesdk.group.model.condition;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

import java.io.Serializable;

@Keep
public class ConditionItemGroupMember extends ConditionItemExpression implements Serializable {
    /**
     * Column selectors passed as index, numbered one to six; zero, the default from the
     * no-argument constructor, is not among them.
     */
    public static final int GROUPMEMBER_COLUMN_INDEX_GROUPID     = 1;
    public static final int GROUPMEMBER_COLUMN_INDEX_NICKNAME    = 2;
    public static final int GROUPMEMBER_COLUMN_INDEX_GROUPROLE   = 3;
    public static final int GROUPMEMBER_COLUMN_INDEX_TARGETID    = 4;
    public static final int GROUPMEMBER_COLUMN_INDEX_ACCOUNTTYPE = 5;
    public static final int GROUPMEMBER_COLUMN_INDEX_DISPLAYNAME = 6;

    private int index;

    public ConditionItemGroupMember() {
    }

    /**
     * The second argument is stored in the inherited value field, not in key, so key keeps
     * whatever the parent gives it.
     */
    public ConditionItemGroupMember(int index, Object key) {
        this.index = index;
        this.value = key;
    }

    /**
     * Delegates to the two-argument constructor first, then sets op.
     */
    public ConditionItemGroupMember(int index, Object key, int op) {
        this(index, key);
        this.op = op;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "ConditionItemGroupMember{" +
                "index=" + index +
                ", op=" + op +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
