/*
 * Calls ElementFactory.createNodeElement with parameter maps keyed by point names. A leaf built
 * from root, branch and leaf points keeps its leaf point and turns a non-string describe into
 * text. Incomplete or malformed maps are refused by throwing.
 */
package com.taobao.stable.probe.sdk.treelog.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.taobao.stable.probe.sdk.treelog.element.node.NodeElement;
import com.taobao.stable.probe.sdk.treelog.enums.NodeType;
import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ElementFactoryTest {

    @Test
    public void leafNodeFromItsThreePoints() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("rPoint", "chat");
        params.put("bPoint", "send");
        params.put("lPoint", "text");
        // The describe value is the Integer 7 and comes back as the string "7".
        params.put("describe", 7);
        NodeElement leaf = ElementFactory.createNodeElement(NodeType.Leaf, params);
        assertEquals(NodeType.Leaf, leaf.getNodeType());
        assertEquals("text", leaf.getLeafPoint());
        assertEquals("7", leaf.getDescribe());
    }

    @Test
    public void branchWithoutBranchPointOrExtNotAMapIsRefused() {
        Map<String, Object> params = new HashMap<>();
        params.put("rPoint", "chat");
        // The same map is reused: it is first tried as a Branch with only rPoint, then a string
        // ext is added and it is tried as a Root.
        assertRefused(NodeType.Branch, params);
        params.put("ext", "not a map");
        assertRefused(NodeType.Root, params);
    }

    /**
     * Any Exception counts as a refusal. fail() throws an AssertionError, which is an Error rather
     * than an Exception, so the catch cannot swallow a missing refusal.
     */
    private static void assertRefused(NodeType type, Map<String, Object> params) {
        try {
            ElementFactory.createNodeElement(type, params);
            fail("expected a refusal for " + type);
        } catch (Exception expected) {
            // refused
        }
    }
}
