/*
 * Utility methods for empty-string tests, for building one multi-colored CharSequence from text
 * segments through HTML font tags, and for checking text against keywords given as a JSON array
 * string. All methods are static and keep no state, so they can be called in any order. The
 * emptiness tests differ in how they treat whitespace: isEmpty and isBlank treat whitespace-only
 * input as empty, while isNullOrEmpty does not.
 */
package com.taobao.tblive_opensdk.midpush.interactive.datamanagement.utils;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class StringUtils {

    /**
     * 字符串是否为null、"" 或仅含空白
     * @param str 输入字符串
     * @return true 字符串为null、""或仅含空白，false字符串有信息
     */
    public static boolean isEmpty(String str) {
        return (str == null || str.trim().length() == 0);
    }

    /**
     * 字符串不是null、""或仅含空白
     * @param str 输入字符串
     * @return true 字符串有信息，false字符串为null、""或仅含空白
     */
    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 字符串是否为null，或者字符串为空
     * @param str 输入字符串
     * @return true 字符串为null或者字符串为空，false 字符串不为null，且有信息
     */
    public static boolean isNullOrEmpty(String str) {
        // The isEmpty part is always true whenever the first part is true, so the result is just
        // null or zero length. For example, "  " gives false here but true from isEmpty.
        return (str == null || str.length() == 0) && isEmpty(str);
    }

    /**
     * 构建多种颜色文本的字符串
     * @param colorTextList 颜色文本列表
     * @return 设置该字符串到TextView的mText中以显示不同颜色。
     */
    public static CharSequence buildColorText(List<ColorText> colorTextList) {
        // A null list gives a plain empty string, not an HTML-parsed result.
        if (colorTextList == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (ColorText colorText : colorTextList) {
            String color;
            // A segment with no color falls back to white.
            if(!TextUtils.isEmpty(colorText.textColor)){
                color = colorText.textColor;
            }else{
                color = "#FFFFFF";
            }
            // Segments with null or empty text add nothing, even when they have a color.
            if (!TextUtils.isEmpty(colorText.text)) {
                // The %1s and %2s are minimum widths, not argument indexes, so color and text fill
                // in order. The text goes into the markup as it is, so any tags in it are parsed
                // too.
                String text = String.format("<font color=\"%1s\">%2s</font>", color, colorText.text);
                stringBuilder.append(text);
            }
        }
        // From API 24 the flag overload is used; older devices only have the one-argument form.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(stringBuilder.toString(), Html.FROM_HTML_MODE_LEGACY);
        } else {
            return Html.fromHtml(stringBuilder.toString());
        }
    }

    /**
     * 判断原数据中是否配置了“关键词”
     *
     * @param text     原数据内容
     * @param jsonListStr  关键词（JsonArary反序列化结果）
     * @return text中是否包含关键词列表（jsonListStr）中的任意一个
     */
    public static boolean containsAnyJsonKeyword(String text, String jsonListStr) {
        // Stays null if parsing fails or the array is empty, which makes the method return false.
        List<String> keywordList = null;
        try {
            JSONArray jsonArray = JSON.parseArray(jsonListStr);
            if (jsonArray.size() > 0) {
                keywordList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    if (!TextUtils.isEmpty(jsonArray.getString(i))) {
                        keywordList.add(jsonArray.getString(i));
                    }
                }
            }
        } catch (Throwable e) {

        }
        // For example, text "big sale today" with ["sale",""] drops "" and matches "sale", giving
        // true. Null or empty text always gives false.
        if (!TextUtils.isEmpty(text) && keywordList != null) {
            for (String key : keywordList) {
                if (!TextUtils.isEmpty(key) && text.contains(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * One segment for buildColorText: the text to show and an optional color value placed in the
     * font color attribute.
     */
    public static class ColorText implements IMTOPDataObject {
        public String text;
        public String textColor;
    }

    /** null, "" or only whitespace: the same test as isEmpty. */
    public static boolean isBlank(String str) {
        return isEmpty(str);
    }
}
