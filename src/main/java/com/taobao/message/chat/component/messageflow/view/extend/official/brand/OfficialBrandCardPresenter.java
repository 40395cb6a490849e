/*
 * Handles click events for brand card messages and forwards list update notifications. When a
 * bubble-click event's data holds a brand card message, handleEvent opens that card's actionUrl
 * through Nav. The notifyItemRange methods pass their arguments unchanged to the parent component
 * of the owning message view.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.brand;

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

public class OfficialBrandCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private IMessageView mMessageView;
    private Context mContext;
    private static final String TAG = "OfficialBrandCardPresenter";


    public OfficialBrandCardPresenter(IMessageView messageView, Context context){
        this.mMessageView = messageView;
        this.mContext = context;
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // Any event with a different name returns false.
        if(TextUtils.equals(event.name, "MPMMIEventBubbleClicked")){
            BubbleEvent<MessageVO> clickEvent = (BubbleEvent<MessageVO>) event;
            Map<String, Object> params = clickEvent.data;
            // A click event with null data returns false before any lookup.
            if(params == null){
                return false;
            }

            Object obj = params.get("MPMMLMessageVO");
            // Only a MessageVO with OfficialBrandCardContent is handled. The card-level actionUrl
            // is opened rather than the urls of recommended items, and true is returned.
            if(obj instanceof MessageVO && ((MessageVO) obj).content instanceof OfficialBrandCardContent){
                String url = ((OfficialBrandCardContent)((MessageVO) obj).content).actionUrl;
                Nav.from(mContext).toUri(url);
                return true;
            }
        }

        return false;
    }

    @Override
    public void notifyItemRangeChanged(int startIndex, int count, List dynamicAspects) {
        // The brand view answers getParentComponent with its messageFlow field, so list updates
        // reach the message flow.
        mMessageView.getParentComponent().notifyItemRangeChanged(startIndex, count, dynamicAspects);
    }

    @Override
    public void notifyItemRangeRemoved(int startIndex, int count) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(startIndex, count);
    }
}
