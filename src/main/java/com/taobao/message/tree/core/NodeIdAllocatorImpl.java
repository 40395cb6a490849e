/*
 * Gives out decimal string ids counting up from "1" and records each pairing in both directions.
 * An object equal to one seen before gets its existing id. Example: A gets "1", B gets "2", and A
 * again gets "1". Entries are never removed.
 */
package com.taobao.message.tree.core;

import java.util.HashMap;
import java.util.Map;

public class NodeIdAllocatorImpl implements NodeIdAllocator {
    private long mNextId = 1;
    private Map<Object, String> mObj2idMap = new HashMap<>();
    private Map<String, Object> mId2ObjMap = new HashMap<>();

    @Override
    public String requestId(Object data) {
        if (data == null) {
            // A null object is rejected rather than given an id.
            throw new RuntimeException("Stub!");
        }

        if (checkObject(data)) {
            return mObj2idMap.get(data);
        }
        // The counter advances only for objects that are new.
        String nextId = String.valueOf(mNextId++);
        mObj2idMap.put(data, nextId);
        mId2ObjMap.put(nextId, data);
        return nextId;
    }


    @Override
    public boolean checkObject(Object object) {
        return mObj2idMap.containsKey(object);
    }

    @Override
    public boolean checkId(String id) {
        return mId2ObjMap.containsKey(id);
    }
}
