/*
 * Checks that NonNewFActionPerform.accept parses the liveFm object from its context JSON into an
 * FResultModel and appends it to the pendingFaces list of the FaceInfoPool singleton when the
 * first operand holds a numeric live id, and that a non-numeric id adds nothing.
 */
package com.alibaba.security.lrc.vm.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.security.client.smart.core.wukong.model.Operand;
import com.alibaba.security.lrc.service.build.FaceInfoPool;
import com.alibaba.security.lrc.vm.model.FResultModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class NonNewFActionPerformTest {

    /**
     * One operand holding the live id, in a mutable ArrayList to match the ArrayList the action
     * takes.
     */
    private static ArrayList<Operand> liveId(String value) {
        Operand operand = new Operand();
        operand.setValue(value);
        return new ArrayList<>(Collections.singletonList(operand));
    }

    @Test
    public void firedRuleQueuesTheOldFaceInTheSharedPool() {
        FaceInfoPool pool = FaceInfoPool.getInstance();
        // The pool is a singleton shared with other tests, so its list is cleared first and the
        // size checks count only this test's entry.
        pool.pendingFaces.clear();
        NonNewFActionPerform action = new NonNewFActionPerform(RuntimeEnvironment.getApplication());

        action.accept("rule", "{\"liveFm\":{\"width\":64,\"height\":48}}", liveId("42"));

        assertEquals(1, pool.pendingFaces.size());
        // The element is cast to FResultModel to read width; 64 comes straight from the liveFm
        // JSON.
        assertEquals(64, ((FResultModel) pool.pendingFaces.get(0)).width);
    }

    @Test
    public void nonNumericLiveIdLeavesThePoolAlone() {
        FaceInfoPool pool = FaceInfoPool.getInstance();
        pool.pendingFaces.clear();

        // "live-42" does not parse as a number, and the action is expected to return quietly
        // without throwing or queueing anything.
        new NonNewFActionPerform(RuntimeEnvironment.getApplication())
                .accept("rule", "{\"liveFm\":{\"width\":64}}", liveId("live-42"));

        assertTrue(pool.pendingFaces.isEmpty());
    }
}
