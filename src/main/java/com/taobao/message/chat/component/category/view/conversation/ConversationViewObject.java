/*
 * Holds the display data of one conversation row and binds it to a ConversationViewHolder, hiding
 * any text view whose text is empty. Colour rules are lists of HitAValue checked in order. Each
 * hit string is compiled once into a shared pattern cache and matched against the string form of
 * the item's data value under the rule's key, and the first match sets the colour.
 * configTitleColor does the same lookup but returns the colour int, 0 meaning no hit, for callers
 * such as the DinamicX item that render without a view holder.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.taobao.message.chat.component.category.view.ItemViewObject;
import com.taobao.message.chat.util.ObjectUtil;
import com.taobao.message.legacy.category.view.conversation.ComponentConversationItem;
import com.taobao.message.legacy.category.view.conversation.ConversationViewHolder;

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
    /**
     * Shown by bindView as is up to 99 and as 99+ above that; 0 or less hides the count.
     */
    public int unReadNum;
    public int dialogFlags = 0;
    public int summaryType;
    /**
     * When set, it is put in front of content and switches the content colour list from
     * contentColors to noticeColors.
     */
    public String speakerInfo;
    public String style;
    /**
     * Holds an icon url; the DinamicX item fills it from the rule's tipTypes entry for tipType.
     */
    public String tipValue;
    public int tipType;

    /**
     * Shows this conversation in a list row: title (and sub title), head picture, unread count,
     * content, tag, time, pin mark, right icon and divider. The rule's colour lists colour the
     * title, content and notice where one of their patterns hits this item's data.
     */
    public void bindView(ConversationViewHolder holder, ComponentConversationItem.Rule rule) {
        // The sub title joins the title only when the rule asks for it and there is one, and the
        // separate sub-title view is then hidden by passing null. Example: title Shop and extTitle
        // (2) give Shop(2).
        boolean append = rule != null && rule.appendSubTitle && !TextUtils.isEmpty(extTitle);
        holder.mTitleView.setText(append ? title + extTitle : title);
        if (holder.mExtTitleView != null) {
            show(holder.mExtTitleView, append ? null : extTitle);
        }
        // A null headPic leaves the icon view as it was from any earlier bind of this holder.
        if (headPic != null) {
            setIconOrImg(holder.mIconView, headPic, Color.parseColor("#f5c723"), 18);
        }
        if (holder.mNewCountView != null) {
            // Example: 5 shows 5, 120 shows 99+, and 0 hides the view.
            show(holder.mNewCountView, unReadNum > 0 ? (unReadNum > 99 ? "99+" : String.valueOf(unReadNum)) : null);
        }
        String text = TextUtils.isEmpty(speakerInfo) ? content : speakerInfo + content;
        show(holder.mContentView, text);
        show(holder.mTypeView, titleTip);
        show(holder.mDateView, rightContent);
        if (holder.mViewPinned != null) {
            holder.mViewPinned.setVisibility(isPinned ? View.VISIBLE : View.GONE);
        }
        if (holder.mNotify != null) {
            holder.mNotify.setVisibility(TextUtils.isEmpty(rightIcon) ? View.GONE : View.VISIBLE);
            if (!TextUtils.isEmpty(rightIcon)) {
                setIconOrImg(holder.mNotify, rightIcon, Color.parseColor("#f5c723"), 18);
            }
        }
        if (holder.mDivider != null) {
            holder.mDivider.setVisibility(hasDiv ? View.VISIBLE : View.GONE);
        }
        // Colours are applied last and only on a rule hit; without a hit the views keep whatever
        // colour they already had.
        if (rule != null) {
            color(holder.mTitleView, rule.titleColors);
            color(holder.mContentView, TextUtils.isEmpty(speakerInfo) ? rule.contentColors : rule.noticeColors);
        }
    }

    /**
     * Null views are skipped and empty or null text hides the view, so a holder may lack its
     * optional views.
     */
    private static void show(TextView view, String text) {
        if (view == null) {
            return;
        }
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Tries the entries in order and stops at the first whose pattern finds a match in the string
     * form of data[key]. A bad pattern or colour string throws and is skipped, so the next entry
     * is tried.
     */
    private void color(TextView view, java.util.List<ComponentConversationItem.HitAValue> hitAValues) {
        if (hitAValues == null) {
            return;
        }
        for (ComponentConversationItem.HitAValue hitAValue : hitAValues) {
            if (hitAValue == null) {
                continue;
            }
            try {
                if (getRegex(hitAValue.hit).matcher(ObjectUtil.toString(data.get(hitAValue.key), "")).find()) {
                    view.setTextColor(Color.parseColor(hitAValue.value));
                    return;
                }
            } catch (Exception e) {
                //  ignore exception, continue to match other rules
            }
        }
    }

    /**
     * Same first-hit lookup as color, but against the given map and returning the colour int; 0
     * when the list is null or empty or nothing hits.
     */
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

    /**
     * Left icon colours use the same lookup; only the list passed in differs.
     */
    public static int configLeftIconColor(List<HitAValue> hitAValues, Map<String, Object> map) {
        return configTitleColor(hitAValues, map);
    }

    /**
     * Compiled patterns shared by all instances and keyed by hit string, so each pattern is
     * compiled once.
     */
    private static Map<String, Pattern> sPatternCache = new HashMap<String, Pattern>();

    private static final Pattern EMPTY = Pattern.compile("");
    /**
     * A null hit is cached under the null key with EMPTY. A pattern that fails to compile throws
     * before it is cached, so it is retried and thrown again on each use, and the callers catch
     * it.
     */
    private static Pattern getRegex(String hit) {
        Pattern pattern = sPatternCache.get(hit);
        if (pattern == null) {
            pattern = hit != null ? Pattern.compile(hit) : EMPTY;
            sPatternCache.put(hit, pattern);
        }
        return pattern;
    }
}
