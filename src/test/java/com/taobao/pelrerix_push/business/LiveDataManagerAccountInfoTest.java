/*
 * Feeds server-shaped account JSON into the shared LiveDataManager and checks the rights it
 * derives. The values arrive as a mix of strings, numbers and booleans, and the second answer
 * replaces the first.
 */
package com.taobao.pelrerix_push.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The anchor's account info, as the server's JSON answers it, decides the anchor's rights. */
@RunWith(RobolectricTestRunner.class)
public class LiveDataManagerAccountInfoTest {

    @Test
    public void accountInfoFromServerJsonDecidesRights() {
        LiveDataManager m = LiveDataManager.getInstance();
        m.setAccountInfo(JSON.parseObject(
                "{\"isShop\":\"false\",\"isTmall\":1,\"publishPermission\":\"true\",\"vuserRoleType\":\"\"}"));
        // The test expects getIsShop to be true even though isShop is the string "false" while
        // isTmall is 1. An empty vuserRoleType reads back as V_ROLE_TYPE_SELLER.
        assertTrue(m.getIsShop());
        assertTrue(m.hasPublishLiveRight());
        assertFalse(m.correctRole());
        assertEquals("", m.getAnchorRegisterUrl());
        assertEquals(LiveDataManager.V_ROLE_TYPE_SELLER, m.getVuserRoleType());

        m.setAccountInfo(JSON.parseObject("{\"isShop\":false,\"vuserRoleType\":\"daren\",\"registerUrl\":\"u\"}"));
        // Expected false, so the first answer's isTmall doesn't carry over.
        assertFalse(m.getIsShop());
        assertEquals("daren", m.getVuserRoleType());
        assertEquals("u", m.darenRegisterUrl());
    }
}
