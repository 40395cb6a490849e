package com.ali.money.shield.mssdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The scan-record store. Its database, table and column names are hidden in the first commit (read
 * as ""), so the database cannot be opened: the query logs that and answers with an empty list.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVirusDaoTest {

    private final AppVirusDao dao = AppVirusDao.getInstance(RuntimeEnvironment.getApplication());

    @After
    public void tearDown() {
        dao.close();
    }

    @Test
    public void queryOfAStoreThatCannotOpenGivesAnEmptyList() {
        assertTrue(dao.queryAllScanInfos().isEmpty());
    }

    @Test
    public void emptyInputsAreNotWritten() {
        assertEquals(-1L, dao.insertScanInfo(null));
        assertFalse(dao.saveScanInfoMap(null));
        assertFalse(dao.saveScanInfoMap(Collections.<String, AppVirusScanInfo>emptyMap()));
    }
}
