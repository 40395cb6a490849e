package com.taobao.taopai.business.template.fastjson;

import com.taobao.taopai.business.template.mlt.MLTProducer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Links producers that refer to others by uid. A reference to a producer declared later leaves
 * its slot unresolved until resolveAll() runs.
 */
public class ReferenceResolver {

    private final Map<String, MLTProducer> producers = new HashMap<>();

    private final ArrayList<MLTProducer[]> slotArrays = new ArrayList<>();

    private final ArrayList<Integer> slotIndices = new ArrayList<>();

    public void register(MLTProducer producer) {
        if (producer.uid != null) {
            producers.put(producer.uid, producer);
        }
    }

    public MLTProducer find(String uid) {
        return uid == null ? null : producers.get(uid);
    }

    public void addUnresolved(MLTProducer[] array, int index) {
        slotArrays.add(array);
        slotIndices.add(index);
    }

    /**
     * Resolves the open slots again until none is left; a reference to a uid that no producer
     * carries fails.
     */
    public void resolveAll() throws Exception {
        while (!slotArrays.isEmpty()) {
            int open = slotArrays.size();
            for (int i = open - 1; i >= 0; i--) {
                MLTProducer[] array = slotArrays.get(i);
                int index = slotIndices.get(i);
                MLTProducerUnion union = (MLTProducerUnion) array[index];
                MLTProducer resolved = union.resolve(this);
                if (resolved != union) {
                    array[index] = resolved;
                    slotArrays.remove(i);
                    slotIndices.remove(i);
                }
            }
            if (slotArrays.size() == open) {
                MLTProducerUnion union = (MLTProducerUnion) slotArrays.get(0)[slotIndices.get(0)];
                throw new IllegalArgumentException("unresolved producer reference: " + union.producer);
            }
        }
    }
}
