/*
 * Sets the global app context and injects ChatModule dependencies, with categories off, before
 * each test. It then checks four pieces: the input transformer's panel status for two actions, and
 * the flexbox layout plugin wrapping three views. It also checks the section-sort transformer
 * ordering nodes, and initExpression registering one expression service per account and channel.
 * Transformers are fetched from ClassPool by name for account u1 and driven with SharedState
 * objects.
 */
package com.taobao.message.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.chat.component.expression.IExpressionService;
import com.taobao.message.chat.component.expression.oldcompat.ImbaExpressionService;
import com.taobao.message.chat.facade.ChatInitConfigInfo;
import com.taobao.message.chat.input.data.PanelStatus;
import com.taobao.message.container.common.layout.LayoutManager;
import com.taobao.message.container.tool.util.SizeUtil;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.kit.util.Env;
import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.inner2.ClassPool;
import com.taobao.message.lab.comfrm.inner2.SharedState;
import com.taobao.message.lab.comfrm.inner2.Transformer;
import com.taobao.message.launcher.utils.ChannelHelper;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.core.model.NodeImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The chat module's start: its input parts, flex layout, page parts and the channel's expression service. */
@RunWith(RobolectricTestRunner.class)
public class ChatModuleTest {

    @Before
    public void start() {
        // the app's init hands the message kit the application (MessageSdkInit) before the chat starts
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        // Runs before every test, so each one starts with dependencies injected again, built with
        // enableCategory(false).
        ChatModule.injectDependencies(new ChatInitConfigInfo.Builder().enableCategory(false).build());
    }

    @Test
    public void inputPanelOpensOnItsEntryAndCollapses() {
        // Looked up by its name for account u1.
        Transformer input = ClassPool.instance().getInstance("transformer.message.chat.input", Transformer.class, "u1", false);
        // The tap starts from an empty SharedState, and the collapse below starts from the state
        // the tap returned, so the two actions chain.
        SharedState open = input.transform(new Action.Build("panelEntryTap").build(), new SharedState());
        // -1 is the fallback when panelStatus is absent, and it would fail the comparison with
        // EXT_PANEL_ON.
        assertEquals(PanelStatus.EXT_PANEL_ON, (int) open.getRuntimeData("panelStatus", Integer.class, -1));
        SharedState closed = input.transform(new Action.Build("actionCollapsePanel").build(), open);
        assertEquals(PanelStatus.COLLAPSE, (int) closed.getRuntimeData("panelStatus", Integer.class, -1));
    }

    @Test
    public void flexboxLayoutWrapsItemsIntoTheNextLine() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        // items of 300 and 100 units of the 750-unit design width: two fit in a line
        String config = "{\"container\":{\"flexDirection\":\"row\",\"flexWrap\":\"wrap\"},\"item\":{\"width\":\"300\",\"height\":\"100\"}}";
        View first = new View(parent.getContext());
        View second = new View(parent.getContext());
        View third = new View(parent.getContext());
        for (View v : Arrays.asList(first, second, third)) {
            // Every view goes through the flexbox plugin with the same config, so all three items
            // share one size.
            LayoutManager.instance().getLayoutPlugin("flexbox").addView(config, v, parent);
        }
        // The parent is measured as an exact square at the screen width, which the design units
        // are scaled against.
        int width = SizeUtil.Companion.getScreenWidth();
        parent.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY));
        parent.layout(0, 0, width, width);
        // Worked case: two items take 300 + 300 = 600 of 750 units, and a third would make 900. So
        // second sits right of first on the same row, and third starts a new row at the left edge,
        // under first.
        assertEquals(first.getRight(), second.getLeft());
        assertEquals(first.getTop(), second.getTop());
        assertEquals(0, third.getLeft());
        assertEquals(first.getBottom(), third.getTop());
    }

    @Test
    public void categoryListPutsSticksFirstThenNewest() {
        // Only this test calls initModule for u1 before its transformer lookup.
        ChatModule.initModule("u1");
        Transformer sort = ClassPool.instance().getInstance("transformer.message.category.sectionSort", Transformer.class, "u1", false);
        // Sort keys are 100, 200 and 50. The stick node has the lowest key yet is expected first,
        // then recent (200) before old (100). So stick outranks the key, and keys run from high to
        // low.
        ContentNode old = node("old", false, 100);
        ContentNode recent = node("recent", false, 200);
        ContentNode stick = node("stick", true, 50);
        // Nodes go in under "nodes" in the order old, recent, stick; the updateOriginal action
        // yields the sorted list, which is read back under the same key.
        SharedState state = new SharedState().updateRuntimeData(Collections.<String, Object>singletonMap("nodes", Arrays.asList(old, recent, stick)));
        List sorted = sort.transform(new Action.Build("action.frm.std.updateOriginal").build(), state).getRuntimeData("nodes", List.class, null);
        assertEquals(Arrays.asList(stick, recent, old), sorted);
    }

    @Test
    public void expressionServiceOfTheChannelIsRegisteredOnce() {
        // ChannelHelper is set to know only the imba channel before initExpression runs.
        ChannelHelper.getInstance().init(Collections.singletonList("imba"));
        ChatModule.initExpression("u1", "imba");
        IExpressionService service = DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, "u1", "imba");
        assertTrue(service instanceof ImbaExpressionService);
        // A second initExpression for the same account and channel must leave the first instance
        // in place, which assertSame checks by identity.
        ChatModule.initExpression("u1", "imba");
        assertSame(service, DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, "u1", "imba"));
    }

    /**
     * Builds a node whose computed data holds the stick flag and sort key that the sort is
     * expected to use.
     */
    private static ContentNode node(String id, boolean stick, long sortKey) {
        NodeImpl node = new NodeImpl();
        node.setNodeId(id);
        Map<String, Object> computed = new HashMap<>();
        computed.put("stick", stick);
        computed.put("sortKey", sortKey);
        node.setComputedData(computed);
        return node;
    }
}
