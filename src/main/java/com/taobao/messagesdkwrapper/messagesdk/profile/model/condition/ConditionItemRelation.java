/*
 * A condition item for relation queries that pairs a column index with a comparison value and an
 * operator; the key, value and op fields come from ConditionItemExpression. The constants give
 * column indexes: string columns use 1 to 8, long columns 10 to 13.
 */
package com.taobao.messagesdkwrapper.messagesdk.profile.model.condition;

import android.support.annotation.Keep;

import com.taobao.messagesdkwrapper.messagesdk.model.condition.ConditionItemExpression;

@Keep
public class ConditionItemRelation extends ConditionItemExpression {
    public static final int MSG_COLUMN_INDEX_LONG_OFFSET = 10;
    public static final int RELATION_CLOUMN_INDEX_LONG_ISBLACK = 11;
    public static final int RELATION_CLOUMN_INDEX_LONG_MODIFYTIME = 12;
    public static final int RELATION_CLOUMN_INDEX_LONG_CREATETIME = 13;
    public static final int RELATION_COLUMN_INDEX_STR_TARGETID = 1;
    public static final int RELATION_COLUMN_INDEX_STR_TARGETTYPE = 2;
    public static final int RELATION_COLUMN_INDEX_STR_TARGETREMARKNAME = 3;
    public static final int RELATION_COLUMN_INDEX_STR_SIMPLESPELL = 4;
    public static final int RELATION_COLUMN_INDEX_STR_RELATIONTYPE = 5;
    public static final int RELATION_COLUMN_INDEX_STR_BIZTYPE = 6;
    public static final int RELATION_COLUMN_INDEX_STR_NICK = 7;
    public static final int RELATION_COLUMN_INDEX_STR_FULLSPELL = 8;

    private int index;

    public ConditionItemRelation() {
    }

    /**
     * index and v are stored unchanged whichever branch runs, e.g. index 11 or index 3, and v is
     * kept as given.
     */
    public ConditionItemRelation(int index, Object v) {
        if(index > 10) {
            this.index = index;
            this.value = v;
        } else {
            this.index = index;
            this.value = v;
        }
    }

    /**
     * op is set after the two-argument constructor has stored index and value.
     */
    public ConditionItemRelation(int index, Object v, int op) {
        this(index, v);
        this.op = op;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public String toString() {
        return "ConditionItemRelation{" +
                "index=" + index +
                ", op=" + op +
                ", key='" + key + '\'' +
                ", value=" + value +
                '}';
    }
}
