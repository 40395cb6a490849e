/*
 * Joins the converted children with OR. Like AndConditionBuilder, it inherits conversion and null
 * handling from AbsConditionSetBuilder and supplies only the greenDAO or call.
 */
package com.taobao.message.db.condition.builder;

import com.taobao.message.kit.tools.condition.Condition;

import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

class OrConditionBuilder extends AbsConditionSetBuilder {
    public OrConditionBuilder(String tableName, List<Condition> conditions) {
        super(tableName,conditions);
    }

    @Override
    protected WhereCondition combine(QueryBuilder queryBuilder, WhereCondition condition1, WhereCondition condition2, WhereCondition... moreConditions) {
        return queryBuilder.or(condition1,condition2,moreConditions);
    }
}
