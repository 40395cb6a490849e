package com.alibaba.security.common.util;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Turns a throwable into the text the security client reports. */
public class ExceptionUtils {

    public static String getStackTrace(Throwable t) {
        if (t == null) {
            return "";
        }
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
