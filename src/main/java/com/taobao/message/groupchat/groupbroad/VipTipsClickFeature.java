/*
 * A chat feature that takes the vip tips click event and opens the broadcast settings page for the
 * current conversation. handleEvent consumes only that one event and hands every other event to
 * the superclass. handleClick fetches the tip link with this conversation's biz type, identity,
 * target type and target id added, and passes it to Nav only when it parses as hierarchical.
 */
package com.taobao.message.groupchat.groupbroad;

import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;

@ExportExtension
public class VipTipsClickFeature extends ChatBizFeature {

    private static final String TAG = ">>>>>>VipTipsClickFeature";

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Returning true marks the click as handled here, so the superclass does not see it.
        if (equalsEvent(event, "event.message.msgflow.vipTips_click")) {
            MessageLog.d(TAG, ">>>>>>>>handleEvent EVENT_VIP_TIPS_CLICK");
            this.handleClick((MessageVO) event.object);
            return true;
        } else {
            return super.handleEvent(event);
        }
    }

    private void handleClick(MessageVO message) {
        // String concatenation turns mBizType into the string the helper expects, and the target
        // id is sent as the link's targetId.
        MessageVOGroupBroadCastTipsHelper.TipsModal data = MessageVOGroupBroadCastTipsHelper.getTipsDataFixUrl("" + mBizType, mIdentity,
                mTarget.getTargetType(), mTarget.getTargetId());
        if (data != null && !TextUtils.isEmpty(data.actionUrl)) {
            Uri uri = Uri.parse(data.actionUrl);
            MessageLog.d(TAG, uri.toString());
            // Opaque URIs such as "mailto:x" fail this check and are dropped without any message.
            if (uri.isHierarchical()) {
                Nav.a(mContext).a(uri);
            }
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
    public static final String NAME = "extension.message.chat.VipTipsClickFeature";

}
