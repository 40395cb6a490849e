package com.alibaba.security.client.smart.core.wukong.action;

/**
 * An action the wukong rule engine runs when a rule fires, registered with the engine under its
 * action code.
 */
public abstract class BaseWuKongActionPerform {
    public abstract String actionPerformCode();
}
