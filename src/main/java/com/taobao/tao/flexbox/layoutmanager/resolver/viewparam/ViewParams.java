/*
 * Holds one view's layout and style values and fills them from a string-keyed map of CSS-like
 * properties. The map values become device pixels, Yoga enums, parsed colors or gradient
 * parameters. parseViewParams walks the map once, reads the dark-theme state a single time, and
 * lets `dark-theme-*` keys in the same map take over the matching colour keys. Keys it does not
 * recognise go to parseExtraViewParams, an empty protected hook that a subclass can override.
 * updateParams applies setter-style calls by method name, and copy transfers most fields from
 * another instance.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;
import com.facebook.yoga.YogaPositionType;
import com.facebook.yoga.YogaWrap;
import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;
import com.taobao.tao.flexbox.layoutmanager.log.TNodeLog;
import com.taobao.tao.flexbox.layoutmanager.util.ResUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class ViewParams {
    /**
     * Both start at -1 and keep that value unless a "width" or "height" key, or copy, sets them.
     */
    public int width = -1, height = -1;
    public int maxWidth, maxHeight, minWidth, minHeight;
    public int marginLeft, marginTop, marginRight, marginBottom;
    public int paddingLeft, paddingTop, paddingRight, paddingBottom;
    /**
     * Offsets start at -1 rather than 0, so a parsed offset of 0 differs from one never set.
     */
    public int left = -1, top = -1, right = -1, bottom = -1;
    public YogaAlign alignContent, alignItems, alignSelf;
    public YogaJustify justifyContent;
    public YogaWrap flexWrap;
    public YogaPositionType position;
    /**
     * Column is the starting direction; a "flex-direction" or "horizontal" key can replace it.
     */
    public YogaFlexDirection flexDirection = YogaFlexDirection.COLUMN;
    public float flex, flexGrow, flexShrink;
    /**
     * Colours start at 1 and keep it when the map has no colour key for them.
     */
    public int backgroundColor = 1, foregroundColor = 1;

    public int borderRadius, borderTopLeftRadius, borderTopRightRadius, borderBottomRightRadius, borderBottomLeftRadius,
            borderWidth, borderColor = 1;

    public String backgroundImage;
    public GradientDrawableParams background;

    public float alpha = 1;
    /**
     * Views start visible and enabled; autoFocus and flexOnce are turned on only by their keys.
     */
    public boolean visibility = true, enabled = true, autoFocus = false, flexOnce = false;
    public String accessbilityText = null;
    public String overFlow = null;
    public String boxShadow = null;

    public int dashWidth;
    public int dashGap;

    /**
     * Unknown method names fall through the switch and change nothing. The casts need boxed values
     * of the exact type: `(float)` on an Object unboxes only a Float and `(int)` only an Integer.
     * A Double or Long therefore throws ClassCastException, which is logged and swallowed, as are
     * a null array or one that is too short.
     */
    public void updateParams(String methodName, Object[] objects) {
        try {
            switch (methodName) {
                case "setAlpha" :
                    alpha = (float) objects[0];
                    break;
                case "setVisibility" :
                    // only 0 (visible) counts as visible
                    visibility = (int) objects[0] == 0 ? true : false;
                    break;
                case "setPadding" :
                    // The fields are assigned one by one, so a three-element array sets left, top
                    // and right before the fourth index throws. The exception is then logged with
                    // the earlier sides already changed.
                    paddingLeft = (int) objects[0];
                    paddingTop = (int) objects[1];
                    paddingRight = (int) objects[2];
                    paddingBottom = (int) objects[3];
                    break;
                case "setBackgroundColor" :
                    backgroundColor = (int) objects[0];
                    break;
            }
        } catch (Exception e) {
            TNodeLog.e(e.getMessage());
        }
    }

    /**
     * Direction and two colours of a linear gradient, built from a function-style string by
     * parseGradientDrawableParams.
     */
    public static class GradientDrawableParams {
        public int direction, startColor, endColor;

        /**
         * Returns null unless CSSConverter.parseFunction yields exactly four parts. Index 0 is not
         * read, index 1 picks the direction, and indexes 2 and 3 are the start and end colours.
         */
        public static GradientDrawableParams parseGradientDrawableParams(Context context, int type, String str,
                                                                         boolean isDarkTheme) {
            String[] values = CSSConverter.parseFunction(str);
            if (values == null || values.length != 4) {
                return null;
            }
            GradientDrawableParams params = new GradientDrawableParams();
            // Direction codes: top 0, bottom 1, left 2, right 3. Any other word, compared without
            // case, leaves the int at 0, the same as "top".
            if (values[1].equalsIgnoreCase("top")) {
                params.direction = 0;
            } else if (values[1].equalsIgnoreCase("bottom")) {
                params.direction = 1;
            } else if (values[1].equalsIgnoreCase("left")) {
                params.direction = 2;
            } else if (values[1].equalsIgnoreCase("right")) {
                params.direction = 3;
            }
            // In dark theme the colours go through the one-argument parseColor, without context or
            // type; otherwise the overload that also takes context and type is used.
            if (isDarkTheme){
                params.startColor = CSSConverter.parseColor(values[2]);
                params.endColor = CSSConverter.parseColor(values[3]);
            } else {
                params.startColor = CSSConverter.parseColor(context, type,values[2]);
                params.endColor = CSSConverter.parseColor(context, type,values[3]);
            }

            return params;
        }
    }

    /**
     * Receives every key that parseViewParams has no case for, including the `dark-theme-*` keys
     * themselves. It does nothing here.
     */
    protected void parseExtraViewParams(Context context, String key, Object value) {

    }

    /**
     * A Number is truncated by intValue before conversion, so 12.7 becomes 12. Any other value is
     * turned into a string with Util.valueOf and converted by ResUtil's string overload.
     */
    public int transferDevicePixel(Context context, Object value) {
        if (value instanceof Number) {
            return ResUtil.transferToDevicePixel(context, ((Number) value).intValue());
        }
        return ResUtil.transferToDevicePixel(context, Util.valueOf(value));
    }

    /**
     * isWidth reaches ResUtil only on the string path; a Number is converted exactly as in the
     * two-argument form. parseViewParams itself calls only the two-argument form.
     */
    public int transferDevicePixel(Context context, Object value, boolean isWidth) {
        if (value instanceof Number) {
            return ResUtil.transferToDevicePixel(context, ((Number) value).intValue());
        }
        return ResUtil.transferToDevicePixel(context, Util.valueOf(value), isWidth);
    }

    /**
     * Returns null here; subclasses can override it.
     */
    public String getRichTextAttr() {
        return null;
    }

    /**
     * Returns 0 here, matching the null from getRichTextAttr.
     */
    public int getRichTextAttrLength() {
        return 0;
    }

    /**
     * Each entry sets only the fields its key names, so fields without a key keep their current
     * values and repeated calls build up state. HashMap iteration order is not defined. When keys
     * write the same field, such as "flex-direction" and "horizontal", which one wins is therefore
     * not fixed. Nothing here catches exceptions: a bad cast or number stops the loop with earlier
     * entries already applied.
     */
    public void parseViewParams(Context context, HashMap<String, Object> map) {
        Set<Map.Entry<String, Object>> items = map.entrySet();
        String key;
        Object value;
        // Dark-theme state is read once, before the loop, so every colour key in one call sees the
        // same answer.
        boolean isDarkTheme = AdapterFactory.instance().getDarkMode().isInDarkTheme(context);
        for (Iterator<Map.Entry<String, Object>> it = items.iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            key = entry.getKey();
            value = entry.getValue();
            switch (key) {
                case "width":
                    width = transferDevicePixel(context, value);
                    break;
                case "height":
                    height = transferDevicePixel(context, value);
                    break;
                case "min-width":
                    minWidth = transferDevicePixel(context, value);
                    break;
                case "min-height":
                    minHeight = transferDevicePixel(context, value);
                    break;
                case "max-width":
                    maxWidth = transferDevicePixel(context, value);
                    break;
                case "max-height":
                    maxHeight = transferDevicePixel(context, value);
                    break;
                // One comma-separated part applies to all four sides; four or more parts are read
                // in the order left, top, right, bottom, and other counts are ignored. For example
                // "4,8,4,8" gives left 4, top 8, right 4, bottom 8 before pixel conversion.
                case "padding":
                    String[] p = Util.getSplitClassNames(Util.valueOf(value), ',');
                    if (p.length == 1) {
                        paddingLeft = paddingTop = paddingRight = paddingBottom = ResUtil
                                .transferToDevicePixel(context, p[0]);
                    } else if (p.length >= 4) {
                        paddingLeft = ResUtil.transferToDevicePixel(context, p[0]);
                        paddingTop = ResUtil.transferToDevicePixel(context, p[1]);
                        paddingRight = ResUtil.transferToDevicePixel(context, p[2]);
                        paddingBottom = ResUtil.transferToDevicePixel(context, p[3]);
                    }
                    break;
                case "padding-left":
                    paddingLeft = transferDevicePixel(context, value);
                    break;
                case "padding-right":
                    paddingRight = transferDevicePixel(context, value);
                    break;
                case "padding-top":
                    paddingTop = transferDevicePixel(context, value);
                    break;
                case "padding-bottom":
                    paddingBottom = transferDevicePixel(context, value);
                    break;
                // Same splitting rule as padding: one part for all sides, four or more read as left,
                // top, right, bottom, other counts ignored.
                case "margin":
                    p = Util.getSplitClassNames(Util.valueOf(value), ',');
                    if (p.length == 1) {
                        marginLeft = marginTop = marginRight = marginBottom = ResUtil
                                .transferToDevicePixel(context, p[0]);
                    } else if (p.length >= 4) {
                        marginLeft = ResUtil.transferToDevicePixel(context, p[0]);
                        marginTop = ResUtil.transferToDevicePixel(context, p[1]);
                        marginRight = ResUtil.transferToDevicePixel(context, p[2]);
                        marginBottom = ResUtil.transferToDevicePixel(context, p[3]);
                    }
                    break;
                case "margin-left":
                    marginLeft = transferDevicePixel(context, value);
                    break;
                case "margin-right":
                    marginRight = transferDevicePixel(context, value);
                    break;
                case "margin-top":
                    marginTop = transferDevicePixel(context, value);
                    break;
                case "margin-bottom":
                    marginBottom = transferDevicePixel(context, value);
                    break;
                case "align-content":
                    // The align, direction, justify, wrap and position cases cast the value to
                    // String, so a non-String value throws ClassCastException out of this method.
                    alignContent = CSSConverter.parseAlign((String) value);
                    break;
                case "align-items":
                    alignItems = CSSConverter.parseAlign((String) value);
                    break;
                case "align-self":
                    alignSelf = CSSConverter.parseAlign((String) value);
                    break;
                case "flex":
                    // Float.parseFloat throws NumberFormatException for text that is not a number,
                    // for example "auto", and the exception leaves this method.
                    flex = Float.parseFloat(Util.valueOf(value));
                    break;
                case "flex-grow":
                    flexGrow = Float.parseFloat(Util.valueOf(value));
                    break;
                case "flex-shrink":
                    flexShrink = Float.parseFloat(Util.valueOf(value));
                    break;
                case "flex-direction":
                    flexDirection = CSSConverter.parseFlexDirection((String) value);
                    break;
                case "horizontal":
                    // Reads the same entry again through map.get. A true value gives ROW and
                    // anything else gives COLUMN, overwriting any direction set earlier in the
                    // loop.
                    flexDirection = Util.getBoolean(map.get("horizontal"), false) ? YogaFlexDirection.ROW
                            : YogaFlexDirection.COLUMN;
                    break;
                case "justify-content":
                    justifyContent = CSSConverter.parseJustifyContent((String) value);
                    break;
                case "flex-wrap":
                    flexWrap = CSSConverter.parseWrap((String) value);
                    break;
                case "position":
                    position = CSSConverter.parsePosition((String) value);
                    break;
                case "left":
                    left = transferDevicePixel(context, value);
                    break;
                case "right":
                    right = transferDevicePixel(context, value);
                    break;
                case "top":
                    top = transferDevicePixel(context, value);
                    break;
                case "bottom":
                    bottom = transferDevicePixel(context, value);
                    break;
                case "background-color":
                    // With dark theme on and a "dark-theme-background-color" entry present, that
                    // entry is parsed and the break skips the normal value. Otherwise the normal
                    // value is parsed with type 2. Foreground and border colour follow the same
                    // pattern with type 1.
                    if (isDarkTheme) {
                        Object colorObject = map.get("dark-theme-background-color");
                        if (colorObject != null) {
                            backgroundColor = CSSConverter.parseColor((String) colorObject);
                            break;
                        }
                    }
                    backgroundColor = CSSConverter.parseColor(context, 2, (String)value);
                    break;
                case "foreground-color":
                    if (isDarkTheme) {
                        Object colorObject = map.get("dark-theme-foreground-color");
                        if (colorObject != null) {
                            foregroundColor = CSSConverter.parseColor((String) colorObject);
                            break;
                        }
                    }
                    foregroundColor = CSSConverter.parseColor(context,1, (String)value);
                    break;
                case "background":
                    if (isDarkTheme) {
                        Object colorObject = map.get("dark-theme-background");
                        if (colorObject != null) {
                            // The dark variant passes true, so its colours go through the
                            // one-argument parseColor.
                            background = GradientDrawableParams.parseGradientDrawableParams(context, 2,(String) colorObject,
                                    true);
                            break;
                        }
                    }
                    // A value that does not split into exactly four parts yields null, which
                    // replaces any gradient set before.
                    background = GradientDrawableParams.parseGradientDrawableParams(context, 2,(String) value, false);
                    break;
                case "background-image":
                    backgroundImage = (String) value;
                    break;
                case "border-radius":
                    borderRadius = transferDevicePixel(context, value);
                    break;
                case "border-top-left-radius":
                    borderTopLeftRadius = transferDevicePixel(context, value);
                    break;
                case "border-top-right-radius":
                    borderTopRightRadius = transferDevicePixel(context, value);
                    break;
                case "border-bottom-left-radius":
                    borderBottomLeftRadius = transferDevicePixel(context, value);
                    break;
                case "border-bottom-right-radius":
                    borderBottomRightRadius = transferDevicePixel(context, value);
                    break;
                case "border-width":
                    borderWidth = transferDevicePixel(context, value);
                    break;
                case "border-color":
                    if (isDarkTheme) {
                        Object colorObject = map.get("dark-theme-border-color");
                        if (colorObject != null) {
                            borderColor = CSSConverter.parseColor((String) colorObject);
                            break;
                        }
                    }
                    borderColor = CSSConverter.parseColor(context, 1,(String) value);
                    break;
                case "auto-focus":
                    // Only the exact lowercase string "true" turns these flags on; "TRUE" or "1"
                    // gives false.
                    autoFocus = Util.valueOf(value).equals("true");
                    break;
                case "opacity":
                    // Passes 1 as the second argument, the same as the field's starting alpha.
                    alpha = Util.getFloatValue(value, 1);
                    break;
                case "visibility":
                    // True for "true" or "visible" and false for any other text, so "hidden" or
                    // "gone" both hide the view.
                    visibility = Util.valueOf(value).equals("true") || Util.valueOf(value).equals("visible");
                    break;
                case "enabled":
                    enabled = Util.valueOf(value).equals("true");
                    break;
                case "accessibility-text":
                    accessbilityText = (String) value;
                    break;
                case "overflow":
                    overFlow = (String) value;
                    break;
                case "flex-once":
                    // Uses Util.getBoolean with false as its default, unlike the string
                    // comparisons used for auto-focus and enabled.
                    flexOnce = Util.getBoolean(value, false);
                    break;
                default:
                    parseExtraViewParams(context, key, value);
                    break;
            }
        }
    }

    /**
     * Overwrites this instance's fields with those of params one by one. params must not be null,
     * or the first read throws NullPointerException.
     */
    public void copy(ViewParams params) {
        width = params.width;
        height = params.height;
        minWidth = params.minWidth;
        minHeight = params.minHeight;
        maxWidth = params.maxWidth;
        maxHeight = params.maxHeight;
        paddingLeft = params.paddingLeft;
        paddingRight = params.paddingRight;
        paddingTop = params.paddingTop;
        paddingBottom = params.paddingBottom;
        marginLeft = params.marginLeft;
        marginRight = params.marginRight;
        marginTop = params.marginTop;
        marginBottom = params.marginBottom;
        alignContent = params.alignContent;
        alignItems = params.alignItems;
        alignSelf = params.alignSelf;
        flex = params.flex;
        flexGrow = params.flexGrow;
        flexShrink = params.flexShrink;
        flexDirection = params.flexDirection;
        justifyContent = params.justifyContent;
        flexWrap = params.flexWrap;
        position = params.position;
        left = params.left;
        right = params.right;
        top = params.top;
        bottom = params.bottom;
        backgroundColor = params.backgroundColor;
        foregroundColor = params.foregroundColor;
        // The gradient object is shared by reference, so both instances point to the same
        // GradientDrawableParams afterwards.
        background = params.background;
        backgroundImage = params.backgroundImage;
        borderRadius = params.borderRadius;
        borderTopLeftRadius = params.borderTopLeftRadius;
        borderTopRightRadius = params.borderTopRightRadius;
        borderBottomLeftRadius = params.borderBottomLeftRadius;
        borderBottomRightRadius = params.borderBottomRightRadius;
        borderWidth = params.borderWidth;
        borderColor = params.borderColor;
        autoFocus = params.autoFocus;
        alpha = params.alpha;
        visibility = params.visibility;
        enabled = params.enabled;
        dashWidth = params.dashWidth;
        dashGap = params.dashGap;
    }
}
