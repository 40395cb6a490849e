/*
 * Picks the builder for one condition node by its runtime type. AND and OR sets get set builders
 * that call back into this factory for each child, so nesting is handled recursively, and a
 * PropertyCondition gets a leaf builder.
 */
package com.taobao.message.db.condition.builder;

import android.support.annotation.NonNull;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.kit.tools.condition.AndCondition;
import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.message.kit.tools.condition.OrCondition;

class ConditionBuilderFactory {
    /**
     * 获取构建具体条件的建造者
     */
    @NonNull
    public static IConditionBuilder getConditionBuilder(Condition condition,String tableName){
        // A null condition and any unsupported Condition type both throw IllegalStateException
        // rather than yielding a builder.
        if(condition == null){
            throw new IllegalStateException("condition is null");
        }

        if(condition instanceof AndCondition){
            return new AndConditionBuilder(tableName,((AndCondition)condition).getConditions());
        }else if(condition instanceof OrCondition){
            return new OrConditionBuilder(tableName,((OrCondition)condition).getConditions());
        }else if(condition instanceof PropertyCondition){
            return new PropertyConditionBuilder((PropertyCondition) condition);
        }

        throw new IllegalStateException("condition is not supported, condition = "+ condition.toString());
    }
}
