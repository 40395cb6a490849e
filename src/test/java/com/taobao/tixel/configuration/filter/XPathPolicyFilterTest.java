/*
 * Exercises XPathPolicyFilter over Properties-backed sources: a key may carry numbered variants,
 * each with a selector evaluated against the map given to setVariableSet. apply returns a
 * variant's value when its selector holds, else the plain value, and null for an unknown key. With
 * several sources, the first that holds the key supplies it. A selector that cannot be parsed and
 * a source whose supplier throws both act as if nothing matched.
 */
package com.taobao.tixel.configuration.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.taobao.tixel.configuration.source.PropertiesConfigurationSource;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

/** The media configuration: per-device values chosen by XPath selectors over the session's variables. */
public class XPathPolicyFilterTest {

    /**
     * Pairs the arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static PropertiesConfigurationSource source(String... kv) {
        Properties p = new Properties();
        for (int i = 0; i < kv.length; i += 2) {
            p.setProperty(kv[i], kv[i + 1]);
        }
        return new PropertiesConfigurationSource(() -> p);
    }

    @Test
    public void selectorPicksDeviceVariantElsePlainValue() {
        // Variant 0 of exporterFlags: its value 3 applies only when its selector holds.
        XPathPolicyFilter filter = XPathPolicyFilter.create(source(
                "exporterFlags", "2",
                "exporterFlags#0#selector", "$model = 'PIXEL' and $version >= 28",
                "exporterFlags#0", "3"));
        Map<String, Object> vars = new HashMap<>();
        vars.put("model", "PIXEL");
        vars.put("version", 29);
        filter.setVariableSet(vars);
        // Model PIXEL and version 29, which is at least 28, satisfy the selector, giving the
        // variant value 3.
        assertEquals("3", filter.apply("exporterFlags"));

        // The filter sees this later change to the map, so it reads the map at apply time and not
        // a copy taken by setVariableSet.
        vars.put("model", "OTHER");
        assertEquals("2", filter.apply("exporterFlags"));
        assertNull(filter.apply("missing"));
    }

    @Test
    public void firstSourceHoldingTheKeyWins() {
        // Sources are consulted in argument order: a comes from the first, and b, absent there,
        // from the second.
        XPathPolicyFilter filter = XPathPolicyFilter.create(
                source("a", "remote"), source("a", "default", "b", "default"));
        filter.setVariableSet(new HashMap<>());
        assertEquals("remote", filter.apply("a"));
        assertEquals("default", filter.apply("b"));
    }

    @Test
    public void brokenSelectorCountsAsNoMatch() {
        XPathPolicyFilter filter = XPathPolicyFilter.create(source(
                "fps", "30", "fps#0#selector", "((", "fps#0", "60"));
        filter.setVariableSet(new HashMap<>());
        assertEquals("30", filter.apply("fps"));
    }

    @Test
    public void failingSupplierGivesNoValuesAndIsNotRetried() {
        AtomicInteger calls = new AtomicInteger();
        // The supplier throws on every call; the count of 1 shows the source calls it once and
        // keeps the empty result for later lookups.
        PropertiesConfigurationSource src = new PropertiesConfigurationSource(() -> {
            calls.incrementAndGet();
            throw new java.io.IOException("no file");
        });
        assertNull(src.apply("fps"));
        assertNull(src.apply("fps"));
        assertEquals(1, calls.get());
    }
}
