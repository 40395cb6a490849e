/*
 * Parses a two-page workflow DSL and walks the result. The start node maps to the clip route, and
 * following its "next" action reaches the merge route. The stored kind of the edge from clipLocal
 * to merge is then read back.
 */
package com.taobao.taopai.business.bizrouter.grap;

import static org.junit.Assert.assertEquals;

import com.taobao.taopai.business.util.RouteConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The workflow DSL becomes a graph of pages at their routes, with each action's kind. */
@RunWith(RobolectricTestRunner.class)
public class WorkflowParserTest {

    @Test
    public void pagesAreLinkedByTheirActions() {
        String dsl = "{\"workflows\":[{\"id\":\"w\",\"pages\":["
                + "{\"name\":\"start\",\"actions\":[{\"name\":\"go\",\"destination\":\"clipLocal\",\"kind\":\"push\"}]},"
                + "{\"name\":\"clipLocal\",\"actions\":[{\"name\":\"next\",\"destination\":\"merge\",\"kind\":\"replace\"}]}]}]}";
        Workflow workflow = new WorkflowParser().parse(dsl).getWorkflow("w");

        // The page named start only serves as the entry: getStart yields the node that its go
        // action points at, which the assertion pins to the clip route.
        Graph.Node2<Step> clip = workflow.getStart();
        assertEquals(RouteConstants.clipUrl, clip.data.url);
        assertEquals(RouteConstants.mergeVideoUrl, workflow.nextStep(clip, "next").data.url);
        // Action kinds are looked up by page names, not by routes, and come back as the raw kind
        // string from the DSL.
        assertEquals("replace", workflow.getActionKind("clipLocal", "merge"));
    }
}
