/*
 * Holds an account's lid, identity and type strings in a Serializable object, together with three
 * extra-key names.
 */
package com.taobao.message.chat.component.expression.oldwangxin;

import java.io.Serializable;

public class Account implements Serializable {
    /**
     * These key names are strings equal to the constant names themselves.
     */
    public static final String EXTRA_USER_CONTEXT_KEY = "EXTRA_USER_CONTEXT_KEY";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    public static final String EXTRA_INDENTITY = "EXTRA_INDENTITY";

    public String lid;
    public String identity;
    public String type;

    public Account(String lid, String identity, String type) {
        this.lid = lid;
        this.identity = identity;
        this.type = type;
    }

    public String getLid() {
        return lid;
    }

    public String getIdentity() {
        return identity;
    }

    public String getType() {
        return type;
    }
}
