/*
 * Turns style keys for a text view into ready-to-use fields: font size, alignment, colours, line
 * limits, ellipsizing, line height, trimming and the text itself. parseViewParams reads "trim"
 * first and then hands the map to the superclass, while parseExtraViewParams handles one key at a
 * time. Line height and text are linked, because whichever of the two arrives second wraps the
 * text in a HeightSpan. In a dark theme, a parsed dark-specific colour stops the plain colour key
 * from replacing it. parseStyle builds an instance from an inline "key:value;..." string.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;

import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.core.TNodeEngine;
import com.taobao.tao.flexbox.layoutmanager.filter.StringUtils;
import com.taobao.tao.flexbox.layoutmanager.span.HeightSpan;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.HashMap;

public class TextViewParams extends ViewParams {

    public static final int INVALID_VALUE = -1;

    /**
     * Static, so 14 dp is converted to pixels once, when the class loads, using the application
     * context.
     */
    public static float DEFAULT_FONT_SIZE = ResUtil.dpToPixel(TNodeEngine.getApplication(), 14);

    public float fontSize = DEFAULT_FONT_SIZE;

    public int textAlign = Gravity.CENTER_VERTICAL;

    public int lineSpacing;

    public boolean fontWeight;

    public int textStyle = INVALID_VALUE;

    // 1 marks a colour that has not been set
    public int color = 1;

    public int placeHolderColor = 1;

    /**
     * Integer.MAX_VALUE means no line limit.
     */
    public int maxLines = Integer.MAX_VALUE;

    public TextUtils.TruncateAt ellipsize = TextUtils.TruncateAt.END;

    public boolean iconfont;

    public CharSequence text;

    public int verticalAlign = 0;

    public int lineHeight;

    public int maxLength = INVALID_VALUE;

    public String trim;

    public String textDecoration;

    private int darkColor = 1;
    private int darkPlaceHolderColor = 1;

    /**
     * The source must be a TextViewParams or the cast throws.
     */
    @Override
    public void copy(ViewParams copyParams) {
        super.copy(copyParams);

        TextViewParams textViewParams = (TextViewParams) copyParams;

        this.fontSize = textViewParams.fontSize;
        this.textAlign = textViewParams.textAlign;
        this.lineSpacing = textViewParams.lineSpacing;
        this.fontWeight = textViewParams.fontWeight;
        this.textStyle = textViewParams.textStyle;
        this.color = textViewParams.color;
        this.placeHolderColor = textViewParams.placeHolderColor;
        this.maxLines = textViewParams.maxLines;
        this.ellipsize = textViewParams.ellipsize;
        this.lineHeight = textViewParams.lineHeight;
        this.verticalAlign = textViewParams.verticalAlign;
        this.maxLength = textViewParams.maxLength;
        this.text = textViewParams.text;
        this.iconfont = textViewParams.iconfont;
        this.darkColor = textViewParams.darkColor;
        this.darkPlaceHolderColor = textViewParams.darkPlaceHolderColor;
    }

    @Override
    public void parseViewParams(Context context, HashMap map) {
        if (map != null) {
            // trim is read before the superclass pass, so it is already set if that pass delivers
            // a "text" entry to parseExtraViewParams.
            trim = (String) map.get("trim");
        }
        super.parseViewParams(context, map);

    }

    @Override
    protected void parseExtraViewParams(Context context, String viewParam, Object viewParamValue) {

        switch (viewParam) {
            case "font-size":
                this.fontSize = transferDevicePixel(context, viewParamValue, true);
                break;
            case "text-align":
            case "align":
                this.textAlign = CSSConverter.parseGravity((String) viewParamValue);
                break;
            case "line-spacing":
                this.lineSpacing = transferDevicePixel(context, viewParamValue);
                break;
            case "font-weight":
                // Any value turns bold on; the value itself is never read.
                this.fontWeight = true;
                break;
            case "color":
                // In a dark theme the plain colour applies only while darkColor is still 1. A
                // "dark-theme-color" parsed earlier therefore wins, and one parsed later
                // overwrites this value.
                if (!AdapterFactory.instance().getDarkMode().isInDarkTheme(context) || darkColor == 1) {
                    this.color = CSSConverter.parseColor(context, 0, (String) viewParamValue);
                }
                break;
            case "placeholder-color":
                if (!AdapterFactory.instance().getDarkMode().isInDarkTheme(context) || darkPlaceHolderColor == 1) {
                    this.placeHolderColor = CSSConverter.parseColor(context, 0, (String) viewParamValue);
                }
                break;
            case "lines":
                this.maxLines = Util.getIntValue(viewParamValue, Integer.MAX_VALUE);
                // 0 is read as no limit, so "lines" set to 0 gives Integer.MAX_VALUE, the same as
                // an absent key.
                if (this.maxLines == 0) {
                    this.maxLines = Integer.MAX_VALUE;
                }
                break;
            case "ellipsize":
                this.ellipsize = CSSConverter.parseEllipsize((String) viewParamValue);
                break;
            case "font-style":
                this.textStyle = CSSConverter.parseTextStyle((String) viewParamValue);
                break;
            case "line-height": {
                lineHeight = transferDevicePixel(context, viewParamValue);
                // If text was parsed before this key and is still a plain String, it is wrapped
                // here; text parsed later gets the span through getText instead.
                if (lineHeight > 0 && text instanceof String) {
                    text = getLineHeightSpannableString((String) text);
                }
            }
            break;
            case "vertical-align": {
                this.verticalAlign = CSSConverter.parseVerticalAlign((String) viewParamValue);
            }
            break;
            case "max-length": {
                maxLength = Util.getIntValue(viewParamValue, INVALID_VALUE);
            }
            break;
            case "text-decoration": {
                textDecoration = (String) viewParamValue;
            }
            break;
            case "dark-theme-color":
                if (AdapterFactory.instance().getDarkMode().isInDarkTheme(context)) {
                    // Writes both fields, and darkColor leaving 1 stops a later "color" from
                    // replacing it. The key is ignored outside a dark theme.
                    this.color = darkColor = CSSConverter.parseColor((String) viewParamValue);
                }
                break;
            case "dark-theme-placeholder-color":
                if (AdapterFactory.instance().getDarkMode().isInDarkTheme(context)) {
                    this.placeHolderColor = darkPlaceHolderColor = CSSConverter.parseColor((String) viewParamValue);
                }
                break;
            case "text":
            case "html-text":
                String txt = null;
                // A null value becomes an empty string, so the trimming and getText below always
                // receive a non-null string.
                if (viewParamValue == null) {
                    txt = "";
                } else {
                    txt = String.valueOf(viewParamValue);
                }

                if (trim != null) {
                    // "all" applies StringUtils.trimAll and "side" applies StringUtils.trim; any
                    // other trim value leaves the text unchanged.
                    if (trim.equals("all")) {
                        txt = StringUtils.trimAll(txt);
                    } else if (trim.equals("side")) {
                        txt = StringUtils.trim(txt);
                    }
                }

                text = getText(txt);
                // When lineHeight is already positive, getText returns a SpannableString, so this
                // check fails, no icon lookup happens and iconfont keeps its earlier value.
                if (text != null && text instanceof String) {
                    iconfont = ((String) text).startsWith("@icon-");
                    if (iconfont) {
                        // A "@icon-" name is looked up as a resource and replaced with that
                        // resource's text. An unknown name, which gives id 0, becomes an empty
                        // string.
                        int resId = ResUtil.getIconfontResId(context, (String) text);
                        if (resId != 0) {
                            text = context.getResources().getText(resId);
                        } else {
                            text = "";
                        }
                    }

                }
                break;
        }
    }

    protected CharSequence getText(String txt) {
        String finalText = txt;
        if (txt == null) {
            finalText = "";
        }

        // The HeightSpan is applied only if a positive line height was parsed earlier; otherwise
        // the plain string is returned.
        if (lineHeight > 0) {
            return getLineHeightSpannableString(finalText);
        } else {
            return finalText;
        }
    }

    private SpannableString getLineHeightSpannableString(String txt) {
        SpannableString spanStr = new SpannableString(txt);
        // The span covers the whole string, and SPAN_INCLUSIVE_EXCLUSIVE lets it grow over text
        // inserted at its start but not at its end.
        spanStr.setSpan(new HeightSpan(lineHeight), 0, txt.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spanStr;
    }

    /**
     * Builds a fresh instance from an inline style. For example, "color:#333;lines:2" becomes the
     * map {color=#333, lines=2}, with keys and values trimmed. Entries that do not split into
     * exactly two parts are dropped, and a null style still yields an instance parsed from an
     * empty map.
     */
    public static TextViewParams parseStyle(Context context, String style) {
        HashMap tempMap = new HashMap();
        TextViewParams textViewParams = new TextViewParams();
        if (style != null) {
            String[] styles = Util.getSplitClassNames(style, ';');
            for (String entry : styles) {
                String[] items = Util.getSplitClassNames(entry, ':');
                if (items != null && items.length == 2) {
                    tempMap.put(items[0].trim(), items[1].trim());
                }
            }
        }

        textViewParams.parseViewParams(context, tempMap);
        return textViewParams;
    }

    @Override
    public int getRichTextAttrLength() {
        // Measures the current text, including any span-wrapped or icon-resolved form, and returns
        // 0 when no text is set.
        return text == null ? 0 : text.length();
    }

    @Override
    public String getRichTextAttr() {
        return text == null ? null : text.toString();
    }
}
