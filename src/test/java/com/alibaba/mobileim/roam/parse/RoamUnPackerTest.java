/*
 * Tests RoamUnPacker.unpackDir on a directory JSON list: an entry whose pid is "shop_1" and which
 * has no shop id field is dropped, and the entries after it are kept.
 */
package com.alibaba.mobileim.roam.parse;

import static org.junit.Assert.assertEquals;

import com.taobao.message.chat.component.expression.oldwangxin.roam.bean.RoamPackageList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoamUnPackerTest {

    @Test
    public void aShopPackageWithoutShopIdLeavesTheRestOfTheDirectory() {
        // Two entries go in and one comes out, so the shop entry is skipped instead of aborting
        // the rest of the list.
        RoamPackageList dir = new RoamUnPacker().unpackDir(
                "{\"list\":[{\"pid\":\"shop_1\",\"pname\":\"shop\"},{\"pid\":\"custom_default\",\"pname\":\"mine\"}]}");
        assertEquals(1, dir.list.size());
        assertEquals("custom_default", dir.list.get(0).getRoamId());
    }
}
