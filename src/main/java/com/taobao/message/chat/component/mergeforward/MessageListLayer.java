/*
 * Hosts a read-only message list layer. On mount it waits for the message flow component and fills
 * a full-size FrameLayout with it. If isAddTitle is set, it also asks the header of the common
 * base layer to show a title taken from the page params. getChildProps builds the flow's props
 * from the same runtime params. Clicks on merge-forwarded image or video bubbles open the media
 * viewer, with every image and video in the list as the gallery, and long presses are swallowed.
 * Both subscriptions share mDisposable, which is disposed on unmount.
 */
package com.taobao.message.chat.component.mergeforward;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.taobao.message.chat.R;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.chat.message.image.Image;
import com.taobao.message.chat.message.video.Video;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.RuntimeContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.container.common.model.Attr;
import com.taobao.message.container.ui.component.dynamic.DynamicViewVO;
import com.taobao.message.container.ui.component.header.HeaderContract;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uikit.media.IMediaViewerService;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.messagesdkwrapper.messagesdk.model.Target;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Conversation;
import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers this layer with the component container under NAME, the same value getName returns.
 */
@ExportComponent(
        name = MessageListLayer.NAME,
        preload = true,
        register = true
)
public class MessageListLayer extends BaseLayer {

    public static final String NAME = "layer.message.list.chat";
    /**
     * Holds the flow and header subscriptions made in componentWillMount so that
     * componentWillUnmount can cancel both at once.
     */
    protected CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Root view returned by getUIView; onCreate must run before componentWillMount, because mount
     * adds the flow view into it.
     */
    protected FrameLayout mContainer;
    /**
     * Defaults to true, so mount also sets the header title; a subclass can set it false to leave
     * the header alone.
     */
    protected boolean isAddTitle = true;
    /**
     * Assigned only when the flow component subscription emits, so it is null until then;
     * handleEvent reads its message list.
     */
    protected MessageFlowComponent messageFlowOpenComponent;

    @Override
    public void onCreate(RuntimeContext runtimeContext) {
        super.onCreate(runtimeContext);
        // Built at create time, so getUIView returns a non-null view even before the flow
        // component arrives.
        mContainer = new FrameLayout(runtimeContext.getContext());
        mContainer.setBackgroundColor(runtimeContext.getContext().getResources().getColor(R.color.mp_chat_bg_color));
    }

    @Override
    public void componentWillMount(Object data) {
        super.componentWillMount(data);

        // Looks up the flow component by name and kind and keeps only a MessageFlowComponent
        // emission. That component is then assembled as a child, and its view is added to fill the
        // container in both directions.
        mDisposable.add(getRuntimeContext().getComponent("component.message.chat.flow", "DefaultMessageFlowComponent")
                .ofType(MessageFlowComponent.class)
                .subscribe(openMessageFlowComponent -> {
                    messageFlowOpenComponent = openMessageFlowComponent;
                    assembleComponent(messageFlowOpenComponent);
                    mContainer.addView(messageFlowOpenComponent.getUIView(), new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }));

        if (isAddTitle) {
            // Reaches the common base layer through the layer manager and asks for its header
            // interface; if that layer exposes no HeaderContract, no title is set.
            mDisposable.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", getRuntimeContext().getLayerManager())
                    .subscribe(transactor -> {
                        HeaderContract.Interface remoteInterface = transactor.getRemoteInterface(HeaderContract.Interface.class);
                        if (remoteInterface != null) {
                            DynamicViewVO dynamicViewVO = new DynamicViewVO();
                            dynamicViewVO.attr = new Attr();
                            dynamicViewVO.attr.viewType = "text";
                            // The title comes from the msgListTitle param, and the built-in
                            // default text is used when that param is absent.
                            dynamicViewVO.attr.viewValue = getRuntimeContext().getParam().getString("msgListTitle", "聊天记录");
                            // runOnUiThread moves the header change onto the UI thread, whichever
                            // thread the subscription callback runs on.
                            getRuntimeContext().getContext().runOnUiThread(() -> remoteInterface.setTitle(dynamicViewVO));
                        }
                    }));
        }
    }

