package com.alibaba.security.client.smart.core.wukong.action;

import com.alibaba.security.client.smart.core.wukong.model.Operand;

import java.util.ArrayList;

/**
 * An action the wukong rule engine runs when a rule fires, registered with the engine under its
 * action code.
 */
public abstract class BaseWuKongActionPerform {
    public abstract String actionPerformCode();

    /**
     * Called by the rule engine when a rule naming this action fires: the rule (or step) id, its
     * context and the rule's operands.
     */
    public void accept(String code, String message, ArrayList<Operand> operands) {
    }
}
