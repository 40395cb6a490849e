/*
 * Holds two per-prefix maps shared during tree merging: items keyed by id, and indexes from new
 * ids to ids.
 */
package com.taobao.message.chat.compat.tree;

import java.util.HashMap;
import java.util.Map;

public class MergeData {

    //prefix:id:item
    public final Map<String,Map<String,?>> originalDataPool = new HashMap<>();


    //prefix:newid:id
    public final Map<String,Map<String,String>> originalDataIndex = new HashMap<>();

}
