/*
 * Translates one PropertyCondition into a greenDAO WhereCondition by calling the Property method
 * that matches its operator.
 */
package com.taobao.message.db.condition.builder;

import android.support.annotation.NonNull;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.kit.tools.condition.OperatorEnum;
import com.taobao.message.kit.util.Env;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PropertyConditionBuilder implements IConditionBuilder {
    private PropertyCondition condition;

    /**
     * 构造函数
     */
    public PropertyConditionBuilder(PropertyCondition condition){
        this.condition = condition;
    }

    @Override
    public WhereCondition transfer(@NonNull QueryBuilder queryBuilder) {
        // This check runs before the operator is read, so a null value gives IS NULL even for
        // NOT_EQUAL or LIKE.
        if(condition.getValue() == null){
            return condition.getKey().isNull();
        }
        if(OperatorEnum.EQUAL.equals(condition.getOperator())){
            return condition.getKey().eq(condition.getValue());
        }else if(OperatorEnum.GREATER.equals(condition.getOperator())){
            return condition.getKey().gt(condition.getValue());
        }else if(OperatorEnum.LESS.equals(condition.getOperator())){
            return condition.getKey().lt(condition.getValue());
        }else if(OperatorEnum.NOT_EQUAL.equals(condition.getOperator())){
            return condition.getKey().notEq(condition.getValue());
        }else if(OperatorEnum.LIKE.equals(condition.getOperator())){
            // A String goes straight to LIKE. Other types throw in debug builds; in release builds
            // they fall back to toString, and the method returns null if that fails. The set
            // builders then drop that null, or void the whole set when it is one of the first two
            // children.
            Object value = condition.getValue();
            if (value instanceof String){
                return condition.getKey().like((String)condition.getValue());
            }else if (Env.isDebug()){
                throw new RuntimeException("LIKE error : "+value);
            }else{
                try {
                    return condition.getKey().like(condition.getValue().toString());
                }catch (Exception e){
                    return null;//not return crash;
                }
            }
        }else {
            // Every operator not matched above is treated as IN, so the value must be a List or
            // the cast throws ClassCastException.
            return condition.getKey().in((List<?>) condition.getValue());
        }
    }
}
