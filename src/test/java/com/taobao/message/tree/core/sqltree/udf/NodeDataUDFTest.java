package com.taobao.message.tree.core.sqltree.udf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.taobao.message.tree.ModuleManager;
import com.taobao.message.tree.core.sqltree.NodeDataManager;
import com.taobao.message.tree.core.sqltree.NodeDataManagerImpl;

import org.junit.Test;

/**
 * The tree's SQL functions over node data: dict() registers a JSON object and hands back its
 * handle, put/get read and write a key through the handle; an unknown handle or key gives the
 * default.
 */
public class NodeDataUDFTest {
    @Test
    public void dictHandleIsReadAndWrittenThroughUDFs() {
        String tree = "udf-tree";
        ModuleManager.getInstance().register(NodeDataManager.class, tree, new NodeDataManagerImpl());

        long ptr = new DictUDF(tree).callback(new String[]{"{\"title\":\"店铺\",\"unread\":3}"}).longValue;
        assertNotEquals(-1L, ptr);
        String handle = String.valueOf(ptr);
        GetTextUDF getText = new GetTextUDF(tree);
        assertEquals("店铺", getText.callback(new String[]{handle, "title"}).stringValue);

        new PutTextUDF(tree).callback(new String[]{handle, "title", "官方"});
        assertEquals("官方", getText.callback(new String[]{handle, "title"}).stringValue);
        assertEquals(3L, new GetIntegerUDF(tree).callback(new String[]{handle, "unread"}).longValue);

        assertEquals("none", getText.callback(new String[]{handle, "missing", "none"}).stringValue);
        assertEquals("none", getText.callback(new String[]{"999", "title", "none"}).stringValue);
    }
}
