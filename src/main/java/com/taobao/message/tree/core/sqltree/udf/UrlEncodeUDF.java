/*
 * SQL callback that URL-encodes its first argument with UTF-8 form encoding, so a space becomes +
 * and & becomes %26. A null argument or an encoding failure yields an empty string rather than
 * null.
 */
package com.taobao.message.tree.core.sqltree.udf;

import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUDF implements CustomFunction {

    private final static String TAG = "UrlEncodeUDF";


    @Override
    public FunctionResult callback(String[] args) {
        String arg = args[0];
        try {
            if (arg != null) {
                arg = URLEncoder.encode(arg, "UTF-8");
            } else {
                arg = "";
            }
        } catch (UnsupportedEncodingException e) {
            MessageLog.e(TAG, "urlencode exception. arg: " + arg + " msg: " + e.toString());
            arg = "";
        }
        return new FunctionResult(arg);
    }
}
