/*
 * Checks AppInfoCenter.queryAppInfo against a fake TriverDBProxy that records every SQL string and
 * always returns one row. A version mismatch gives null after one query whose quote is escaped, a
 * later "*" lookup is answered without a second query, and the caller receives a different object
 * from the stored row.
 */
package com.alibaba.triver.center.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.ariver.kernel.common.RVProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppInfoCenterTest {

    @Test
    public void otherVersionMissesButStaysCachedAndCallersGetCopies() {
        final AppInfoDao row = new AppInfoDao();
        // The apostrophe tests quoting: it'app must appear doubled as it''app inside the SQL
        // string.
        row.appId = "it'app";
        row.version = "1.0";
        final List<String> sqls = new ArrayList<>();
        RVProxy.set(TriverDBProxy.class, new TriverDBProxy() {
            public boolean isReady() { return true; }
            public Map<String, AppInfoDao> querySQL(String sql) { sqls.add(sql); return Collections.singletonMap(row.appId, row); }
            public void execSQL(String sql) { }
            public void insertOrUpdate(AppInfoDao info) { }
        });
        AppInfoCenter center = AppInfoCenter.getInstance();

        assertNull(center.queryAppInfo("it'app", "2.0"));
        assertTrue(sqls.get(0).contains("appId='it''app' AND version='2.0'"));

        AppInfoDao any = center.queryAppInfo("it'app", "*");
        // Still one SQL string: the row fetched during the 2.0 miss was kept and matches "*".
        assertEquals(1, sqls.size());
        assertEquals("1.0", any.version);
        assertNotSame(row, any);
    }
}
