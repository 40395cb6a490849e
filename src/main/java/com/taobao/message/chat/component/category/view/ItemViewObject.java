/*
 * Holds one category list row, with its component name, payload and display flags. Static helpers
 * turn an image string into either an icon-font glyph or an image URL. Strings prefixed "I#" name
 * a string resource and "F#" a drawable. Results are kept in two static maps keyed by the input
 * string; only found values are cached, so misses are looked up again each time.
 */
package com.taobao.message.chat.component.category.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.kit.util.Env;
import com.taobao.message.kit.util.MsgMonitor;
import com.taobao.message.uikit.util.UiUtils;
import com.taobao.phenix.request.d;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

public class ItemViewObject {

    private static Map<String, String> sIconCacheMap = new HashMap<String, String>();
    private static Map<String, String> sAssetCacheMap = new HashMap<String, String>();

    /**
     * 当前ViewObject的对应component
     */
    public String componentName;
    /**
     * item内容对象
     */
    public Object dataObject;
    /**
     * 是否显示分割线
     */
    public boolean hasDiv = true;
    /**
     * 是否有padding
     */
    public boolean hasPadding = false;

    /**
     * 优先级
     */
    public int priority;

    /**
     * 时间
     */
    public long time;

    public Map<String, Object> data = new HashMap<>();

    /**
     * 该内容对象额外数据对象
     */
    public Map<String, Object> ext = new HashMap<>();

    public static void setIconOrImg(@NonNull TUrlImageView imageView, @NonNull String url, @ColorInt int defaultColor, int defaultSize) {

        Context app = Env.getApplication();
        // An icon glyph wins: the image URL is cleared and the glyph is set as the placeholder
        // foreground in defaultColor and defaultSize. Otherwise a found "F#" drawable replaces the
        // url, and any other url is loaded unchanged.
        String icon = getIconString(url, app);
        if (!TextUtils.isEmpty(icon)) {
            imageView.setImageUrl(null);
            UiUtils.setImageUrlIfShould(imageView, null);
            Drawable fontDrawable = UiUtils.getIconFont(app, defaultColor, defaultSize, icon);
            imageView.setPlaceHoldForeground(fontDrawable);
        } else {
            String asset = getAssetString(url, app);
            url = asset == null ? url : asset;
            UiUtils.setImageUrlIfShould(imageView, url);
        }
    }

    public static String getIconString(String item, Context context) {
        String icon = sIconCacheMap.get(item);
        if (icon != null) {
            return icon;
        }
        // For example, "I#foo" looks up a string resource named foo in the app package; identifier
        // 0 means none exists, and null is returned.
        if (!TextUtils.isEmpty(item) && (item.startsWith("I#"))) {
            String iconId = item.substring(2);
            int iid = context.getResources().getIdentifier(iconId, "string", context.getPackageName());
            icon = null;
            if (iid != 0) {
                icon = context.getResources().getString(iid);
            }
            if (icon != null) {
                sIconCacheMap.put(item, icon);
            }
        }
        return icon;
    }


    public static String getIconStringByResName(String name, Context context){
        // Unlike getIconString, a non-empty name without the "I#" prefix is returned unchanged and
        // uncached; both methods share sIconCacheMap.
        String icon = sIconCacheMap.get(name);
        if(icon != null) {
            return icon;
        }
        if(!TextUtils.isEmpty(name)) {
            if(name.startsWith("I#")){
                String iconId = name.substring(2);
                int iid = context.getResources().getIdentifier(iconId ,"string", context.getPackageName());
                icon = null;
                if(iid != 0) {
                    icon = context.getResources().getString(iid);
                }
                if(icon != null) {
                    sIconCacheMap.put(name, icon);
                }
            } else {
                return name;
            }
        } else {
            icon = null;
        }
        return icon;
    }

    public static String getAssetString(String item, Context context) {
        String icon = sAssetCacheMap.get(item);
        if (icon != null) {
            return icon;
        }
        // Does the same lookup for "F#" names among drawables; the id is passed to d.a and a
        // non-null result is cached, while an unresolved name is counted under noResource.
        if (!TextUtils.isEmpty(item) && (item.startsWith("F#"))) {
            String iconId = item.substring(2);
            int iid = context.getResources().getIdentifier(iconId, "drawable", context.getPackageName());
            icon = null;
            if (iid != 0) {
                icon = d.a(iid);
            }
            if (icon != null) {
                sAssetCacheMap.put(item, icon);
            } else {
                MsgMonitor.commitCount("ModuleUiMessage", "noResource", item, 1.0);
            }
        }
        return icon;
    }
}
