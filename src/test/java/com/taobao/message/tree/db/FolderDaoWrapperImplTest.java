/*
 * Runs one folder through FolderDaoWrapperImpl for account acc-folders: an add, a refused second
 * add with the same folder id, an update carrying a recorded modify time, and a query by id. The
 * global app context is set before the store is created.
 */
package com.taobao.message.tree.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taobao.message.kit.util.Env;
import com.taobao.message.tree.db.orm.FolderModel;
import com.taobao.message.tree.db.orm.FolderModelKey;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tree's folder store: a folder is stored with its data map, a recorded change updates it in
 * place, and a second folder with the same id is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class FolderDaoWrapperImplTest {
    @Test
    public void folderIsStoredUpdatedAndDuplicateIdRefused() {
        Env.setGlobalAppContext(RuntimeEnvironment.getApplication());
        FolderDaoWrapperImpl store = new FolderDaoWrapperImpl("acc-folders");
        Map<String, String> data = new HashMap<>();
        data.put("name", "订阅");
        assertTrue(store.add(new FolderModel(null, "f1", data, 1L, 1L)));
        // The same folder id with different times is refused, and add reports this by returning
        // false.
        assertFalse(store.add(new FolderModel(null, "f1", data, 2L, 2L)));

        FolderModel change = new FolderModel();
        change.setFolderId("f1");
        change.setData(data);
        // Marks the modify time as changed to 5; the query below reads that value back, while the
        // name in the data map stays as first stored.
        change.recordStoreChange(FolderModelKey.MODIFY_TIME, 5L);
        assertTrue(store.update(Collections.singletonList(change)));

        FolderModel byId = new FolderModel();
        byId.setFolderId("f1");
        // A model with only the folder id set serves as the query filter.
        List<FolderModel> read = store.query(byId, 0, null);
        assertEquals(1, read.size());
        assertEquals("订阅", read.get(0).getData().get("name"));
        assertEquals(5L, read.get(0).getModifyTime());
    }
}
