/*
 * Checks that the parser turns a store list JSON array into ExpressionPkg entries owned by the
 * user id given to its constructor. For the first item, emoticonDO id 42 becomes shop id 42 and
 * roam id shop_42. Its description comes from the description field, not the empty desc field. The
 * shop status is taken from the item's visible and purchased flags.
 */
package com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.expressionpkgs.remote.jdy;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSON;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.base.domain.model.ExpressionPkg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The expression store's package list answer read into the user's packages. */
@RunWith(RobolectricTestRunner.class)
public class ExpressionPkgListApiParserTest {

    @Test
    public void storeItemsBecomePackagesOfTheUserWithTheirShopStatus() {
        // The first item sets both visible and purchased to 1. The second sets visible to 0 and
        // purchased to 1, and has only an id and a title.
        List<ExpressionPkg> pkgs = new ExpressionPkgListApiParser("u1").parse(JSON.parseArray(
                "[{\"visible\":1,\"purchased\":1,\"emoticonDO\":{\"id\":42,\"title\":\"Cats\","
                        + "\"desc\":\"\",\"description\":\"cat faces\",\"gmtCreate\":\"2020\"}},"
                        + "{\"visible\":0,\"purchased\":1,\"emoticonDO\":{\"id\":7,\"title\":\"Dogs\"}}]"));

        assertEquals(2, pkgs.size());
        ExpressionPkg cats = pkgs.get(0);
        assertEquals("u1", cats.getUserId());
        assertEquals("shop_42", cats.getRoamId());
        assertEquals(Long.valueOf(42), cats.getShopId());
        assertEquals("cat faces", cats.getDescription());
        // With both flags at 1 the visible status is chosen. With visible at 0 the second item
        // falls to the purchased status.
        assertEquals(Integer.valueOf(ExpressionPkg.STATUS_VISIBLE), cats.getShopStatus());
        assertEquals(Integer.valueOf(ExpressionPkg.STATUS_PURCHASED), pkgs.get(1).getShopStatus());
    }
}
