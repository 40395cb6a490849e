// Stand-in for the flexbox layout engine's template expression parser (com.taobao.tao.flexbox.layoutmanager.binding.TemplateParser;
// the engine core and its DSL are not in the tree): plain. Its expression syntax appears nowhere, so no string is an
// expression: parseValue and evaluate answer the template as written, a path lookup walks dotted keys of the data.
package com.taobao.tao.flexbox.layoutmanager.binding;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Map;

public class TemplateParser {
    public static class TemplateResult {
        public Object value;
        /** Whether the value came from the data (an expression), not the template's own text. */
        public boolean dynamic;
    }

    public static boolean isExpression(String s) {
        return false;
    }

    public static Object parseValue(String template, JSONObject data, JSONObject options, int index, ArrayList<Object> filters) {
        return template;
    }

    public static Object evaluate(String template, JSONObject data, JSONObject options, int index, ArrayList<Object> filters) {
        return template;
    }

    public static TemplateResult parseTemplate(String template, JSONObject data, JSONObject options, int index, ArrayList<Object> filters) {
        TemplateResult result = new TemplateResult();
        result.value = template;
        return result;
    }

    public static String[] parseKeys(String s) {
        return new String[0];
    }

    public static String[] parseVariables(String expr) {
        return new String[0];
    }

    public static String bindOuterAttr(String value, JSONObject outAttrMapping) {
        return value;
    }

    /** The value at the dotted path ("a.b") in data; null when a step is missing. */
    public static Object getByPath(Object data, String path) {
        Object cur = data;
        for (String key : path.split("\\.")) {
            if (!(cur instanceof Map)) {
                return null;
            }
            cur = ((Map) cur).get(key);
        }
        return cur;
    }
}
