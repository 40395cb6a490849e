/*
 * Evaluates layout expressions stored as postfix token lists. evaluate walks maps recursively,
 * passes lists to evaluateTokens and returns anything else unchanged. evaluateTokens keeps a
 * stack: it pushes literals, resolved {{...}} bindings and filter results, and for each operator
 * it pops two operands, which applyOperator combines with loose string and number conversion.
 * Arithmetic results go through simplifyNumber, so whole values come back as Integer.
 */
package com.taobao.tao.flexbox.layoutmanager.core;

import android.support.v4.os.TraceCompat;

import com.alibaba.fastjson.JSONObject;
import com.taobao.tao.flexbox.layoutmanager.AssetLoader;
import com.taobao.tao.flexbox.layoutmanager.filter.Utils;
import com.taobao.tao.flexbox.layoutmanager.log.ErrorLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 布局的表达式计算器，可以计算表达式
 */
public class ExpressionEvaluator {
    public static Object applyOperator(Object left, Object right, String operation) {
        // == and != compare the raw operands with Utils.isEqual. Every other operator works on
        // float conversions of the operands.
        if ("==".equals(operation) || "!=".equals(operation)) {
            if (operation.charAt(0) == '=') {
                return Utils.isEqual(left, right);
            } else {
                return !Utils.isEqual(left, right);
            }
        }

        float n1 = 0;
        float n2 = 0;
        // Null operands become empty strings. A string that Float.valueOf cannot parse, such as ""
        // or "abc", leaves its number at 0, and so does any type that is neither Number nor
        // String.
        right = right == null ? "" : right;
        left = left == null ? "" : left;
        if (left instanceof Number) {
            n1 = ((Number) left).floatValue();
        } else if (left instanceof String) {
            try {
                n1 = Float.valueOf((String) left);
            } catch (Exception e) {
            }
        }

        if (right instanceof Number) {
            n2 = ((Number) right).floatValue();
        } else if (right instanceof String) {
            try {
                n2 = Float.valueOf((String) right);
            } catch (Exception e) {
            }
        }

        switch (operation) {
            case "+":
                // If either side is a string, + joins instead of adding: "3" + 4 gives "34" but 3
                // + 4 gives 7, and null + 1 gives "1".
                if ((left instanceof String || right instanceof String)) {
                    return left.toString() + right.toString();
                }
                return simplifyNumber(n1 + n2);
            case "-":
                return simplifyNumber(n1 - n2);
            case "*":
                return simplifyNumber(n1 * n2);
            case "/":
                // Both operands are floats, so dividing by zero yields Infinity or NaN instead of
                // throwing, and simplifyNumber returns that as a Float.
                return simplifyNumber(n1 / n2);
            case "%":
                return simplifyNumber(n1 % n2);
            case ">":
                return n1 > n2;
            case "<":
                return n1 < n2;
            case ">=":
                return n1 >= n2;
            case "<=":
                return n1 <= n2;
            case "&&":
                // An operand that converted to 0 still counts as 1 when Utils.matches(true,
                // operand) holds. Otherwise only a positive number is truthy, so -1 is false. Both
                // sides are always converted, with no short-circuit.
                if (n1 == 0 && Utils.matches(true, left)) {
                    n1 = 1;
                }
                if (n2 == 0 && Utils.matches(true, right)) {
                    n2 = 1;
                }
                return (n1 > 0 && n2 > 0);
            case "||":
                if (n1 == 0 && Utils.matches(true, left)) {
                    n1 = 1;
                }
                if (n2 == 0 && Utils.matches(true, right)) {
                    n2 = 1;
                }
                return n1 > 0 || n2 > 0;
            default:
                throw new IllegalArgumentException("unknown operation: " + operation);
        }
    }

    /**
     * 精简数字，如果是 整数，则显示精简数字
     *
     * @return Object，要么是Integer，要么是Float
     */
    public static Object simplifyNumber(float n) {
        // The int cast truncates, so 2.0f returns Integer 2 and 2.5f returns Float 2.5.
        int r = (int) n;
        return r == n ? (Object) r : n;
    }

