/*
 * Feeds MakeUpManager an empty material response through onSuccess and records what it passes to
 * the panel callback. The first test keeps the list returned by getMakeUpResList and checks that
 * the callback gets that same list object, now holding only the preselected entry. The second
 * calls reset between fetching the list and the answer, and expects the answer to arrive anyway.
 * Both register the callback before onSuccess.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.MaterialDataResponse;
import com.taobao.pelrerix_opensdk.widget.beautyfilter.model.KBMakeUpTag;
import com.taobao.tblive_opensdk.widget.beautyfilter.model.KBMakeUpRes1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MakeUpManagerTest {

    /** A make-up answer without materials leaves only the preselected "no make-up" entry in the panel's list. */
    @Test
    public void emptyMaterialAnswerLeavesNoneEntry() {
        // Each onFilterUpdate call appends its list, so the size counts deliveries and each
        // element is the delivered object.
        final List<ArrayList<KBMakeUpRes1>> updates = new ArrayList<>();
        MakeUpManager manager = new MakeUpManager();
        manager.setMaterialCallback(new MakeUpManager.MaterialCallback() {
            public void onFilterUpdate(ArrayList<KBMakeUpRes1> resArrayList) { updates.add(resArrayList); }
            public void onFilterTagUpdate(List<KBMakeUpTag> mMakeUpTagList) { }
            public void onItemOnClick(KBMakeUpRes1 mSelectFilterRes, int mSelectPosition) { }
        });

        ArrayList<KBMakeUpRes1> shown = manager.getMakeUpResList();
        // A fresh MaterialDataResponse carries no materials; the other arguments are 0 and nulls,
        // which the test expects an empty answer not to need.
        manager.onSuccess(0, null, new MaterialDataResponse(), null);

        assertEquals(1, updates.size());
        // Reference equality shows the manager refills the list it handed out rather than passing
        // a new one, so a holder of the earlier reference sees the change.
        assertTrue(updates.get(0) == shown);
        assertEquals(1, shown.size());
        assertEquals("原图", updates.get(0).get(0).name);
        assertTrue(updates.get(0).get(0).choosed);
    }

    /** A make-up answer that lands after the panel was reset still reaches the panel. */
    @Test
    public void materialAnswerAfterResetReachesPanel() {
        final List<ArrayList<KBMakeUpRes1>> updates = new ArrayList<>();
        MakeUpManager manager = new MakeUpManager();
        manager.setMaterialCallback(new MakeUpManager.MaterialCallback() {
            public void onFilterUpdate(ArrayList<KBMakeUpRes1> resArrayList) { updates.add(resArrayList); }
            public void onFilterTagUpdate(List<KBMakeUpTag> mMakeUpTagList) { }
            public void onItemOnClick(KBMakeUpRes1 mSelectFilterRes, int mSelectPosition) { }
        });

        manager.getMakeUpResList();
        // reset comes between asking for the list and the answer, the order in which a panel reset
        // meets a slow request.
        manager.reset();
        manager.onSuccess(0, null, new MaterialDataResponse(), null);

        // Exactly one delivery, with the "原图" entry first, shows the reset did not drop the
        // callback.
        assertEquals(1, updates.size());
        assertEquals("原图", updates.get(0).get(0).name);
    }
}
