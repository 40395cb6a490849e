package com.taobao.message.chat.component.chat.notify;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.taobao.message.kit.util.TextUtils;
import com.taobao.uikit.extend.feature.view.TIconFontTextView;
import com.taobao.uikit.extend.feature.view.TUrlImageView;

import java.util.HashMap;
import java.util.Map;

/**
 * How a chat tip (such as the "new messages above" bar) is decorated, looked up by its title, and
 * the icon views of tips and member tags. No configuration of tip strategies is named in this
 * app, so the table is empty and tips show their text alone.
 */
public class NotifyStrategyManager {

    private static final Map<String, NotifyStrategy> sStrategies = new HashMap<>();

    public static NotifyStrategy getNotifyStrategyByTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return null;
        }
        return sStrategies.get(title);
    }

    /**
     * An icon of the given type: a picture when iconURL is a web address, else an iconfont
     * glyph named by iconURL, drawn at size sp in color (-1 keeps the text colour). Null when
     * there is no type or no URL.
     */
    public static View getIconView(Context context, String iconType, String iconURL, float size, int color) {
        if (context == null || TextUtils.isEmpty(iconType) || TextUtils.isEmpty(iconURL)) {
            return null;
        }
        if (iconURL.startsWith("http") || iconURL.startsWith("//")) {
            TUrlImageView imageView = new TUrlImageView(context);
            imageView.setImageUrl(iconURL);
            return imageView;
        }
        TIconFontTextView iconView = new TIconFontTextView(context);
        iconView.setText(iconURL);
        iconView.setGravity(Gravity.CENTER);
        iconView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        if (color != -1) {
            iconView.setTextColor(color);
        }
        return iconView;
    }

    public static class NotifyStrategy {
        public String title;
        public String iconType;
        public String iconURL;
    }
}
