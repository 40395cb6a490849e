/*
 * Checks RoamMerger.different with a null local list: the whole remote list, here one package,
 * must be returned under the ADD key.
 */
package com.taobao.message.chat.component.expression.oldwangxin.roam.parse;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

/**
 * Plain JUnit with no Robolectric runner, since only plain model objects are involved.
 */
public class RoamMergerTest {

    @Test
    public void withNoLocalListEveryRemotePackageIsAdded() {
        ExpressionPkg pkg = new ExpressionPkg();
        pkg.setRoamId("custom_default");
        List<ExpressionPkg> remote = Collections.singletonList(pkg);
        assertEquals(remote, new RoamMerger().different(null, remote).get(IRoamMerge.DiffKey.ADD));
    }
}
