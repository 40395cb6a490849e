/*
 * Presenter for the single card. It handles bubble-click events for its own content type and
 * forwards list change notices unchanged to the message view's parent component. The context given
 * to the constructor is the one handed to Nav when a card is clicked.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.single;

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

public class OfficialSingleCardPresenter extends BaseReactPresenter<BaseState> implements
        IMessageViewPresenter {

    private final static String TAG = "OfficialSingleCardPresenter";
    private IMessageView mMessageView;
    private Context mContext;

    public OfficialSingleCardPresenter(IMessageView messageView,Context context){
        mMessageView = messageView;
        mContext = context;
    }

    @Override
    public void start() {
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Only the bubble-click event name is handled, and the MessageVO must sit under the
        // MPMMLMessageVO key of event.data. The method returns true only after passing an
        // OfficialSingleCardContent's actionUrl to Nav. It returns false, leaving the event
        // unhandled here, for a null data map, a missing or non-MessageVO entry, or content of
        // another type.
        if(TextUtils.equals(event.name,"MPMMIEventBubbleClicked")){
            if(event.data == null){
                return false;
            }
            Object data = event.data.get("MPMMLMessageVO");
            if (data instanceof MessageVO) {
                MessageVO msgBean = (MessageVO) data;
                if (msgBean.content instanceof OfficialSingleCardContent){
                    OfficialSingleCardContent content = (OfficialSingleCardContent) msgBean.content;
                    String actionUrl = content.actionUrl;
                    Nav.a(mContext).b(actionUrl);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int startPosition, int itemCount, List payLoad) {
        // Both notify methods pass their positions and counts straight to the parent component,
        // with no change or check.
        mMessageView.getParentComponent().notifyItemRangeChanged(startPosition, itemCount, payLoad);
    }

    @Override
    public void notifyItemRangeRemoved(int startPosition, int itemCount) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(startPosition, itemCount);
    }
}
