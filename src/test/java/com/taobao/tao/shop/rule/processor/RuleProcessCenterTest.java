/*
 * Runs RuleProcessCenter.process on hand-built TBUrlRule objects against parsed URIs and checks
 * the flags and target of the Result. A rule's type picks the URL part: host, path or parameter.
 * Its regex string, "true" or "false", chooses between a pattern match and a literal comparison
 * with content. Collection and combination rules hold sub-rules: a collection matches when any
 * sub-rule does and returns its own target, while a combination needs every sub-rule to match.
 */
package com.taobao.tao.shop.rule.processor;

import static org.junit.Assert.*;

import android.net.Uri;

import com.taobao.tao.shop.rule.data.Result;
import com.taobao.tao.shop.rule.data.TBUrlRule;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RuleProcessCenterTest {

    private static TBUrlRule rule(String type, String regex, String content, String target) {
        TBUrlRule r = new TBUrlRule();
        r.type = type;
        r.regex = regex;
        r.content = content;
        r.target = target;
        return r;
    }

    @Test
    public void hostRuleMatchesShopUrl() {
        // The host is given in capitals, so this passes only if the match ignores case or the host
        // is lowercased first. isShop is also set for a host rule.
        Result r = RuleProcessCenter.process(rule("host", "true", "shop\\d+\\.", "shopTarget"),
                Uri.parse("https://SHOP123.example.com/index.htm"));
        assertTrue(r.isMatch);
        assertTrue(r.isShop);
        assertEquals("shopTarget", r.target);
    }

    @Test
    public void literalRuleNeedsExactHostAndUnknownTypeNeverMatches() {
        Uri url = Uri.parse("https://shop1.example.com/");
        // The literal content shop1 is not the whole host shop1.example.com, so there is no match.
        assertFalse(RuleProcessCenter.process(rule("host", "false", "shop1", "t"), url).isMatch);
        // An unknown type fails even with a match-all pattern, and a null rule still returns a
        // Result instead of throwing.
        assertFalse(RuleProcessCenter.process(rule("nope", "true", ".*", "t"), url).isMatch);
        assertFalse(RuleProcessCenter.process(null, url).isMatch);
    }

    @Test
    public void collectionTakesFirstMatchCombinationNeedsAll() {
        Uri url = Uri.parse("https://shop1.example.com/item?id=1");
        // The outer rule has no regex or content of its own. Its target is what a matching
        // collection reports.
        TBUrlRule c = rule("collection", null, null, "outer");
        c.subRules = new ArrayList<>();
        c.subRules.add(rule("path", "false", "/nope", "a"));
        // The path rule fails on /item, while the parameter rule matches id=1 in the query.
        c.subRules.add(rule("parameter", "true", "id=\\d", "b"));
        Result r = RuleProcessCenter.process(c, url);
        assertTrue(r.isMatch);
        assertEquals("outer", r.target);

        c.type = "combination";
        // The combination still holds the failing path rule, so it does not match. Removing that
        // rule leaves only the parameter rule, which matches.
        assertFalse(RuleProcessCenter.process(c, url).isMatch);
        c.subRules.remove(0);
        assertTrue(RuleProcessCenter.process(c, url).isMatch);
    }
}
