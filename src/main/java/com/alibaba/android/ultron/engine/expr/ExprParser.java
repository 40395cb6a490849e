/*
 * Evaluates template strings that mix literal text, ${...} data paths and operator words from
 * OperatorRegistry, in one left-to-right pass. Paths are split into segments and looked up in
 * data, then in extParams. A word ended by a space becomes either a pushed operator or a plain
 * value, and each ')' or resolved path lets pending operators fold the value stack. An operator
 * may ask to skip its next bracketed operand, which gives short-circuit and/or. The result is the
 * raw object for a lone path, null when an operator rejects a value, the input unchanged when
 * parsing cannot finish, and concatenated text otherwise.
 */
package com.alibaba.android.ultron.engine.expr;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.ultron.engine.expr.operator.Operator;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class ExprParser {
    public static final String TAG = "ultron.exprParser";
    private static boolean enabled;

    /**
     * True only when enabled is set and the context's class name equals the fixed activity class
     * name; a null context gives false.
     */
    public static boolean isDetailActivity(Context context){
        return enabled && context != null && TextUtils.equals("com.taobao.android.detail.wrapper.activity.DetailActivity", context.getClass().getName());
    }

    /**
     * Empty input gives true and a leading '@' gives false; otherwise the character after the
     * first '$' decides, so "${a}" and "$[0]" give true. Without a '$', indexOf yields -1 and the
     * first character is tested.
     */
    public static boolean isObjectOrArrayExpr(String expr){
        if(TextUtils.isEmpty(expr)){
            return true;
        }
        if(expr.startsWith("@")){
            return false;
        }
        //判断${}
        char result = expr.charAt(expr.indexOf('$') + 1);
        return result == '{' || result == '[';
    }

    /**
     * Empty conditions pass, and data that is not a JSONObject, null included, fails; the result
     * goes through Operator.toBoolean, so a null result is false.
     */
    public static boolean evaluateCondition(String expr, Object data){
        if(TextUtils.isEmpty(expr)){
            return true;
        }
        if(data instanceof JSONObject){
            Object result = evaluateExpression((JSONObject)data, null, expr);
            return Operator.toBoolean(result);
        }
        return false;
    }

    public static Object evaluateExpression(JSONObject data, JSONObject extParams, String expr){
        if(TextUtils.isEmpty(expr)){
            return expr;
        }
        // exprBuffer holds literal text, tempBuffer the current path segment, and list the
        // finished segments of the path being read.
        StringBuffer exprBuffer = new StringBuffer();
        StringBuffer tempBuffer = new StringBuffer();
        ArrayList<String> list = new ArrayList<>(32);
        Stack<Operator> operators = new Stack<>();
        Stack values = new Stack();
        char curChar;
        boolean parsing = false;
        int count = expr.length();
        // While skip is set, characters are dropped until the closing sign of the first bracket
        // seen; the operator that asked to stop is then popped.
        boolean skip = false;
        int skipEndSign = 0;
        boolean traversePath = false;
        boolean inBrace = false;
        boolean braceOpened = false;
        int bracesCount = 0;
        for(int i = 0; i < count; ++i){
            curChar = expr.charAt(i);
            if(skip){
                // skip the next bracketed operand, up to its closing sign
                if(skipEndSign == 0){
                    // Brackets are not counted, so skipping "(a (b) c)" ends at the first ')'.
                    if(curChar == '('){
                        if(skipEndSign == 0){
                            skipEndSign = ')';
                        }
                    } else if(curChar == '['){
                        if(skipEndSign == 0){
                            skipEndSign = ']';
                        }
                    } else if(curChar == '{'){
                        if(skipEndSign == 0){
                            skipEndSign = '}';
                        }
                    }
                }
                // In "false and (x)", the 'and' is popped here, which leaves the value "false " as
                // the result.
                if(skipEndSign != 0 && skipEndSign == curChar){
                    skip = false;
                    skipEndSign = 0;
                    operators.pop();
                }
                continue;
            }
            if (curChar == '\n' || curChar == '(') {
                continue;
            }
            // The pending word becomes a value before operators fold from the top; inside a path
            // it comes from the path buffer, otherwise from the text buffer.
            if (curChar == ')') {
                StringBuffer buffer;
                if(traversePath){
                    buffer = tempBuffer;
                } else {
                    buffer = exprBuffer;
                }
                String val = buffer.toString();
                if(!TextUtils.isEmpty(val)){
                    values.push(val);
                    buffer.delete(0, buffer.length());
                }
                // A null stack, which deleteIfNull gives for a falsy value, makes the whole
                // expression evaluate to null.
                if (reduceStack(operators, values)) {
                    return null;
                }
                if(operators.size() > 0){
                    skip = operators.peek().shouldStop(values);
                }
                continue;
            } else if (curChar == ' ') {
                StringBuffer buffer;
                if(traversePath){
                    buffer = tempBuffer;
                } else {
                    buffer = exprBuffer;
                }
                String val = buffer.toString();
                if (!TextUtils.isEmpty(val)) {
                    // a word followed by a space is either an operator or a plain value
                    Operator operator = OperatorRegistry.findOperator(val);
                    if (operator != null) {
                        operators.push(operator);
                        parsing = true;
                    } else {
                        values.push(val + curChar);
                    }
                    buffer.delete(0, buffer.length());
                    if(operators.size() > 0){
                        skip = operators.peek().shouldStop(values);
                    }
                } else {
                    if(!traversePath){
                        exprBuffer.append(curChar);
                    }
                }
                continue;
            }
            if(curChar == '$'){
                parsing = true;
                traversePath = true;
                continue;
            }
            if(!traversePath){
                exprBuffer.append(curChar);
            } else {
                // Inside a path, '.', '[' and a matching ']' end segments, so "${a.list[0].name}"
                // yields the segments a, list, 0 and name.
                if (curChar != '.') {
                    if (curChar == '[') {
                        flushToken(tempBuffer, list);
                        inBrace = true;
                        continue;
                    } else if (curChar != ']' || !inBrace) {
                        // '{' may nest, and the path resolves only when bracesCount is back to
                        // zero.
                        if(curChar == '{'){
                            ++bracesCount;
                            braceOpened = true;
                            continue;
                        } else if((curChar == '}' || curChar == ']') && braceOpened) {
                            --bracesCount;
                            flushToken(tempBuffer, list);
                            if(bracesCount <= 0){
                                // A value from data is used unless it is null, so a false or 0
                                // found there hides extParams.
                                Object value = resolvePath(data, list);
                                if(value == null){
                                    value = resolvePath(extParams, list);
                                }
                                list.clear();
                                // With an operator pending, null becomes NULL_VALUE, and the
                                // operator runs as soon as it has enough operands; 'and' runs when
                                // the b of "${a} and ${b}" is pushed.
                                if (operators.size() > 0) {
                                    if(value == null){
                                        value = Operator.NULL_VALUE;
                                    }
                                    values.push(value);
                                    Operator operator = operators.peek();
                                    if(operator != null){
                                        if(operator.canApply(values)){
                                            values = operators.pop().execute(values);
                                            if (values == null) {
                                                return null;
                                            }
                                        }else {
                                            skip = operator.shouldStop(values);
                                        }
                                    }
                                } else {
                                    // When the text buffer is empty and only parentheses follow,
                                    // the path's raw object is returned, so "${a.b}" can yield a
                                    // JSONObject; otherwise its text is appended, and null adds
                                    // nothing.
                                    if(exprBuffer.length() > 0 || !isTrailingParens(expr, i)){
                                        if(value != null){
                                            exprBuffer.append(value);
                                        }
                                    } else {
                                        return value;
                                    }
                                }
                                braceOpened = false;
                                inBrace = false;
                                traversePath = false;
                            }
                            continue;
                        }
                    } else {
                        flushToken(tempBuffer, list);
                        inBrace = false;
                        continue;
                    }
                } else {
                    flushToken(tempBuffer, list);
                    continue;
                }
                tempBuffer.append(curChar);
            }
        }
        // Input with no '$' and no operator word is returned untouched, and an unclosed path
        // returns the original input.
        if(!parsing) {
            return expr;
        }
        if(braceOpened || inBrace || bracesCount > 0){
            return expr;
        }
        // An operator still skipping is dropped, and trailing text becomes the last operand; an
        // operator still short of operands makes the original input the result.
        if (operators.size() > 0) {
            if(skip){
                operators.pop();
            }
            if (exprBuffer.length() > 0) {
                String val = exprBuffer.toString();
                values.push(val);
                exprBuffer.delete(0, exprBuffer.length());
            }
            reduceStack(operators, values);
            if (operators.size() > 0) {
                return expr;
            }
        }
        // Remaining values are appended as text after the buffer, so a Boolean from 'and' comes
        // back as "true" or "false".
        if(values.size() > 0){
            for (Object val : values) {
                if(val != null){
                    exprBuffer.append(val.toString());
                }
            }
        }
        return exprBuffer.toString();
    }

    private static void flushToken(StringBuffer token, ArrayList list){
        if(token.length() > 0){
            list.add(token.toString());
            token.delete(0, token.length());
        }
    }

    /**
     * Applies operators from the top while each has enough operands, and stops at the first that
     * lacks them after pushing it back. Returns true, with the operator stack cleared, when an
     * operator returns a null stack.
     */
    private static boolean reduceStack(Stack<Operator> operators, Stack values) {
        while (operators.size() > 0) {
            Operator o = operators.pop();
            if(o == null){
                continue;
            }
            if (o.canApply(values)) {
                values = o.execute(values);
                if (values == null) {
                    operators.clear();
                    return true;
                }
            } else {
                operators.push(o);
                break;
            }
        }
        return false;
    }

    /**
     * Reads keys on JSONObjects and numeric indexes on JSONArrays. A missing key, a bad or
     * out-of-range index, or a step into a plain value gives null; for example, the segments list
     * and 5 on a three-item list give null.
     */
    private static Object resolvePath(JSONObject data, List<String> segments){
        if(data == null || segments == null || segments.isEmpty()){
            return null;
        }
        Object value = data;
        for(String token : segments){
            if (value instanceof JSONObject) {
                value = ((JSONObject) value).get(token);
            } else if (value instanceof JSONArray) {
                try {
                    int index = Integer.valueOf(token);
                    if (index >= ((JSONArray) value).size()) {
                        return null;
                    }
                    value = ((JSONArray) value).get(index);
                }catch (Throwable e){
                    return null;
                }
            } else {
                value = null;
                break;
            }
        }
        return value;
    }

    /**
     * True when only '(' and ')' follow position, or nothing does; for "${a})" at the '}' it is
     * true.
     */
    private static boolean isTrailingParens(String string, int position){
        if(TextUtils.isEmpty(string)){
            return true;
        }
        int count = string.length();
        if(position >= count - 1){
            return true;
        }
        for(int i = position + 1; i < count; ++i){
            char curChar = string.charAt(i);
            if(curChar != '(' && curChar != ')') {
                return false;
            }
        }
        return true;
    }
}
