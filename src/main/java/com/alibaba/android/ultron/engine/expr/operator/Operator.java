/*
 * Base for the expression operators. ExprParser calls canApply to see whether enough values are
 * stacked, execute to fold them, and shouldStop to decide whether to skip the next operand. The
 * two truth tests differ on text: toBoolean reads "0" as false, while isFalsy treats it as a
 * non-empty string and so not falsy.
 */
package com.alibaba.android.ultron.engine.expr.operator;

import java.lang.reflect.Array;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class Operator {
    /**
     * Sentinel pushed in place of a missing path value; both truth tests treat it as false.
     */
    public static Object NULL_VALUE = new Object();

    public abstract Stack apply(Stack values);

    abstract public boolean canApply(Stack values);

    /**
     * Returns the stack unchanged when the operator cannot apply or apply throws, for example when
     * popping an empty stack; otherwise it returns apply's result, where null signals rejection.
     */
    final public Stack execute(Stack values){
        try {
            if(!canApply(values)){
                return values;
            }
            return apply(values);
        }catch (Throwable e){
            // errors leave the values as they are
        }
        return values;
    }


    /**
     * Numbers are truncated by intValue, so 0.5 is false. Text other than true or false is read as
     * an integer if it parses, and otherwise counts as true when non-empty. JSONArray and
     * JSONObject fall under List and Map, so empty ones are false, and any other object is true.
     */
    public static boolean toBoolean(Object obj){
        if(obj == null || obj == NULL_VALUE){
            return false;
        }
        if(obj instanceof Number){
            return ((Number)obj).intValue() != 0;
        }
        if(obj instanceof Boolean){
            return (Boolean)obj;
        }
        if(obj instanceof String){
            final String value = ((String)obj).trim();
            if("true".equalsIgnoreCase(value)){
                return true;
            }else if("false".equalsIgnoreCase(value)){
                return false;
            }
            // "0"/"1"
            try{
                int bool = Integer.parseInt(value);
                return bool != 0;
            }catch (Exception e){
                return value.length() > 0;
            }
        }
        if(obj instanceof List){
            return !((List)obj).isEmpty();
        }
        if(obj.getClass().isArray()){
            try{
                int len = Array.getLength(obj);
                if(len > 0){
                    return true;
                }
            }catch (Exception e){
            }
            return false;
        }
        if(obj instanceof Map){
            return !((Map)obj).isEmpty();
        }
        return true;
    }

    protected boolean isFalsy(Object obj){
        if(obj == null || obj == NULL_VALUE){
            return true;
        }
        if(obj instanceof String){
            final String value = ((String)obj).trim();
            if("true".equalsIgnoreCase(value)){
                return false;
            }else if("false".equalsIgnoreCase(value)){
                return true;
            }
            return value.length() <= 0;
        }
        if(obj instanceof Number){
            return ((Number)obj).intValue() == 0;
        }
        if(obj instanceof Boolean){
            return !((Boolean)obj);
        }
        if(obj instanceof List){
            return ((List)obj).isEmpty();
        }
        if(obj.getClass().isArray()){
            try{
                int len = Array.getLength(obj);
                return len <= 0;
            }catch (Exception e){
            }
            return false;
        }
        if(obj instanceof Map){
            return ((Map)obj).isEmpty();
        }
        return false;
    }

    /**
     * Called by the parser with the current values; true makes it drop the next bracketed operand.
     */
    public abstract boolean shouldStop(Stack values);

}
