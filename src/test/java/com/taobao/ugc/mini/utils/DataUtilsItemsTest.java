package com.taobao.ugc.mini.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.ugc.mini.viewmodel.data.Item;

import org.junit.Test;

import java.util.List;

/** Shared goods read from the picker's JSON: picture from picUrl, a missing sourceID is 0, and the same goods (by id) can be taken out of the list. */
public class DataUtilsItemsTest {

    @Test
    public void itemsAreReadAndFoundAgainById() {
        List<Item> items = DataUtils.parseItems(
                "[{\"id\":\"11\",\"picUrl\":\"http://p/1.jpg\",\"price\":\"9.9\",\"title\":\"cup\",\"sourceID\":2},"
                        + "{\"id\":\"12\",\"title\":\"pen\"}]");

        assertEquals(2, items.size());
        assertEquals("http://p/1.jpg", items.get(0).pic);
        assertEquals(2, items.get(0).sourceId);
        assertEquals(0, items.get(1).sourceId);

        Item tapped = Utils.parseJson2Items("[{\"id\":\"12\"}]").get(0);
        assertTrue(items.remove(tapped));
        assertEquals("cup", items.get(0).title);
        assertTrue(DataUtils.parseItems(null).isEmpty());
    }
}
