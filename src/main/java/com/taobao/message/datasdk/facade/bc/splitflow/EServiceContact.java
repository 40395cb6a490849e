/*
 * Carries a contact's user id together with the parameters passed along for split-flow. Every
 * constructor stores the user id in lower case. It also seeds eserviceParam with a "toId" entry
 * holding the id with its original case.
 */
package com.taobao.message.datasdk.facade.bc.splitflow;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class EServiceContact implements Serializable {

    private static final long serialVersionUID = 1L;

    public String userId;
    public String fenliuParams;
    public String dispatchNick;
    public String dispatchId;
    public String conversationCode;

    public boolean needByPass = true;

    public int groupId;
    public Map<String, String> eserviceParam = new HashMap<String, String>();
    public String appkey;

    public EServiceContact(String userId) {
        // A null userId throws NullPointerException here, because toLowerCase runs before any
        // check.
        this.userId = userId.toLowerCase();
        addToId(userId);
    }

    public EServiceContact(String userId, int groupId) {
        this.userId = userId.toLowerCase();
        this.groupId = groupId;
        addToId(userId);
    }

    public EServiceContact(String userId, String appkey) {
        this.userId = userId.toLowerCase();
        this.appkey = appkey;
        addToId(userId);
    }

    public void setEserviceParam(Map<String, String> param) {
        // putAll lets an incoming "toId" replace the seeded one, and a null map throws. addToId
        // then puts back the lower-cased userId only if the map still has no "toId".
        this.eserviceParam.putAll(param);
        addToId(userId);
    }

    public Map<String, String> getEserviceParam() {
        return eserviceParam;
    }

    @Override
    public String toString() {
        return "userid:" + userId + " appkey:" + appkey + " groupId:" + groupId + " needByPass:"
                + needByPass;
    }

    private void addToId(String toId) {
        // An existing "toId" is never replaced here, and an empty id is never stored.
        if (!eserviceParam.containsKey("toId") && !TextUtils.isEmpty(toId)) {
            eserviceParam.put("toId", toId);
        }
    }
}
