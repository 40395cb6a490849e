/*
 * Keeps its conditions in the order they were added; nothing here evaluates them.
 */
package com.taobao.message.kit.tools.condition;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds when all of its conditions hold.
 */
public class AndCondition implements Condition {

    private final List<Condition> conditions = new ArrayList<>();

    @Override
    public void addCondition(Condition... more) {
        // A null array adds nothing, but null elements inside one are kept.
        if (more != null) {
            conditions.addAll(Arrays.asList(more));
        }
    }

    /**
     * The live list is returned, so changing it changes this condition.
     */
    public List<Condition> getConditions() {
        return conditions;
    }

    @Override
    public String toString() {
        return "AndCondition" + conditions;
    }
}
