/*
 * Stores association-input configs through MPAssociationInputConfigDaoHelper and reads them back.
 * A store is scoped by the user and biz type given to the helper, and a second insert for the same
 * target replaces the first rather than adding a row.
 */
package com.taobao.message.uibiz.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.taobao.message.kit.util.Env;
import com.taobao.message.uibiz.chat.associateinput.model.MPAssociationInputConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A shop's stored config is found again under its biz type, and a second store replaces the first. */
@RunWith(RobolectricTestRunner.class)
public class MPAssociationInputConfigDaoHelperTest {

    /**
     * Builds a config for target shop1 with a request interval of 30000. Only the enable flag and
     * the last request time differ between calls, which lets the test tell which of the two
     * inserts survived.
     */
    private static MPAssociationInputConfig config(boolean enable, long time) {
        MPAssociationInputConfig c = new MPAssociationInputConfig();
        c.setTargetId("shop1");
        c.setEnable(enable);
        c.setRequestInterval(30000);
        c.setLastRequestTime(time);
        return c;
    }

    @Test
    public void configIsKeptOncePerShopAndBizType() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        MPAssociationInputConfigDaoHelper store = new MPAssociationInputConfigDaoHelper("assoc-user", "im_bc");
        store.insertConfig(config(true, 1000));
        store.insertConfig(config(false, 2000));

        MPAssociationInputConfig found = store.queryConfig("shop1");
        assertFalse(found.isEnable());
        assertEquals(2000, found.getLastRequestTime());
        // One config from queryConfigs, called with an argument of 10, after two inserts for shop1
        // shows that the second insert replaced the first.
        assertEquals(1, store.queryConfigs(10).size());
        assertNull(new MPAssociationInputConfigDaoHelper("assoc-user", "im_cc").queryConfig("shop1"));
    }
}
