/*
 * A SQLite custom function that turns its first argument, a numeric timestamp, into a display
 * string, with null output returned as an empty string.
 */
package com.taobao.message.support.udf;

import com.taobao.message.kit.util.TimeUtil;
import com.taobao.message.sqlite.CustomFunction;
import com.taobao.message.sqlite.FunctionResult;

public class FormatTimeUDF implements CustomFunction {
    private String mIdentifier;

    public FormatTimeUDF(String identifier) {
        mIdentifier = identifier;
    }

    @Override
    public FunctionResult callback(String[] strings) {
        // Only strings[0] is read; Long.valueOf throws NumberFormatException when it is not a
        // decimal long.
        String time = TimeUtil.formatTimeForMsgCenterCategory(Long.valueOf(strings[0]));
        if(time == null) {
            time = "";
        }
        return new FunctionResult(time);
    }
}
