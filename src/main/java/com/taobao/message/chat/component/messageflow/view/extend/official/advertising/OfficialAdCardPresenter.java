/*
 * Handles click events for ad card messages and forwards list update notifications. handleEvent
 * opens the card's actionUrl through Nav when a bubble-click event carries an ad card message. The
 * notifyItemRange methods pass their arguments unchanged to the parent component of the owning
 * message view.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.advertising;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

import java.util.List;
import java.util.Map;

public class OfficialAdCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private IMessageView mMessageView;
    private Context mContext;
    private static final String TAG = "OfficialAdCardPresenter";


    public OfficialAdCardPresenter(IMessageView messageView, Context context){
        this.mMessageView = messageView;
        this.mContext = context;
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only the bubble-click event name is handled; any other event returns false.
        if(TextUtils.equals(event.name, "MPMMIEventBubbleClicked")){
            BubbleEvent<MessageVO> clickEvent = (BubbleEvent<MessageVO>) event;
            Map<String, Object> params = clickEvent.data;
            // A click event with null data returns false before any lookup.
            if(params == null){
                return false;
            }
            Object obj = params.get("MPMMLMessageVO");
            // The message must be a MessageVO whose content is an OfficialAdCardContent. A message
            // of any other card type falls through and returns false, while true signals that this
            // card handled the click.
            if(obj instanceof MessageVO && ((MessageVO) obj).content instanceof OfficialAdCardContent){
                String url = ((OfficialAdCardContent)((MessageVO) obj).content).actionUrl;
                Nav.from(mContext).toUri(url);
                return true;
            }
        }

        return false;
    }

    @Override
    public void notifyItemRangeChanged(int startIndex, int count, List dynamicAspects) {
        // This relies on getParentComponent, which the ad view answers with its messageFlow field.
        mMessageView.getParentComponent().notifyItemRangeChanged(startIndex, count, dynamicAspects);
    }

    @Override
    public void notifyItemRangeRemoved(int startIndex, int count) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(startIndex, count);
    }
}
