/*
 * Checks SmsMatcher's url tests against the rule lists from the cloud config: exact and wildcard
 * host rules, LAN addresses, and the captive-portal check url.
 */
package com.ali.money.shield.mssdk.sms;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;

import org.junit.Test;

import java.util.Arrays;

/** Risk check of urls against the rule lists the cloud config hands out. */
public class SmsMatcherTest {

    @Test
    public void urlMatchesExactOrWildcardRules() {
        JSONArray rules = new JSONArray(Arrays.<Object>asList("pay.example.com", "*.shop.com"));
        // Host matching ignores case: PAY.example.com matches the rule pay.example.com.
        assertTrue(SmsMatcher.matchesAnyRule("PAY.example.com", rules));
        assertTrue(SmsMatcher.matchesAnyRule("m.shop.com", rules));
        // "*.shop.com" needs a dot before shop.com, so m.shop.com matches and badshop.com does
        // not.
        assertFalse(SmsMatcher.matchesAnyRule("badshop.com", rules));
        assertFalse(SmsMatcher.matchesAnyRule("", rules));
    }

    @Test
    public void lanAddressesMatchOnlyWhenSomeRuleExists() {
        assertTrue(SmsMatcher.matchesAnyRule("http://192.168.1.1/login", new JSONArray(Arrays.<Object>asList("x.com"))));
        // A LAN address counts as a match only when the list has at least one rule; the rule x.com
        // has nothing to do with the address.
        assertFalse(SmsMatcher.matchesAnyRule("http://192.168.1.1/login", new JSONArray()));
        assertFalse(SmsMatcher.matchesLanPattern("http://8.8.8.8/"));
    }

    @Test
    public void captivePortalCheckUrlIsRecognised() {
        assertTrue(SmsMatcher.isCaptivePortalUrl("see http://10.0.0.1/generate_204 now"));
        assertFalse(SmsMatcher.isCaptivePortalUrl("http://example.com/generate_204"));
        assertFalse(SmsMatcher.isCaptivePortalUrl(null));
    }
}
