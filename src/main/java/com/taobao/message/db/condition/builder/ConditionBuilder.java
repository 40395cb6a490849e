/*
 * Entry point that applies a condition tree to a greenDAO QueryBuilder. The factory picks a
 * builder for the root, whose transfer converts the whole tree to one WhereCondition, and that is
 * added as a where clause.
 */
package com.taobao.message.db.condition.builder;

import android.support.annotation.NonNull;

import com.taobao.message.db.condition.PropertyCondition;
import com.taobao.message.kit.tools.condition.Condition;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class ConditionBuilder {

    /**
     * 构建条件
     */
    public static void build(@NonNull AbstractDao target, @NonNull QueryBuilder queryBuilder, @NonNull Condition condition, String tableName){
        WhereCondition whereCondition = ConditionBuilderFactory.getConditionBuilder(condition,tableName).transfer(queryBuilder);
        // A null result, such as one from an empty AND/OR set, leaves the query builder untouched.
        if (whereCondition!=null){
            queryBuilder.where(getCondition(target,whereCondition));
        }
    }

    private static WhereCondition getCondition(AbstractDao target, WhereCondition condition){
        if(condition instanceof PropertyCondition){

            PropertyCondition propCondition = (PropertyCondition)condition;

            // Swaps the key for the target DAO's property with the same ordinal and writes it back
            // into the condition object, so the change persists after this call.
            Property property = getProperty(target, propCondition.getKey());

            propCondition.setKey(property);
        }
        return condition;
    }

    public static Property getProperty(AbstractDao target,Property key){
        Property[] properties = target.getProperties();
        // key.ordinal must be below the number of the DAO's properties, or the array access throws
        // ArrayIndexOutOfBoundsException.
        return properties[key.ordinal];
    }
}
