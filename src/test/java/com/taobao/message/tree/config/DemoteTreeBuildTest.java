/*
 * Uses the fallback tree config from DemoteConstant to check two things. First, TreeImpl.build
 * turns it into a tree with the expected root, child count, parent path and computed defaults.
 * Second, ContentNodeUtil.processChanged sorts nodes whose hide value flipped into new and removed
 * lists. Each test parses the config afresh, so the node data changed in one test does not reach
 * the other.
 */
package com.taobao.message.tree.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.facade.DemoteConstant;
import com.taobao.message.tree.core.TreeImpl;
import com.taobao.message.tree.core.model.ContentNode;
import com.taobao.message.tree.task.transformer.model.NodeChanged;
import com.taobao.message.tree.util.ContentNodeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DemoteTreeBuildTest {

    /** The tree config as ConfigHelper.getTreeModel reads it (ConfigHelper waits on the SQL tree's modules). */
    private static TreeModel demoteTree() {
        // The config text is a JSON array of tree models, and only the first one is used.
        return JSON.parseArray(DemoteConstant.DEMOTE_TREE_CONFIG, TreeModel.class).get(0);
    }

    /** The fallback tree config builds a tree: root, paths, per-type computed defaults, stretch config. */
    @Test
    public void demoteConfigBuildsTree() {
        TreeModel model = demoteTree();
        TreeImpl tree = new TreeImpl("1", "test");
        // build reports success as a boolean; every lookup after this depends on it being true.
        assertTrue(tree.build(model.treeVersion, model.nodeList, model.config, model.computedDefaultList));

        assertEquals("root", tree.getRootNode().getNodeId());
        assertEquals(3, tree.getChildNodeList("header").size());
        List<String> path = new ArrayList<>();
        for (ContentNode node : tree.getPathNodeList("folder-notification")) {
            path.add(node.getNodeId());
        }
        // The path runs from the node up to the root: the folder itself, then header, then root.
        assertEquals(Arrays.asList("folder-notification", "header", "root"), path);
        // folder defaults fill only what a node lacks
        Map<String, String> computed = tree.getNode("default-list").getComputed();
        assertEquals("folder.hide.leastOne", computed.get("hide"));
        assertEquals("hide.false", tree.getNode("root").getComputed().get("hide"));
        assertTrue(tree.getNode("default-list").getConfigData().contains("demote"));
        assertFalse(ContentNodeUtil.isDynamic(tree.getNode("default-list")));
    }

    /** A node that shows again after a job is reported as new; one that hides is reported as removed. */
    @Test
    public void hideChangesMoveNodesBetweenLists() {
        TreeModel model = demoteTree();
        ContentNode shown = model.nodeList.get(0);
        ContentNode hidden = model.nodeList.get(1);
        // hide is stored as a Long: 1 marks a hidden node and 0 a shown one, as the expected new
        // and removed lists show.
        hidden.getComputedData().put("hide", 1L);
        // A snapshot of hide states taken before the flips below; processChanged compares current
        // values against it.
        Map<String, Boolean> before = ContentNodeUtil.buildHideMap(Arrays.asList(shown, hidden));
        hidden.getComputedData().put("hide", 0L);
        shown.getComputedData().put("hide", 1L);

        NodeChanged changed = new NodeChanged();
        changed.setChangedNodeList(new ArrayList<>(Arrays.asList(shown, hidden)));
        // Relative to the snapshot, shown became hidden and hidden became shown, so shown moves to
        // the removed list, hidden to the new list, and neither stays among the plain changes.
        ContentNodeUtil.processChanged(changed, before);

        assertTrue(changed.getChangedNodeList().isEmpty());
        assertEquals(Arrays.asList(hidden), changed.getNewNodeList());
        assertEquals(Arrays.asList(shown), changed.getRemoveNodeList());
    }
}
