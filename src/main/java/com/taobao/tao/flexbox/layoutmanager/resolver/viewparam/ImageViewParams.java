/*
 * Holds an image view's settings, each parsed from a string key: source URL, scale mode, tint and
 * placeholder colours, and image size. Each key reaches parseExtraViewParams as a name and a raw
 * value and is stored in one public field, and copy takes part of this state from another
 * instance. In a dark theme, once a dark-specific colour has been parsed, the plain colour key can
 * no longer replace it.
 */
package com.taobao.tao.flexbox.layoutmanager.resolver.viewparam;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.taobao.tao.flexbox.layoutmanager.CSSConverter;
import com.taobao.tao.flexbox.layoutmanager.Util;
import com.taobao.tao.flexbox.layoutmanager.adapter.AdapterFactory;

public class ImageViewParams extends ViewParams {

    public static final int MODE_ORIGINAL = 0;
    public static final int MODE_SHORTSIDE = 1;

    /**
     * -1 means no mode has been chosen; the "original", "orignal" and "mode" keys set it.
     */
    public int mode = -1;

    public String finalUrl;

    public String contentMode;

    public int tintColor;

    public String url;

    public String type;

    // 1 marks a dark-theme colour that has not been set
    private int darkTintColor = 1;

    private int darkPlaceHolderColor = 1;

    public int imageWidth;
    public int imageHeight;

    public int placeHolderColor;

    @Override
    public void copy(ViewParams copyParams) {
        super.copy(copyParams);

        ImageViewParams imageViewParams = (ImageViewParams) copyParams;

        this.tintColor = imageViewParams.tintColor;
        this.url = imageViewParams.url;
        this.type = imageViewParams.type;
        darkTintColor = imageViewParams.darkTintColor;
        darkPlaceHolderColor = imageViewParams.darkPlaceHolderColor;
    }

    @Override
    protected void parseExtraViewParams(Context context, String viewParam, Object viewParamValue) {

        switch (viewParam) {
            case "content-mode": {
                contentMode = (String) viewParamValue;
            }
            break;
            case "src":
            case "image": {
                url = (String) viewParamValue;
            }
            break;
            case "type":
                type = (String) viewParamValue;
                break;
            case "original":
            case "orignal": {
                // A false value leaves mode unchanged instead of resetting it.
                boolean original = Util.getBoolean(viewParamValue, false);
                if (original) {
                    mode = MODE_ORIGINAL;
                }
            }
            break;
            case "mode": {
                if ("original".equals(viewParamValue)) {
                    mode = MODE_ORIGINAL;
                } else if ("shortside".equals(viewParamValue)) {
                    mode = MODE_SHORTSIDE;
                } else {
                    // Any other value, including null, clears the mode back to -1.
                    mode = -1;
                }
            }
            break;
            case "tint-color":
                // In a dark theme this branch runs only while darkTintColor is still 1, so key
                // order does not matter: if "dark-theme-tint-color" came first, this plain value
                // is skipped, and if it comes later it overwrites tintColor.
                if (!AdapterFactory.instance().getDarkMode().isInDarkTheme(context) || darkTintColor == 1) {
                    if (!TextUtils.isEmpty((CharSequence) viewParamValue)) {
                        this.tintColor = CSSConverter.parseColor(context, 1, (String) viewParamValue);
                    } else {
                        // A null or empty value gives a fully transparent tint.
                        this.tintColor = Color.TRANSPARENT;
                    }
                }
                break;
            case "image-width":
                imageWidth = Util.getIntValue(viewParamValue, 0);
                break;
            case "image-height":
                imageHeight = Util.getIntValue(viewParamValue, 0);
                break;
            case "placeholder-color":
                if (!AdapterFactory.instance().getDarkMode().isInDarkTheme(context) || darkPlaceHolderColor == 1) {
                    this.placeHolderColor = CSSConverter.parseColor(context, 2, (String) viewParamValue);
                }
                break;
            case "dark-theme-tint-color":
                if (AdapterFactory.instance().getDarkMode().isInDarkTheme(context)) {
                    // Writes both fields, and darkTintColor no longer being 1 is what blocks a
                    // later "tint-color". The key is ignored outside a dark theme.
                    this.tintColor = darkTintColor = CSSConverter.parseColor((String) viewParamValue);
                }
                break;
            case "dark-theme-placeholder-color":
                if (AdapterFactory.instance().getDarkMode().isInDarkTheme(context)) {
                    this.placeHolderColor = darkPlaceHolderColor = CSSConverter.parseColor((String) viewParamValue);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public int getRichTextAttrLength() {
        // An image's rich-text attribute is its URL, and a null URL counts as length 0.
        return url != null ? url.length() : 0;
    }

    @Override
    public String getRichTextAttr() {
        return url;
    }
}
