/*
 * Chat business feature registered under a fixed extension name. It passes every bubble event to
 * the base implementation unchanged. It also holds two string helpers: one cuts an spm value down
 * to its first two dot-separated segments, and one pulls the action link from any of nine official
 * card content types.
 */
package com.taobao.message.official.feature;

import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.view.extend.official.advertising.OfficialAdCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.brand.OfficialBrandCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.compat.OfficialCompatCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.feed.OfficialFeedCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.normal.OfficialNormalCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.onePlusN.OfficialOnePlusNCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.single.OfficialSingleCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.textcard.OffiicialTextCardContent;
import com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard.OfficialTextFuncCardContent;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;

@ExportExtension
public class OfficialUTFeature extends ChatBizFeature {
    /**
     * Returned by getName.
     */
    public final static String NAME = "extension.message.official.ut";


    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    /**
     * No extra handling: the result is whatever ChatBizFeature.intercept decides.
     */
    @Override
    public boolean intercept(BubbleEvent<?> event) {
        return super.intercept(event);
    }

    /**
     * Keeps the text before the second dot. For example, "a.b.c.d" gives "a.b". Input with fewer
     * than two dots, such as "a.b" or "a", is returned unchanged, and so are null and empty
     * strings.
     */
    private String getSPMAB(String spm) {
        if (!TextUtils.isEmpty(spm)) {
            int index = spm.indexOf(".");
            if (index > -1) {
                // The search starts one past the first dot, so it finds the second dot.
                int afterIndex = spm.indexOf(".", index + 1);
                if (afterIndex > -1) {
                    return spm.substring(0, afterIndex);
                }
            }
        }
        return spm;
    }

    /**
     * Checks the content against each card type in order and returns that card's link field.
     * Content of any other type, or null, gives the empty string. A matched card whose field is
     * null returns null.
     */
    private String getActionUrl(Object content) {
        String actionUrl = "";
        if (content instanceof OfficialAdCardContent) {
            actionUrl = ((OfficialAdCardContent) content).actionUrl;
        } else if (content instanceof OfficialBrandCardContent) {
            actionUrl = ((OfficialBrandCardContent) content).actionUrl;
        } else if (content instanceof OfficialCompatCardContent) {
            // The compat card keeps its link in url rather than actionUrl.
            actionUrl = ((OfficialCompatCardContent) content).url;
        } else if (content instanceof OfficialFeedCardContent) {
            actionUrl = ((OfficialFeedCardContent) content).actionUrl;
        } else if (content instanceof OfficialNormalCardContent) {
            actionUrl = ((OfficialNormalCardContent) content).actionUrl;
        } else if (content instanceof OfficialOnePlusNCardContent) {
            actionUrl = ((OfficialOnePlusNCardContent) content).actionUrl;
        } else if (content instanceof OfficialSingleCardContent) {
            actionUrl = ((OfficialSingleCardContent) content).actionUrl;
        } else if (content instanceof OffiicialTextCardContent) {
            actionUrl = ((OffiicialTextCardContent) content).actionUrl;
        } else if (content instanceof OfficialTextFuncCardContent) {
            actionUrl = ((OfficialTextFuncCardContent) content).actionUrl;
        }
        return actionUrl;
    }
}
