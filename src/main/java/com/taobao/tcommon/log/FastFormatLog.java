package com.taobao.tcommon.log;

/**
 * A log whose messages are format strings with arguments; subclasses write the lines out.
 */
public abstract class FastFormatLog {

    public abstract boolean isLoggable(int level);

    public abstract void d(String tag, String text, Object... argArray);

    public abstract void i(String tag, String text, Object... argArray);

    public abstract void w(String tag, String text, Object... argArray);

    public abstract void e(String tag, String text, Object... argArray);

    public abstract void e(int level, String tag, String text);

    /** Fills the %-placeholders of text with the arguments; text without arguments stays as it is. */
    protected String fastFormat(String text, Object... argArray) {
        if (text == null || argArray == null || argArray.length == 0) {
            return text;
        }
        return String.format(text, argArray);
    }
}
