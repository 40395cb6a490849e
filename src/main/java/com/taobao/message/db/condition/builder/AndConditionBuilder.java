/*
 * Joins the converted children with AND. Child conversion, null handling and the one-child case
 * come from AbsConditionSetBuilder, so this class supplies only the greenDAO and call.
 */
package com.taobao.message.db.condition.builder;

import com.taobao.message.kit.tools.condition.Condition;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

class AndConditionBuilder extends AbsConditionSetBuilder {
    public AndConditionBuilder(String tableName, List<Condition> conditions) {
        super(tableName,conditions);
    }

    @Override
    protected WhereCondition combine(QueryBuilder queryBuilder, WhereCondition condition1, WhereCondition condition2, WhereCondition... moreConditions) {
        return queryBuilder.and(condition1,condition2,moreConditions);
    }
}
