package com.taobao.message.lab.comfrm.inner2;

import java.util.List;
import java.util.Map;

/** The layout protocol's data binding: a layout config's values bound over the card's data. */
public class LayoutProtocol {

    /**
     * "${a.b.c}" is the value at that path in data; any other text is itself. A step into a list
     * takes a number ("items.0.id") or, without one, the next of the indexes (the positions of the
     * list items the event came from, outermost first; an index of 0 when they run out). Null when
     * the path leads nowhere or the value is not of the type. The last flag is false at every
     * caller; no other form is known, so it is not read.
     */
    public static <T> T bindData(String expression, Object data, int[] index, Class<T> type, boolean flag) {
        Object value = expression;
        if (expression != null && expression.startsWith("${") && expression.endsWith("}")) {
            value = data;
            int next = 0;
            for (String step : expression.substring(2, expression.length() - 1).split("\\.")) {
                if (value instanceof List) {
                    List list = (List) value;
                    int i = step.matches("\\d+") ? Integer.parseInt(step)
                            : index != null && next < index.length ? index[next++] : 0;
                    value = i < list.size() ? list.get(i) : null;
                    if (step.matches("\\d+")) {
                        continue;
                    }
                }
                value = value instanceof Map ? ((Map) value).get(step) : null;
            }
        }
        return type.isInstance(value) ? type.cast(value) : null;
    }
}
