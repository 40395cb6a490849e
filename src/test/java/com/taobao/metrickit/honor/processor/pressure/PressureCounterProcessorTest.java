/*
 * Feeds DefaultCollectorResults to a PressureCounterProcessor that writes into the in-memory
 * storage from memory(). Two high-CPU results in the foreground give a count of 2. A type-51
 * result with no status adds nothing. After setInBackground(true), a high-memory result is not
 * counted either, so the map ends with one entry.
 */
package com.taobao.metrickit.honor.processor.pressure;

import static org.junit.Assert.assertEquals;

import com.taobao.metrickit.collector.DefaultCollector;
import com.taobao.metrickit.collector.DefaultCollectorResult;
import com.taobao.metrickit.context.MetricContext;
import com.taobao.metrickit.model.IDomainStorage;

import org.junit.Test;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

/** Honor pressure events are counted per status, only while the app is in the foreground. */
public class PressureCounterProcessorTest {
    /** Counts kept as "domain/key" -> value. */
    static IDomainStorage memory(Map<String, Object> values, String domain) {
        // Every storage made here writes into the same map, keyed by slash-joined domain path and
        // key. Subdomains extend the path, so a nested counter shows up as
        // "pressure/CPU_STATUS_HIGH/count". commit does nothing because writes land at once.
        return new IDomainStorage() {
            public IDomainStorage getSubDomain(String name) { return memory(values, domain + "/" + name); }
            public Editor getEditor() {
                return new Editor() {
                    public Editor putInt(String key, int value) { values.put(domain + "/" + key, value); return this; }
                    public Editor putLong(String key, long value) { values.put(domain + "/" + key, value); return this; }
                    public Editor putString(String key, String value) { values.put(domain + "/" + key, value); return this; }
                    // merge stores 1 for an absent key and old+1 otherwise; the remapping lambda
                    // ignores its second argument.
                    public Editor incrementInt(String key) { values.merge(domain + "/" + key, 1, (a, b) -> (Integer) a + 1); return this; }
                    public void commit() { }
                };
            }
        };
    }

    @Test
    public void statusCountedInForegroundOnly() {
        // A TreeMap sorts its keys, so the toString comparison below is deterministic.
        Map<String, Object> values = new TreeMap<>();
        MetricContext context = new MetricContext(null);
        PressureCounterProcessor processor = new PressureCounterProcessor(context, memory(values, "pressure"), new DefaultCollector());

        processor.doProcess(new DefaultCollectorResult(50, Collections.singletonMap("status", "CPU_STATUS_HIGH")));
        processor.doProcess(new DefaultCollectorResult(50, Collections.singletonMap("status", "CPU_STATUS_HIGH")));
        // No "status" entry: nothing is counted for this result.
        processor.doProcess(new DefaultCollectorResult(51, Collections.<String, Object>emptyMap()));
        // From here on the processor sees the app as being in the background.
        context.setInBackground(true);
        processor.doProcess(new DefaultCollectorResult(52, Collections.singletonMap("status", "MEMORY_STATUS_HIGH")));

        assertEquals("{pressure/CPU_STATUS_HIGH/count=2}", values.toString());
    }
}
