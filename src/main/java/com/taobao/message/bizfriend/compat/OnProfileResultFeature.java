/*
 * Chat feature that handles the activity result with request code 2003, which carries a forwarded
 * profile card. It chooses a profile page URL from configuration and adds the identifier as a
 * query parameter. It then asks in a dialog whether to send the card to the current chat, and on
 * confirmation passes the card, the conversation and the target context to
 * ProfileCardMsgProcesser.
 */
package com.taobao.message.bizfriend.compat;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.forward.ForwardingData;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.uikit.extend.component.unify.Dialog.TBMaterialDialog;
import com.taobao.uikit.extend.component.unify.TBButtonType;

import java.util.HashMap;

@ExportExtension
public class OnProfileResultFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.onProfileResult";

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // The base class handles the event first; only the 2003 result is handled here.
        super.onReceive(event);
        // result of the profile share card request
        if (equalsActivityResult(event, 2003)) {
            // Without a result Intent there is no card to forward.
            if (null == event.object) {
                return;
            }

            final ForwardingData forwardingData = ((Intent) event.object).getParcelableExtra("msg_return_share_profile_card");
            // Fallback URL from the first config key; because "?wh_weex=true" is always appended,
            // this string is never empty.
            String uri = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("message_box_switch", "profile_weex_url", "") + "?wh_weex=true";
            String configUrl = ConfigManager.getInstance().getConfigurableInfoProvider().getConfig("mpm_business_switch", "profileNewPage", "https://pages.example/app/mpds/Container/pages/msg_im_profile?wh_weex=true&wx_navbar_transparent=true&wx_navbar_hidden=true");
            // The second config key wins whenever it returns a non-empty string.
            if (!TextUtils.isEmpty(configUrl)) {
                uri = configUrl;
            }
            if (TextUtils.isEmpty(uri)) {
                return;
            }
            // The Uri builder appends and encodes the identifier as a query parameter.
            uri = Uri.parse(uri).buildUpon().appendQueryParameter("identifier", mIdentity).build().toString();
            final String ARG_NAME = "mTarget";
            final String ARG_TYPE = "mBizType";
            final String ARG_ENTITY = "mEntityType";
            final String ARG_ACTION_URL = "actionUrl";
            // Carries the chat target, biz type, entity type and the profile URL to the card
            // processor.
            final HashMap args = new HashMap<>();
            args.put(ARG_NAME, mTarget);
            args.put(ARG_TYPE, mBizType);
            args.put(ARG_ENTITY, mEntityType);
            args.put(ARG_ACTION_URL, uri);
            TBMaterialDialog materialDialog = new TBMaterialDialog.Builder(mContext)
                    .content("发送" + forwardingData.getName() + "的名片到当前聊天")
                    .positiveText("发送")
                    .positiveType(TBButtonType.NORMAL)
                    .negativeText("取消")
                    .negativeType(TBButtonType.NORMAL)
                    .onPositive((materialDialog1, dialogAction) ->
                            new ProfileCardMsgProcesser(mIdentity, mDataSource, args).msgProfileCardSendProcess(forwardingData, mConversation)
                    ).build();
            // Touching outside does not close the dialog, so the user must pick send or cancel.
            materialDialog.setCanceledOnTouchOutside(false);
            materialDialog.show();
        }
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }
}
