package com.taobao.message.chat.component.category.view.conversation;

import android.graphics.Color;
import android.support.annotation.ColorInt;

import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * View Object of Conversation
 *
 */
public class ConversationViewObject extends ItemViewObject implements Serializable{

    private static final long serialVersionUID = 5270840985127824030L;

    public ConversationViewObject(){
        this.componentName = ComponentConversationItem.NAME;
    }
    public String title;
    public String extTitle;
    public String headPic;
    public String leftIcon;
    public String rightIcon;
    public String content;
    public String titleTip;
    public String rightContent;
    public boolean isPinned;
    public int unReadNum;
    public int dialogFlags = 0;
    public int summaryType;
    public String speakerInfo;
    public String style;
    public String tipValue;
    public int tipType;

    @ColorInt
    public static int configTitleColor(List<HitAValue> hitAValues, Map<String, Object> map) {
        if (hitAValues == null) {
            return 0;
        }
        for (HitAValue hitAValue : hitAValues) {
            if (hitAValue == null) {
                continue;
            }
            try {
                if (getRegex(hitAValue.hit).matcher(ObjectUtil.toString(map.get(hitAValue.key),"")).find()) {
                    return Color.parseColor(hitAValue.value);
                }
            } catch (Exception e) {
                //  ignore exception, continue to match other rules
            }
        }
        return 0;
    }

    public static int configLeftIconColor(List<HitAValue> hitAValues, Map<String, Object> map) {
        return configTitleColor(hitAValues, map);
    }

    private static Map<String, Pattern> sPatternCache = new HashMap<String, Pattern>();

    private static final Pattern EMPTY = Pattern.compile("");
    private static Pattern getRegex(String hit) {
        Pattern pattern = sPatternCache.get(hit);
        if (pattern == null) {
            pattern = hit != null ? Pattern.compile(hit) : EMPTY;
            sPatternCache.put(hit, pattern);
        }
        return pattern;
    }
}
