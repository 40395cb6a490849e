/*
 * Checks that deleting by package removes an expression stored under that package id. One
 * expression with pid 5 is inserted for an identity and queried back to confirm one row. Then
 * deleteAllExpressionByPackageId runs with a package carrying only pid 5, and the same query must
 * return nothing.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.kit.util.Env;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The expressions kept per package in the account's database. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionMainDalTest {

    @Test
    public void deletingAllOfAPackageRemovesItsExpressions() {
        // Set first because the DAL reaches the app context through Env.
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        String identity = "expression-dal-test";
        Expression expression = new Expression();
        expression.setPid(5L);
        expression.setName("smile");
        expression.setMd5("md5-smile");
        expression.setModifyTime(1L);
        expression.setStatus(2);
        ExpressionMainDal dal = new ExpressionMainDal();
        dal.insertExpressionList(identity, Collections.singletonList(expression));
        // Confirms the insert landed, so the later zero can only come from the delete.
        assertEquals(1, dal.queryExpressionByPackageId(identity, 5L, false).size());

        ExpressionPkg pkg = new ExpressionPkg();
        pkg.setPid(5L);
        // Only the pid is set on this package, so the delete is tested on the package id alone.
        dal.deleteAllExpressionByPackageId(identity, pkg);

        assertEquals(0, dal.queryExpressionByPackageId(identity, 5L, false).size());
    }
}
