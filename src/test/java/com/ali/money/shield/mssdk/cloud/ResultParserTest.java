/*
 * Parses JSON replies as the risk check receives them. parseScanResult turns a cloud scan reply
 * into one AppVirusScanInfo per app result, and parseConfiguration turns the config reply into a
 * KgbConfiguration. The tests pin how bad input is handled: a null reply gives null, a reply
 * without gid gives an empty list, and a missing key stops parsing at that point while keeping
 * what was read before it.
 */
package com.ali.money.shield.mssdk.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ali.money.shield.mssdk.bean.AppVirusScanInfo;
import com.ali.money.shield.mssdk.bean.KgbConfiguration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The cloud scan reply and the sms config reply as the risk check reads them. */
@RunWith(RobolectricTestRunner.class)
public class ResultParserTest {

    @Test
    public void scanReplyMarksUnsafeAppsAsVirus() throws Exception {
        // Single quotes and unquoted keys are accepted by org.json's lenient parser. Only the
        // UNSAFE entry carries virusInfo and extraInfos.
        JSONObject reply = new JSONObject("{gid:'g1',appResults:["
                + "{id:'com.bad',resultCode:'UNSAFE',virusInfo:{type:'9',level:'3',name:'Fake',desc:'d'},"
                + " extraInfos:{ctu:'1',official:'x,com.good'}},"
                + "{id:'com.ok',resultCode:'SAFE'},{id:'com.what',resultCode:'NEW_CODE'}]}");
        List<AppVirusScanInfo> apps = ResultParser.parseScanResult(reply);
        assertEquals(3, apps.size());
        AppVirusScanInfo bad = apps.get(0);
        assertEquals("com.bad", bad.pkgName);
        assertTrue(bad.isVirus);
        assertEquals(9, bad.virusType);
        assertEquals(3, bad.virusLevel);
        // ctu '1' reads as true.
        assertTrue(bad.isCtu);
        // official 'x,com.good' gives com.good, the text after the comma.
        assertEquals("com.good", bad.genuinePkgName);
        assertFalse(apps.get(1).isVirus);
        // An unknown resultCode such as NEW_CODE is not counted as a virus.
        assertFalse(apps.get(2).isVirus);
    }

    @Test
    public void scanReplyWithoutGidOrInputGivesNothing() throws Exception {
        assertNull(ResultParser.parseScanResult(null));
        // Without gid the list is empty, even though appResults holds an entry.
        assertTrue(ResultParser.parseScanResult(new JSONObject("{appResults:[{id:'a'}]}")).isEmpty());
    }

    @Test
    public void virusInfoMissingAKeyStopsAtThatEntry() throws Exception {
        JSONObject reply = new JSONObject("{gid:'g',appResults:[{id:'a',resultCode:'SAFE'},"
                + "{id:'b',resultCode:'UNSAFE',virusInfo:{type:'1'}},{id:'c'}]}");
        List<AppVirusScanInfo> apps = ResultParser.parseScanResult(reply);
        // Entry b's virusInfo lacks level, name and desc, so b is dropped and parsing goes no
        // further: c is not in the list either, leaving only a.
        assertEquals(1, apps.size());
        assertEquals("a", apps.get(0).pkgName);
    }

    @Test
    public void configKeepsFieldsReadBeforeAMissingKey() throws Exception {
        KgbConfiguration full = ResultParser.parseConfiguration(new JSONObject(
                "{feature:5,phishingTargets:['t'],urlWhiteList:['w1','w2']}"));
        assertEquals(5, full.feature);
        assertEquals(2, full.urlWhiteList.size());
        // With every key present, fullScanInterval is 604800000 ms (7 × 24 × 3600 × 1000).
        assertEquals(604800000L, full.fullScanInterval);

        KgbConfiguration partial = ResultParser.parseConfiguration(new JSONObject(
                "{feature:7,phishingTargets:['t']}"));
        assertEquals(7, partial.feature);
        assertEquals(1, partial.phishingTargets.size());
        // urlWhiteList is missing, so parsing stops there. The list stays null and
        // fullScanInterval keeps its default of 0, while feature and phishingTargets, read
        // earlier, stay set.
        assertNull(partial.urlWhiteList);
        assertEquals(0L, partial.fullScanInterval);
    }
}
