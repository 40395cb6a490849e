/*
 * Shared base for AND and OR sets. It converts each child condition through
 * ConditionBuilderFactory, which recurses into nested sets, and passes the results to combine,
 * which each subclass implements with the matching QueryBuilder call. A single child is returned
 * as its own converted condition, and an empty list yields null.
 */
package com.taobao.message.db.condition.builder;

import android.support.annotation.NonNull;

import com.taobao.message.kit.tools.condition.Condition;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * abstract of condition set
 * 
 */
abstract class AbsConditionSetBuilder implements IConditionBuilder{
    protected String tableName;
    protected List<Condition> conditions;
    public AbsConditionSetBuilder(String tableName,List<Condition> conditions){
        this.tableName = tableName;
        this.conditions = conditions;
    }

    protected abstract WhereCondition combine(QueryBuilder queryBuilder,WhereCondition condition1,WhereCondition condition2,WhereCondition ...moreConditions);

    @Override
    public WhereCondition transfer(@NonNull QueryBuilder queryBuilder) {
        // conditions must be non-null, since size() is called on it directly. greenDAO's and/or
        // take two fixed conditions plus varargs, which is why the first two children are split
        // out.
        if(conditions.size() >= 2){
            WhereCondition condition1 = ConditionBuilderFactory.getConditionBuilder(conditions.get(0),tableName).transfer(queryBuilder);
            WhereCondition condition2 = ConditionBuilderFactory.getConditionBuilder(conditions.get(1),tableName).transfer(queryBuilder);
            // If either of the first two children converts to null the whole set is dropped, while
            // nulls among later children are only skipped.
            if(condition1 == null || condition2 == null){
                return null;
            }
            int index = 0;
            WhereCondition[] conditionsV2 = new WhereCondition[0];
            if(conditions.size() > 2){
                conditionsV2 = new WhereCondition[conditions.size() - 2];
                for(int i = 2; i < conditions.size(); ++i){
                    WhereCondition condition = ConditionBuilderFactory.getConditionBuilder(conditions.get(i),tableName).transfer(queryBuilder);
                    if(condition != null) {
                        conditionsV2[index++] = condition;
                    }
                }
                // Trims the unused tail left by skipped children. Example: with five children
                // where the fourth converts to null, 2 of 3 slots are filled, index ends at 2 and
                // the array is cut to length 2.
                conditionsV2 = Arrays.copyOf(conditionsV2, index);
            }

            return combine(queryBuilder,condition1,condition2,conditionsV2);
        }else if(conditions.size() == 1){
            return ConditionBuilderFactory.getConditionBuilder(conditions.get(0),tableName).transfer(queryBuilder);
        }
        return null;
    }
}
