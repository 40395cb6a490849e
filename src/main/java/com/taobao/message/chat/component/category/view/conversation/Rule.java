/*
 * Display rules parsed from the component's extra JSON: tipTypes maps a tip type to an icon url,
 * and each colour list is tried in order until one entry hits.
 */
package com.taobao.message.chat.component.category.view.conversation;

import android.support.annotation.Keep;

import java.util.List;
import java.util.Map;

/**
 * Rule配置
 *
 */
@Keep
public class Rule {
    public Map<Integer, String> tipTypes;
    public List<HitAValue> titleColors;
    public List<HitAValue> noticeColors;
    public List<HitAValue> leftIconColors;
    public List<HitAValue> contentColors;
    public boolean appendSubTitle;
}
