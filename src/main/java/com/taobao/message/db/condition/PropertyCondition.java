/*
 * Leaf condition for greenDAO queries, holding one Property, a comparison operator and a value.
 * PropertyConditionBuilder turns it into a WhereCondition and treats a null value as IS NULL
 * whatever the operator. ConditionBuilder may replace its key in place with the DAO's property of
 * the same ordinal.
 */
package com.taobao.message.db.condition;

import android.support.annotation.NonNull;

import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OperatorEnum;

import org.greenrobot.greendao.Property;

public class PropertyCondition implements Condition {
    @NonNull
    private Property key;
    @NonNull
    private OperatorEnum operator;
    private Object value;

    public PropertyCondition(@NonNull Property key,@NonNull OperatorEnum operator,Object value) {
        this.key = key;
        this.operator = operator;
        this.value = value;
    }

    @NonNull
    public Property getKey() {
        return key;
    }

    public void setKey(@NonNull Property key) {
        this.key = key;
    }

    @NonNull
    public OperatorEnum getOperator() {
        return operator;
    }

    public void setOperator(@NonNull OperatorEnum operator) {
        this.operator = operator;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    @Override
    public void addCondition(@NonNull Condition... conditions) {
        throw new IllegalStateException("not impl");
    }
}
