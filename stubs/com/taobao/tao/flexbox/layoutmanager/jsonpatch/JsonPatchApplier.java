// Stand-in for the flexbox layout engine's JSON patch step (com.taobao.tao.flexbox.layoutmanager.jsonpatch.JsonPatchApplier;
// the engine core is not in the tree): plain, it only runs on a page script's answer, and no page script runs
// here (the action service answers every action as failed), so it changes nothing.
package com.taobao.tao.flexbox.layoutmanager.jsonpatch;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class JsonPatchApplier {
    public static void apply(JSONArray patch, JSONObject target) {
    }
}
