package com.taobao.message.tree.core.sqltree;

import java.util.Map;

/**
 * Holds the tree's node maps (config, data, computed) outside the SQL table: the table keeps a
 * handle (the "ptr" columns) and the SQL functions read and write the map through it.
 */
public interface NodeDataManager {
    /** @return the handle of the map, -1 for none */
    long registerData(Map<String, Object> data);

    /** @return the map under the handle, null when none is registered */
    Map<String, Object> getData(long ptr);

    void unregisterData(long ptr);
}
