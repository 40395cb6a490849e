/*
 * Handles click events that bubble up from official-account compat cards. When a click carries a
 * MessageVO whose content is an OfficialCompatCardContent, it asks the message service to mark the
 * backing message read. The card's url is then opened through Nav from the service's success or
 * error callback, or at once when no service was supplied. Such clicks return true so they stop
 * here, and all other events return false. The two item-range notifications go unchanged to the
 * parent component of the view given at construction, and start does nothing.
 */
package com.taobao.message.chat.component.messageflow.view.extend.official.compat;

import android.content.Context;
import android.text.TextUtils;

import com.taobao.android.nav.Nav;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.datasdk.facade.inter.IMessageServiceFacade;
import com.taobao.messagesdkwrapper.internal.tool.callback.DataCallback;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.MessageUpdateData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Presenter for a single card view; it holds the view, a context and an optional message service,
 * all set once in the constructor.
 */
public class OfficialCompatCardPresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter {

    private static final String TAG = OfficialCompatCardPresenter.class.getSimpleName();

    /**
     * Context that Nav opens the card's url from.
     */
    private Context mContext;

    private IMessageView mMessageView;
    /**
     * May be null, in which case handleEvent skips marking the message read and navigates straight
     * away.
     */
    private IMessageServiceFacade mMessageService;

    public OfficialCompatCardPresenter(IMessageView messageView, Context context,
                                       IMessageServiceFacade messageService) {
        mMessageView = messageView;
        mContext = context;
        mMessageService = messageService;
    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(final BubbleEvent<?> bubbleEvent) {
        // Only the bubble-click event name is handled; any other name falls through to return
        // false.
        if (TextUtils.equals(bubbleEvent.name, "MPMMIEventBubbleClicked")) {
            // The cast is unchecked; only the event's data map is read, and a null map means the
            // click is not handled.
            BubbleEvent<MessageVO> event = (BubbleEvent<MessageVO>) bubbleEvent;
            final Map<String, Object> data = event.data;
            if (data == null) {
                return false;
            }

            // The clicked item sits under this key; a missing entry or another content type also
            // returns false, leaving the click to other handlers.
            final Object value = data.get("MPMMLMessageVO");
            if (value instanceof MessageVO && ((MessageVO<?>) value).content instanceof OfficialCompatCardContent) {
                final MessageVO<?> messageVO = (MessageVO<?>) value;

                // mark the clicked message as read, then open its url either way
                if (mMessageService != null) {
                    // originMessage must be a Message for the read call; it is wrapped in a
                    // one-element list because the service takes a batch.
                    Message messageMPMMMessage = (Message) messageVO.originMessage;
                    List<Message> target = new ArrayList<>();
                    target.add(messageMPMMMessage);
                    // Navigation waits for the service to report back through onData or onError,
                    // so the url opens only after the read call finishes.
                    mMessageService.setMessageReaded(target, null, new DataCallback<List<MessageUpdateData>>() {

                        @Override
                        public void onData(List<MessageUpdateData> data) {
                            String url = ((OfficialCompatCardContent) messageVO.content).url;
                            Nav.from(mContext).toUri(url);
                        }

                        // Opens nothing, so the url is opened only from onData or onError.
                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(String code, String info, Object extra) {
                            String url = ((OfficialCompatCardContent) messageVO.content).url;
                            Nav.from(mContext).toUri(url);
                        }
                    });
                } else {
                    String url = ((OfficialCompatCardContent) messageVO.content).url;
                    Nav.from(mContext).toUri(url);
                }

                // Returns true as soon as the request is sent, before either callback has run.
                return true;
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int startPosition, int itemCount, List payloads) {
        // Delegates to the parent component of the view, which presents the list; positions, count
        // and payloads pass through unchanged.
        mMessageView.getParentComponent().notifyItemRangeChanged(startPosition, itemCount, payloads);
    }
    @Override
    public void notifyItemRangeRemoved(int startPosition, int itemCount) {
        mMessageView.getParentComponent().notifyItemRangeRemoved(startPosition, itemCount);
    }
}
