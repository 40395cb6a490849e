/*
 * Opens the association-input page when a chat raises the "associationInput" bubble event. The
 * page URL carries the current identity and the chat target id as query parameters. Every event,
 * handled or not, is still passed on to the parent feature.
 */
package com.taobao.message.uibiz.chat.associateinput;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;

/**
 * 智能联想
 *
 */
@ExportExtension
public class AssociationFeature extends ChatBizFeature {
    public static final String NAME = "extension.message.chat.association";
    /** 智能联想*/
    public static final String URL = "http://tb.cn/n/im/associating_input";

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {

        if (equalsEvent(event, "associationInput")) {
            Uri url = Uri.parse(URL);
            if (url != null) {
                // Adds "identifier" and "targetId", the two query parameters the settings activity
                // reads when its intent extras are empty.
                url = url.buildUpon().appendQueryParameter("identifier", mIdentity).appendQueryParameter("targetId", mTarget.getTargetId()).build();
                Nav.a(mContext).a(url);
            }
        }

        return super.handleEvent(event);
    }


    /**
     * Asks the container to delay this feature's initialisation by 300 rather than starting it at
     * once.
     */
    @Override public long delayInitTime() {
        return 300;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
