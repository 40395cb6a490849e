/*
 * Holds an AI-reply recommendation as a list of untyped JSON objects, one per recommended item.
 */
package com.valtebex.taolive.sdk.model.message;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

/** Items the AI reply recommends. */
public class AiReplyRecommendMsg implements Serializable {
    public List<JSONObject> itemList;
}
