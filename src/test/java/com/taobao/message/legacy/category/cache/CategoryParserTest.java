/*
 * Checks that CategoryParser.parse drops a folder entry whose context has no object, while still
 * returning the other entries of the same stored JSON array.
 */
package com.taobao.message.legacy.category.cache;

import static org.junit.Assert.assertEquals;

import com.taobao.message.legacy.category.model.CategoryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The stored conversation list: a folder entry without its object is skipped, the rest still load. */
@RunWith(RobolectricTestRunner.class)
public class CategoryParserTest {

    @Test
    public void folderWithoutObjectIsSkippedAndTheRestIsKept() {
        // Entry "a" is a folder without an object and entry "b" is a folder with one, so only "b"
        // should survive the parse.
        String stored = "["
                + "{\"actionUrl\":\"a\",\"context\":{\"nodeId\":\"1\",\"type\":\"folder\"}},"
                + "{\"actionUrl\":\"b\",\"context\":{\"nodeId\":\"2\",\"type\":\"folder\",\"object\":{\"folderId\":\"f2\"}}}"
                + "]";
        List<CategoryModel> list = CategoryParser.parse(stored);
        assertEquals(1, list.size());
        assertEquals("b", list.get(0).actionUrl);
    }
}
