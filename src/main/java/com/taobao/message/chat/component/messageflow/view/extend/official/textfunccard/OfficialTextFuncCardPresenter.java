/*
 * Handles bubble events for the text function card and forwards list-update notifications.
 * handleEvent opens the card's action URL when a bubble-click event carries one of these cards.
 * The notify methods pass their arguments unchanged to the parent component of the message view
 * given at construction.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.textfunccard;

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

public class OfficialTextFuncCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private static final String TAG = "OfficialTextFuncCardPresenter";
    private IMessageView mMessageView;
    private Context mContext;
    public OfficialTextFuncCardPresenter(IMessageView messageView, Context parentContext){
        this.mMessageView = messageView;
        this.mContext = parentContext;
    }

    /**
     * Nothing to set up.
     */
    @Override
    public void start() {

    }

    /**
     * Returns true only for an event named MPMMIEventBubbleClicked whose data holds, under
     * MPMMLMessageVO, a MessageVO with OfficialTextFuncCardContent; that card's actionUrl is then
     * passed to Nav.a(mContext).b. A missing data map, a value of the wrong type or any other
     * event name returns false.
     */
    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            if(null == event.data){
                return false;
            }

            Object messageVO = event.data.get("MPMMLMessageVO");
            if(! (messageVO instanceof MessageVO)){
                return false;
            }
            MessageVO msg = (MessageVO) messageVO;
            if(! (msg.content instanceof OfficialTextFuncCardContent)){
                return false;
            }
            final  String url = ((OfficialTextFuncCardContent)msg.content).actionUrl;
            Nav.a(mContext).b(url);
            return true;
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount, List payloads){
        mMessageView.getParentComponent().notifyItemRangeChanged(positionStart, itemCount, payloads);
    }
    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount){
        mMessageView.getParentComponent().notifyItemRangeRemoved(positionStart, itemCount);
    }
}
