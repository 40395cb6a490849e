/*
 * Handles clicks on video messages in the message flow. handleEvent accepts only bubble-click
 * events whose payload is a MessageVO holding a Video. It marks that message read remotely through
 * the view model, then dispatches a click event tagged "video" that carries the entity type.
 * setProps must run before clicks arrive, because it supplies entityType and gives the view model
 * its data source and identifier. Range-change notifications are passed straight to the view's
 * parent component.
 */
package com.taobao.message.chat.message.video;

import android.app.Activity;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.messageflow.IMessageView;
import com.taobao.message.chat.component.messageflow.IMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import java.util.List;

public class VideoMessagePresenter extends BaseReactPresenter<BaseState> implements IMessageViewPresenter{
    private static final int REQUEST_CODE_IMAGE_VIEWER = 0x04b1;
    private static final String TAG = "VideoMessagePresenter";
    private IMessageViewModel videoMessageViewModel;
    private IMessageView videoMessageView;
    private Activity context;
    private String entityType;
    private String ccode;
    private int bizType;
    private String identifierType;
    private String identifier;
    private Target target;
    /**
     * The view and view model are fixed here; every other field stays null or zero until setProps
     * runs.
     */
    public VideoMessagePresenter(IMessageView messageView, IMessageViewModel messageViewModel){
        this.videoMessageView = messageView;
        this.videoMessageViewModel = messageViewModel;
    }

    /**
     * Called from VideoMessageView.componentWillMount with the runtime context. The data source
     * type is derived from the open context parameters, and the conversation code is read from the
     * "conversation_code" parameter.
     */
    public void setProps(MessageFlowContract.Props props, OpenContext openContext) {
        this.context = openContext.getContext();
        identifier = openContext.getIdentifier();
        target = props.getTarget();
        identifierType = ChatConstants.getDataSourceType(openContext.getParam());
        entityType = props.getEntityType();
        bizType = props.getBizType();
        ccode = openContext.getParam().getString("conversation_code");
        videoMessageViewModel.setDataSource(identifierType);
        videoMessageViewModel.setIdentifier(openContext.getIdentifier());

    }

    @Override
    public void start() {

    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        // The clicked item is looked up under the "MPMMLMessageVO" key. Any other event name, or a
        // payload that is not a video MessageVO, returns false, so the event is not consumed.
        if("MPMMIEventBubbleClicked".equals(event.name)){
            Object o = event.data.get("MPMMLMessageVO");
            if(o instanceof MessageVO && ((MessageVO) o).content instanceof Video){
                return onContentClick((MessageVO)o);
            }
        }
        return false;
    }

    @Override
    public void notifyItemRangeChanged(int start, int count, List payLoads) {
        videoMessageView.getParentComponent().notifyItemRangeChanged(start, count, payLoads);
    }

    @Override
    public void notifyItemRangeRemoved(int startRange, int itemCount) {
        videoMessageView.getParentComponent().notifyItemRangeRemoved(startRange, itemCount);
    }

    /**
     * Returns true, consuming the click, only when the original message exists and has a code.
     * Otherwise nothing is dispatched and false is returned.
     */
    private boolean onContentClick(MessageVO vo) {

        // Read marking happens before the checks, so a message without a code is still marked read
        // even though no click event follows.
        markRead(vo);
        if(vo.content instanceof Video) {
            Message message = (Message)vo.originMessage;
            if(message!=null && message.getCode()!=null){
            BubbleEvent<MessageVO> clickEvent = new BubbleEvent<>("EVENT_MESSAGE_STAR_COMM_COMM_CLICK");
            clickEvent.source = "video";
            clickEvent.object = vo;
            clickEvent.strArg0 = entityType;
            dispatch(clickEvent);
                return true;
            }
        }

        return false;
    }

    private void markRead(MessageVO vo) {
        videoMessageViewModel.markReadRemote(vo);//标记已读
    }
}
