/*
 * Chat feature that reacts to span clicks inside message bubbles and, for an add-friend link,
 * offers an add-friend dialog. handleEvent filters the bubble event by name and span type and
 * passes the message VO and active part to onClickSpanFromActive, which checks the link and the
 * conversation's entity type. showAddFriendDialog then queries the relation with the chat target
 * and, only when no relation comes back, records a click statistic, loads the target's profile and
 * posts the dialog to the UI handler. Every named event, handled here or not, is still passed on
 * to the superclass.
 */
package com.taobao.message.bizfriend.compat;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.account.AccountUtils;
import com.taobao.message.chat.compat.data.TaoFriendServiceImpl;
import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.datasdk.facade.message.newmsgbody.ActivePart;
import com.taobao.message.datasdk.facade.service.IProfileService;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.api.MsgSdkAPI;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Profile;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.ProfileParam;
import com.taobao.messagesdkwrapper.messagesdk.profile.model.Relation;
import com.taobao.statistic.CT;
import com.taobao.statistic.TBS;

import java.util.Arrays;
import java.util.List;

@ExportExtension
public class TaoFriendSpanClickFeature extends ChatBizFeature {

    public static final String NAME = "extension.message.chat.TaoFriendSpanClickFeature";

    @Override
    public boolean handleEvent(BubbleEvent<?> bubbleEvent) {

        // Null events and events without a name return false here and are not forwarded to the
        // superclass.
        if (bubbleEvent == null || TextUtils.isEmpty(bubbleEvent.name)) {
            return false;
        }


        if ("MPMMIEventBubbleSpanClicked".equals(bubbleEvent.name)) {
            // The event data is expected to carry the span type, the message VO and the active
            // part under these keys.
            int mSourceItem = (Integer) bubbleEvent.data.get("MPMMLTextType");// span item type

            // 4: span from an active part
            if (mSourceItem == 4) {
                onClickSpanFromActive((MessageVO) bubbleEvent.data.get("MPMMLMessageVO"),
                        (ActivePart) bubbleEvent.data.get("MPMMLText"));
            }
        }

        // Delegating after the check lets the superclass see the click too; the add-friend branch
        // does not consume it.
        return super.handleEvent(bubbleEvent);
    }

    /**
     * 手淘message的处理点击span的方式
     */
    private void onClickSpanFromActive(MessageVO messageVO, ActivePart item) {
        // Either argument missing ends the click handling with no effect.
        if (item == null || messageVO == null) {
            return;
        }
        Message message = (Message) messageVO.originMessage;
        if (!TextUtils.isEmpty(item.url)) {
            MessageLog.e("onClickSpanFromActive", "item.url " + item.url);
        }
        // The url must start with "#" and, with every "#" removed, contain "addFriend":
        // "#addFriend" matches, "addFriend" does not. The entity type is read from the feature's
        // current conversation, not from the message, and must equal "U".
        if (item.url != null && item.url.startsWith("#") && item.url.replace("#", "").contains("addFriend")
                && "U".equals(mConversation.getConversationIdentifier().getEntityType())) {
            showAddFriendDialog(message);
        }
    }

    private void showAddFriendDialog(final Message message) {
        // A new friend-service instance is created for each click, bound to the feature's
        // identity.
        TaoFriendServiceImpl taoFriendServiceImpl= new TaoFriendServiceImpl(mIdentity);
        // The relation and profile lookups both use this one target from the current conversation.
        final Target target = mConversation.getConversationIdentifier().getTarget();

        // Relations for the single target are fetched with remote data used when the local copy is
        // invalid.
        taoFriendServiceImpl.queryRelations(Arrays.asList(new Target[]{target}), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Relation>>() {
            @Override
            public void onData(List<Relation> data) {
                // A null or empty relation list counts as no existing relationship; any returned
                // relation ends the flow without a dialog.
                if (data == null || data.size() == 0) {
                    TBS.Page.ctrlClicked(CT.Button, "AddFriendFromMessage");
                    ProfileParam profileParam = new ProfileParam(target);
                    // The profile lookup goes through the data service for the feature's identity
                    // and data source, with the same fetch strategy as the relation query.
                    MsgSdkAPI.getInstance().getDataService(IProfileService.class, mIdentity, mDataSource)
                            .listProfile(Arrays.asList(new ProfileParam[]{profileParam}), FetchStrategy.REMOTE_WHILE_INVALID_LOCAL, new DataCallback<List<Profile>>() {
                                @Override
                                public void onData(final List<Profile> data) {
                                    // Only the first profile is used; a null or empty result shows
                                    // nothing.
                                    if (data != null && data.size() > 0) {
                                        final Profile profile = data.get(0);
                                        // The dialog is shown from a runnable posted to the UI
                                        // handler rather than directly inside the data callback.
                                        UIHandler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The user id is read from the profile's ext info
                                                // and made a string by concatenation, so an absent
                                                // entry yields "null"; the display name and the
                                                // current account's nick fill the rest.
                                                FriendFromShareControlImp.instance()
                                                        .showAddTaoFriendDialog("" + profile.getExtInfo().get("userId"), profile.getDisplayName(),
                                                                AccountUtils.getNick(mIdentity),true);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onError(String errorCode, String errorMsg, Object data) {

                                }

                                @Override
                                public void onComplete() {

                                }
                            });
                }
            }

            // Errors from the relation query are ignored, as are profile errors above, so a failed
            // lookup just shows no dialog.
            @Override
            public void onError(String errorCode, String errorMsg, Object data) {

            }

            @Override
            public void onComplete() {

            }
        });
    };

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
