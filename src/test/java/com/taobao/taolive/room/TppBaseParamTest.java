/*
 * Checks how TppBaseParam.genTppBaseParam merges values set on it with values from the global
 * UserAccountAdapter. The adapter sits in a static slot, so tearDown clears it after each test.
 */
package com.taobao.taolive.room;

import static org.junit.Assert.assertEquals;

import com.gardelix.adapter.UserAccountAdapter;

import java.util.HashMap;
import org.junit.After;
import org.junit.Test;

public class TppBaseParamTest {
    @After
    public void tearDown() {
        UserAccountAdapter.setAdapter(null);
    }

    @Test
    public void adapterValuesOverwriteSetOnesAndMapStaysLive() {
        TppBaseParam p = new TppBaseParam();
        p.setParams("a", "1");
        p.setParams("b", "2");
        assertEquals(2, p.genTppBaseParam("s").size()); // no adapter: the set values alone
        // The adapter answers key a with the scene it is given, so the result shows both the
        // override and the argument.
        UserAccountAdapter.setAdapter(new UserAccountAdapter.IUserAccount() {
            public HashMap<String, String> getTppParams(String nodeScenes) {
                HashMap<String, String> m = new HashMap<>();
                m.put("a", nodeScenes);
                return m;
            }

            public long getCurrentTime() {
                return 0;
            }
        });
        HashMap<String, String> out = p.genTppBaseParam("scene");
        assertEquals("scene", out.get("a"));
        // b is not in the adapter's map, so the value set earlier survives.
        assertEquals("2", out.get("b"));
        out.put("c", "3");
        // c was put into the returned map, and the next call still has it, so the returned map is
        // the one the object keeps.
        assertEquals("3", p.genTppBaseParam("x").get("c"));
    }
}
