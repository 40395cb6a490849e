/*
 * Uses two singletons. daiComputer of TBMsgService must call its completion callback both for a
 * root name with no configuration and for a configured one. TreeLogNodeService builds a root,
 * branch and leaf chain and refuses a duplicate leaf.
 */
package com.taobao.stable.probe.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.node.RootNode;
import com.taobao.stable.probe.sdk.treelog.service.impl.TreeLogNodeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The message probe's DAI step ends (its observer is told) for configured and unconfigured roots; leaves hang under branches once. */
@RunWith(RobolectricTestRunner.class)
public class TBMsgServiceTest {
    @Test
    public void daiOfUnconfiguredRootCompletesAtOnce() {
        final int[] completed = {0};
        // The counter is checked immediately after the call, so the unconfigured root must
        // complete before daiComputer returns.
        TBMsgService.getInstance().daiComputer(new RootNode(new NodeElement("NoSuchRoot")), () -> completed[0]++);
        assertEquals(1, completed[0]);
    }

    @Test
    public void daiOfConfiguredRootCompletesAfterReports() throws Exception {
        CountDownLatch done = new CountDownLatch(1);
        // The latch allows completion on another thread. await returns false after five seconds,
        // which fails the test.
        TBMsgService.getInstance().daiComputer(new RootNode(new NodeElement("Message_Flow")), done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void leafNodeIsKeptOnceUnderItsBranch() throws Exception {
        TreeLogNodeService nodes = TreeLogNodeService.getInstance();
        // Each NodeElement constructor adds one more point: root, then root and branch, then all
        // three. The lookup chain that follows walks the same path.
        nodes.createRootNode(new NodeElement("T1"));
        nodes.createBranchNode(new NodeElement("T1", "b"));
        nodes.createLeafNode(new NodeElement("T1", "b", "l"));
        assertEquals("l", nodes.getRootNode("T1").getBranchNode("b").getLeafNode("l").lPoint);
        try {
            // The service is a singleton holding the first leaf, so this second leaf with the same
            // points meets the one created above.
            nodes.createLeafNode(new NodeElement("T1", "b", "l"));
            fail("a second leaf of the same point is refused");
        } catch (Exception expected) {
        }
    }
}
