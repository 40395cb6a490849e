/*
 * Provides layout filter functions, bound by their @FilterMethod names, that take arguments as an
 * Object array: one subtracts a count from an int, the other turns [word-word] tokens in text into
 * emoticon tags sized from a font size before RichTextUtils.parse handles the result.
 */
package com.taobao.ugc.mini.filter;

import com.alibaba.fastjson.JSONArray;
import com.taobao.tao.flexbox.layoutmanager.LayoutManager;
import com.taobao.tao.flexbox.layoutmanager.filter.FilterMethod;
import com.taobao.tao.flexbox.layoutmanager.text.RichTextUtils;
import com.taobao.tao.flexbox.layoutmanager.util.DensityUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmoticonParser {

    /**
     * Letters, digits or CJK ideographs on both sides of a hyphen inside square brackets, e.g.
     * [smile-01].
     */
    public static Pattern pattern = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+\\-[a-zA-Z0-9\\u4e00-\\u9fa5]+\\]");


    @FilterMethod(name = "minus")
    public static int minus(Object[] args) {

        // A wrong argument count, a non-int first value or an unsupported second type gives 0;
        // e.g. 5 and a three-element array gives 2.
        if (args.length != 2) {
            return 0;
        }
        try {
            int v1 = (int) args[0];

            Object v2 = args[1];

            if (v2 instanceof JSONArray) {
                return v1 - ((JSONArray)v2).size();
            } else if (v2 instanceof Integer) {
                return v1 - (int) v2;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @FilterMethod(name = "parseEmotion")
    public static String parseEmoticon(Object[] args) {
        String content = args[0].toString();
        int fontSize = 18;


        try {
            if (args.length > 1) {
                // An unparseable size is logged and the default of 18 is kept.
                fontSize = Integer.parseInt(args[1].toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


       return  RichTextUtils.parse(replaceEmoticons(content, fontSize), fontSize);
    }

    // Replaces every "[name-name]" token with an emoticon tag sized to the font.
    public static String replaceEmoticons(String content, int fontSize) {
        // Tag width and height are the font size in dp converted to pixels.
        int width = DensityUtils.dpToPx(LayoutManager.context, fontSize);
        String newContent = content;
        Matcher matcher = pattern.matcher(newContent);
        if (matcher != null) {
            StringBuilder sb = new StringBuilder();
            int end = 0;
            // Appends the text since the previous match, then the tag; the tail is appended after
            // the loop, so text with no match is returned unchanged.
            while (matcher.find()) {
                String emoticon = matcher.group();

                sb.append(content.substring(end, matcher.start()));
                sb.append(buildEmoticonTag(emoticon, width));
                end =  matcher.end();
            }

            sb.append(newContent.substring(end, newContent.length()));
            newContent = sb.toString();
        }
        return newContent;
    }

    public static String buildEmoticonTag(String emoticon, int width) {
        return "<emoticon text=\"" + emoticon + "\" style=\"width:" +
                width + "; height:"+ width +"\"/>";

    }
}
