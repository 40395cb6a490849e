// Stand-in for the flexbox layout engine's rich text helper (com.taobao.tao.flexbox.layoutmanager.text.RichTextUtils):
// plain, as the engine's rich text markup is not in the tree. parse hands the content back as it is (at any
// font size); length counts the characters of a text (0 for none).
package com.taobao.tao.flexbox.layoutmanager.text;

public class RichTextUtils {

    public static String parse(String content, int fontSize) {
        return content;
    }

    public static int length(String text) {
        return text == null ? 0 : text.length();
    }
}
