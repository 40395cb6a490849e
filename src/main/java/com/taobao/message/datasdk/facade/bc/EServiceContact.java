/*
 * Serializable per-conversation holder of bypass and dispatch settings: a conversation code, a
 * bypass flag that defaults to true, a string parameter map, the dispatch target type and id,
 * fenliuParams and a group id. toString prints only the bypass flag and the two dispatch fields.
 */
package com.taobao.message.datasdk.facade.bc;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EServiceContact implements Serializable {
    private static final long serialVersionUID = 1L;
    public String conversationCode;
    public boolean needByPass = true;
    /**
     * Starts as an empty map rather than null, but as a public field it can be reassigned.
     */
    public Map<String, String> eserviceParam = new HashMap<>();
    public String dispatchTargetType;
    public String dispatchId;
    public String fenliuParams;
    public int groupId;
    @Override
    public String toString() {
        return " needByPass:" + needByPass + "-dispatchId: "+ dispatchId+"-dispatchTargetType: "+dispatchTargetType;
    }
}