    @Override
    protected Object getChildProps(String componentName, Object props) {
        // Only the message flow child gets props and every other child name gets null; target,
        // bizType, conversation, entityType and datasourceType are all copied from the runtime
        // params.
        if (TextUtils.equals("component.message.chat.flow", componentName)) {
            MessageFlowContract.Props openProps = new MessageFlowContract.Props();
            openProps.setTarget((Target) getRuntimeContext().getParam().getSerializable("target"));
            openProps.setBizType(getRuntimeContext().getParam().getInt("bizType"));
            openProps.setConversation((Conversation) getRuntimeContext().getParam().get("conversation"));
            openProps.setEntityType(getRuntimeContext().getParam().getString("entityType"));
            openProps.setChannelType(getRuntimeContext().getParam().getString("datasourceType"));
            return openProps;
        }
        return null;
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        // Cancels both subscriptions, so a flow component or header transactor that has not
        // arrived yet is never applied after unmount.
        mDisposable.dispose();
    }

    @Nullable
    @Override
    public View getUIView() {
        return mContainer;
    }


    @Override
    public boolean handleEvent(BubbleEvent event) {

        // The click is handled here only when the bubble data is a MessageVO, its content is an
        // Image or Video, and its local ext has MergeForwardMessage set to true; any other click
        // falls through to the base handler.
        if (TextUtils.equals(event.name, "MPMMIEventBubbleClicked")) {
            Object obj = event.data.get("MPMMLMessageVO");
            if (obj instanceof MessageVO) {
                MessageVO messageVO = (MessageVO) obj;
                if (messageVO.content instanceof Image || messageVO.content instanceof Video) {
                    Message message = (Message) messageVO.originMessage;
                    // The two null checks guard the cast and unboxing of the flag, so a message
                    // without the flag is skipped rather than failing.
                    if (message.getLocalExt() != null && message.getLocalExt().get("MergeForwardMessage") != null
                            && (Boolean) message.getLocalExt().get("MergeForwardMessage")) {
                        // Without a message code the viewer is not opened, but the click is still
                        // treated as handled below.
                        if (message.getCode() != null) {
                            // Gathers every image and video message now in the flow, in list
                            // order, as the gallery; the clicked message itself is passed
                            // separately through setMessage.
                            List<MessageVO> messageVOs = messageFlowOpenComponent.getMessageVOList();
                            ArrayList<Message> gallaryMessages = new ArrayList<>();
                            for (MessageVO messageVO1 : messageVOs) {
                                if (messageVO1.content instanceof Image || messageVO1.content instanceof Video) {
                                    gallaryMessages.add((Message) messageVO1.originMessage);
                                }
                            }
                            // The viewer request reuses the page's target, identifier and bizType
                            // params.
                            RequestBuilder requestBuilder = new RequestBuilder()
                                    .setTarget(getRuntimeContext().getParam().getSerializable("target"))
                                    .setMessage(message)
                                    .setIdentity(getRuntimeContext().getParam().getString("identifier"))
                                    .setBizType(getRuntimeContext().getParam().getInt("bizType"))
                                    .setType(4)
                                    .setPageName("Page_ChatInteract_Detail");
                            IMediaViewerService mediaViewerService = DelayInitContainer.getInstance()
                                    .get(IMediaViewerService.class);
                            Intent intent = requestBuilder.build();
                            // The gallery list travels as an extra on the built intent under
                            // MEDIA_OUTER_MESSAGE_LIST.
                            intent.putExtra("MEDIA_OUTER_MESSAGE_LIST", gallaryMessages);
                            mediaViewerService.startInteractiveActivity(getRuntimeContext().getContext(), 1201, intent);

                        }
                        // Merge-forwarded media clicks are consumed here so the base handler never
                        // sees them, even when no viewer was opened.
                        return true;
                    }
                }
            }

        } else if (TextUtils.equals(event.name, "MPMMIEventBubbleLongPress")) {
            //不能长按
            return true;
        }

        // All other events, including clicks on other bubbles and on media that is not
        // merge-forwarded, go to the base layer.
        return super.handleEvent(event);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }


    @Override
    public boolean fullScreen() {
        return false;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
