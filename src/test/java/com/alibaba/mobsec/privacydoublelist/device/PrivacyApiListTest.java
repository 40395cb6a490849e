/*
 * Tests PrivacyApiList. The built-in argument rule for SensorManager.getDefaultSensor(int) matches
 * a call by the string form of its argument. loadSensitiveApis replaces the sensitive API set with
 * a pushed JSON array, and malformed text leaves the set empty.
 */
package com.alibaba.mobsec.privacydoublelist.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.wireless.security.aopsdk.Invocation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Which hooked privacy calls count as sensitive: argument rules and the list pushed as JSON. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyApiListTest {

    @Test
    public void sensorRuleMatchesArgumentByItsStringForm() {
        // ruleMap is keyed by the full method signature, parameter types included.
        PrivacyApiList.ArgumentRule rule = new PrivacyApiList().ruleMap.get("android.hardware.SensorManager.getDefaultSensor(int)");
        // Only argument 19 matches; 1 does not, and a call with no arguments gives false instead
        // of failing.
        assertTrue(rule.matches(new Invocation("getDefaultSensor", null, 19)));
        assertFalse(rule.matches(new Invocation("getDefaultSensor", null, 1)));
        assertFalse(rule.matches(new Invocation("getDefaultSensor", null)));
    }

    @Test
    public void pushedListReplacesTheBuiltInOne() {
        PrivacyApiList list = new PrivacyApiList();
        // The pushed array replaces the built-in set: its entry is present and the built-in
        // Build.getMODEL entry is gone.
        list.loadSensitiveApis("[\"a.B.c()\"]");
        assertTrue(list.sensitiveApis.contains("a.B.c()"));
        assertFalse(list.sensitiveApis.contains("android.os.Build.getMODEL"));
        // Text that is not JSON empties the set; it does not keep the previously loaded list.
        list.loadSensitiveApis("not json");
        assertTrue(list.sensitiveApis.isEmpty());
    }
}
