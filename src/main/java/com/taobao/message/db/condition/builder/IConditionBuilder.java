/*
 * Converts one condition node into a greenDAO WhereCondition, or returns null when the node yields
 * no condition.
 */
package com.taobao.message.db.condition.builder;

import android.support.annotation.NonNull;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

interface IConditionBuilder{

    WhereCondition transfer(@NonNull QueryBuilder queryBuilder);
}
