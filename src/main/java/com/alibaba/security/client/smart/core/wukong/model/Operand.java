package com.alibaba.security.client.smart.core.wukong.model;

import java.io.Serializable;

/**
 * One operand of a fired wukong rule, handed by the rule engine to the action it names; its value
 * is always a string (a live id, an algorithm code, a JSON payload, a count).
 */
public class Operand implements Serializable {
    public String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