    /**
     * Tokens that are not strings, such as nested lists or maps, go through evaluate and are
     * pushed as one value.
     */
    private static Object evaluateTokens(List tokens, ValueResolver valueResolver) {
        TraceCompat.beginSection("calculate");
        List<Object> stack = new ArrayList<>(10);
        for (int i = 0; i < tokens.size(); i++) {
            Object token = tokens.get(i);
            if (token instanceof String) {
                switch ((String) token) {
                    case "+":
                    case "-":
                    case "*":
                    case "/":
                    case "%":
                    case ">":
                    case "<":
                    case "==":
                    case ">=":
                    case "<=":
                    case "!=":
                    case "&&":
                    case "||":
                        // An operator with fewer than two values on the stack is pushed as a
                        // literal, so tokens ["-", "5"] end up joined as "-5".
                        int depth = stack.size();
                        if (depth >= 2) {
                            // The top of the stack is the right operand: ["10", "4", "-"] computes
                            // 10 - 4 and pushes Integer 6.
                            Object token2 = stack.remove(depth - 1);
                            Object token1 = stack.remove(depth - 2);

                            Object ret = applyOperator(token1, token2, (String) token);
                            stack.add(ret);
                        } else {
                            //没法应用运算符
                            stack.add(token);
                        }
                        break;
                    default:
                        if (isJsonPath((String) token)) {
                            // A "$." token names a filter, and the text after ':' gives how many
                            // stack values it takes. For "$.f:2" the top two values are popped,
                            // put back in push order and passed to applyFilter, and the result is
                            // pushed.
                            List<String> result = AssetLoader.split((String) token, ':');
                            String function = result.get(0);
                            int paramNums = 0;
                            if (result.size() > 1) {
                                try {
                                    // A count that cannot be parsed is logged and treated as 0, so
                                    // the filter receives no parameters.
                                    paramNums = Integer.parseInt(result.get(1));
                                } catch (Exception e) {
                                    ErrorLogger.error("parse filter:" + e.getMessage());
                                    paramNums = 0;
                                }
                            }
                            List parameters = new LinkedList();
                            // A count larger than the stack depth makes remove throw, and evaluate
                            // turns that into "" for the whole expression.
                            while (paramNums-- > 0) {
                                parameters.add(stack.remove(stack.size() - 1));
                            }
                            // Without a resolver the parameters are still popped, and "" is pushed
                            // in place of the filter result.
                            if (valueResolver != null) {
                                Collections.reverse(parameters);
                                stack.add(valueResolver.applyFilter(function, parameters));
                            } else {
                                stack.add("");
                            }
                        } else {//todo 如果表达式中间包含{{}}的内容，这里处理的就不对了。
                            // Only tokens longer than two characters are unwrapped, so a
                            // two-character token such as '' is pushed with its quotes.
                            if (((String) token).length() > 2) {
                                if (((String) token).startsWith("{{") && ((String) token).endsWith("}}")) {
                                    // {{name}} becomes valueResolver.resolve("name"). A resolver
                                    // is required here: with null, the exception is caught by
                                    // evaluate and the expression yields "".
                                    token = valueResolver.resolve(((String) token).substring(2, ((String) token).length() - 2));
                                } else if ((((String) token).charAt(0) == '\'' && ((String) token).charAt(((String) token).length() - 1) == '\'')
                                        || (((String) token).charAt(0) == '"' && ((String) token).charAt(((String) token).length() - 1) == '"')) {
                                    // Matching outer quotes are stripped, so 'abc' or "abc"
                                    // becomes abc. Mismatched quotes are kept.
                                    token = ((String) token).substring(1, ((String) token).length() - 1);
                                }
                                stack.add(token);
                            } else {
                                stack.add(token);
                            }
                        }

                        break;
                }
            } else {
                stack.add(evaluate(token, valueResolver));
            }
        }
        // A well-formed expression leaves one value, which is returned with its own type. Any
        // other depth is joined into a string, so an empty token list gives "".
        if (stack.size() == 1) {
            TraceCompat.endSection();
            return stack.get(0);
        } else {
            StringBuilder sb = new StringBuilder();
            for (Object o : stack) {
                sb.append(o);
            }
            TraceCompat.endSection();
            return sb.toString();
        }
    }

    /**
     * Only strings that begin with "$." qualify. Any other object returns false.
     */
    public static boolean isJsonPath(Object s) {
        if (!(s instanceof String)) {
            return false;
        }
        return ((String) s).startsWith("$.");
    }

    public static Object evaluate(Object object, ValueResolver valueResolver) {
        if (object instanceof List) {
            List obj = ((List) object);
            if (obj != null) {
                // Any exception while evaluating a token list is logged and replaced by "", so
                // callers never see it.
                try {
                    return evaluateTokens(obj, valueResolver);
                } catch (Exception e) {
                    ErrorLogger.error("Expression", e.getMessage());
                    return "";
                }
            }
            return "";
        } else if (object instanceof Map) {
            //递归的计算表达式的值
            Map obj = new JSONObject();
            // Values are evaluated into a new JSONObject copy, recursing into nested maps and
            // lists, so the input map's entries are not overwritten.
            obj.putAll((Map) object);
            for (Map.Entry entry : (Set<Map.Entry>) obj.entrySet()) {
                obj.put(entry.getKey(), evaluate(entry.getValue(), valueResolver));
            }
            return obj;
        } else {
            // Null, strings and other plain values are returned as they are, so a bare "{{x}}"
            // string is not resolved here.
            return object;
        }
    }

}
