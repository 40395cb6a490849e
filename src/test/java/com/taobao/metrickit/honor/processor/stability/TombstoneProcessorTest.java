/*
 * Feeds three diagInfo JSON strings to a TombstoneProcessor whose storage records only
 * incrementInt calls; puts are discarded. The first has a readable trustStack, the second lacks
 * trustStack, and the third has a stack line whose line number is not a number. The expected
 * result is one count each for JSONException and NumberFormatException, each under
 * TombstoneProcessError. The readable stack adds no count.
 */
package com.taobao.metrickit.honor.processor.stability;

import static org.junit.Assert.assertEquals;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.DefaultCollectorResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** A tombstone whose stack can't be read is counted under the parse error instead of being reported. */
@RunWith(RobolectricTestRunner.class)
public class TombstoneProcessorTest {
    /**
     * Shared by every storage that memory() returns, so nested domains all count into it.
     */
    private final Map<String, Object> values = new TreeMap<>();

    private IDomainStorage memory(String domain) {
        return new IDomainStorage() {
            public IDomainStorage getSubDomain(String name) { return memory(domain + "/" + name); }
            public Editor getEditor() {
                return new Editor() {
                    public Editor putInt(String key, int value) { return this; }
                    public Editor putLong(String key, long value) { return this; }
                    public Editor putString(String key, String value) { return this; }
                    public Editor incrementInt(String key) { values.merge(domain + "/" + key, 1, (a, b) -> (Integer) a + 1); return this; }
                    public void commit() { }
                };
            }
        };
    }

    @Test
    public void unreadableStacksAreCountedByError() {
        TombstoneProcessor processor = new TombstoneProcessor(new MetricContext(RuntimeEnvironment.getApplication()),
                memory("tombstone"), new DefaultCollector());

        processor.doProcess(new DefaultCollectorResult(60, Collections.singletonMap("diagInfo",
                "{\"trustStack\":[\"com.example.Foo.bar(Foo.java:12)\"]}")));
        // Has no trustStack key; the expected JSONException count comes from this one.
        processor.doProcess(new DefaultCollectorResult(60, Collections.singletonMap("diagInfo", "{\"pid\":1}")));
        // Line "twelve" cannot be parsed as an integer, which gives the NumberFormatException
        // count.
        processor.doProcess(new DefaultCollectorResult(60, Collections.singletonMap("diagInfo",
                "{\"trustStack\":[\"com.example.Foo.bar(Foo.java:twelve)\"]}")));

        // Keys read as storage domain, exception class name, then the counter key; the TreeMap
        // sorts them.
        assertEquals("{tombstone/java.lang.NumberFormatException/TombstoneProcessError=1, "
                + "tombstone/org.json.JSONException/TombstoneProcessError=1}", values.toString());
    }
}
