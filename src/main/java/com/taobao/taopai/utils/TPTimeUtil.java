/*
 * Formats a second count as text with a 秒 suffix, reusing one Formatter over one StringBuilder per
 * instance; 90 gives "90秒".
 */
package com.taobao.taopai.utils;

import java.util.Formatter;
import java.util.Locale;

public class TPTimeUtil {
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    public TPTimeUtil(){
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
    }

    public String formatSecondTime(int totaltime){
        String formatstring;
        // Clears the previous output, since the Formatter appends to the shared builder.
        mFormatBuilder.setLength(0);
        formatstring = mFormatter.format("%d秒", totaltime).toString();
        return formatstring;
    }
}
