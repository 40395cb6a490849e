/*
 * A component group that puts a message-flow child and a chat-input child (a default
 * InputComponent or a supplied InputComponentV2) under one view and presenter. The constructors
 * create the view at once. componentWillMount creates the audio, expression, recent-image and
 * more-options components and copies the conversation into runtime params. It then adds the draft
 * and expression features, sets child ids and props, assembles the input and flow children and
 * lays out subviews. getChildProps builds props for the recent-image and input children from those
 * params. Header and visibility calls pass straight to the view, and bubble events reach the audio
 * components only if the group leaves them unhandled.
 */
package com.taobao.message.chat.component.composeinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.chat.api.component.chat.FloatViewHolder;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.api.component.expression.ExpressionContract;
import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.audiofloat.AudioFloatOpenComponent;
import com.taobao.message.chat.component.audioinput.AudioRecordComponent;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.chatinput.InputComponent;
import com.taobao.message.chat.component.chatinput.InputComponentV2;
import com.taobao.message.chat.component.chatinput.feature.draft.DraftFeature;
import com.taobao.message.chat.component.composeinput.base.AbMessageFlowWithInputOpenPresenter;
import com.taobao.message.chat.component.expression.ExpressionComponent;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.pluginpanel.MPMessageMoreOptionsComponent;
import com.taobao.message.chat.component.recentimage.RecentImageComponent;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.BaseComponentGroup;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseReactView;

import java.util.List;

@ExportComponent(name = ChatComponent.NAME, preload = true)
public class ChatComponent extends BaseComponentGroup implements ChatContract.IChat {

    public static final String ID = "DefaultChatComponent";
    public static final String NAME = "component.message.chat.MessageFlowWithInput";
    /**
     * A static flag shared by every instance; when true, handleEvent no longer offers events to
     * the audio float component.
     */
    public static boolean inputV2 = false;
    private AbMessageFlowWithInputOpenPresenter messageFlowWithInputOpenPresenter;
    private MessageFlowWithInputOpenView messageFlowWithInputOpenView;
    private MessageFlowContract.IMessageFlow messageFlowOpenComponent;
    private InputContract.IInput chatInputOpenComponent;
    private AudioRecordComponent audioRecordComponent;
    private AudioFloatOpenComponent audioFloatOpenComponent;
    private MPMessageMoreOptionsComponent messageMoreOptionsComponent;
    private RecentImageComponent recentImageComponent;
    private ExpressionComponent expressionComponent;
    public ChatComponent() {
        messageFlowOpenComponent = new MessageFlowComponent();
        chatInputOpenComponent = new InputComponent();
        // The view is built here with only the input and flow children; the other component fields
        // are still null at this point.
        this.getViewImpl();
    }

    public ChatComponent(InputComponentV2 inputComponentV2) {
        messageFlowOpenComponent = new MessageFlowComponent();
        chatInputOpenComponent = inputComponentV2;
        this.getViewImpl();
    }

    @Override
    public void componentWillMount(Object data) {
        // The presenter from getPresenterImpl captures these fields when it is first created, so
        // any presenter built before this point holds nulls for them.
        audioRecordComponent = new AudioRecordComponent();
        audioFloatOpenComponent = new AudioFloatOpenComponent();
        recentImageComponent = new RecentImageComponent();
        expressionComponent = new ExpressionComponent(this.getRuntimeContext().getIdentifier(), ChatConstants.getDataSourceType(getRuntimeContext().getParam()),
                this.getRuntimeContext().getContext(), null);
        messageMoreOptionsComponent = new MPMessageMoreOptionsComponent();
        // The conversation and its code are stored in the runtime params; getChildProps later
        // reads "conversation_code" back from there.
        if (data instanceof MessageFlowContract.Props) {
            MessageFlowContract.Props props = (MessageFlowContract.Props) data;
            if (props.getConversation() != null){
                getRuntimeContext().getParam().putSerializable("conversation", props.getConversation());
                getRuntimeContext().getParam().putString("conversation_code", props.getConversation().getConversationCode());
            }
        }
        addExtension(new DraftFeature());

        addExtension(new ExpressionFeature());
        // The draft and expression features are added before the superclass mount runs.
        super.componentWillMount(data);
        // Ids are set only when a child is an AbsComponent; other implementations keep whatever id
        // they have.
        if (chatInputOpenComponent instanceof AbsComponent) {
            ((AbsComponent) chatInputOpenComponent).setId("DefaultChatInputComponent");
        }
        if (messageFlowOpenComponent instanceof AbsComponent) {
            ((AbsComponent) messageFlowOpenComponent).setId("DefaultMessageFlowComponent");
        }
        expressionComponent.setId("DefaultExpressionComponent");

        // Dereferences the presenter field directly, so getPresenterImpl must already have filled
        // it by this point.
        this.messageFlowWithInputOpenPresenter.setProps();

        // Only input and flow are assembled here. Expression is assembled on first request in
        // getExpressionInterface; recent image, audio float and more options are attached through
        // the add methods below.
        this.assembleComponent(chatInputOpenComponent);
        this.assembleComponent(messageFlowOpenComponent);

        this.messageFlowWithInputOpenView.addSubViews();
    }

    @Override
    protected Object getChildProps(String componentName, Object propsObject) {
        // The cast assumes the props are MessageFlowContract.Props; any other type throws
        // ClassCastException. A child not named below gets the parent's props unchanged.
        MessageFlowContract.Props props = (MessageFlowContract.Props) propsObject;
        if ("component.message.chat.recentImage".equals(componentName)) {
            return new RecentImageViewContract.Props(props.getBizType(), getRuntimeContext().getParam().getString("conversation_code"));
        }else if("component.message.chat.input".equals(componentName)){
            InputContract.Props p = new InputContract.Props();
            p.setBizType(props.getBizType());
            p.setEntityType(props.getEntityType());
            p.setTarget(props.getTarget());
            p.setEnablePanel(true);
            p.setCcode(this.getRuntimeContext().getParam().getString("conversation_code"));
            p.setInitText(getRuntimeContext().getParam().getString("inputText"));
            return p;
        }
        return propsObject;
    }


    /**
     * These pass components created in componentWillMount, so calling them before mount passes
     * null to the view.
     */
    public void addRecentImage() {
        this.messageFlowWithInputOpenView.addRecentImage(this.recentImageComponent);
    }

    public void addAudioFloat() {
        this.messageFlowWithInputOpenView.addAudioFloat(this.audioFloatOpenComponent);
    }

    public void addMessageMoreOptionMenu() {
        this.messageFlowWithInputOpenView.addMessageMoreOptionMenu(this.messageMoreOptionsComponent);
    }

    @Override
    public void addInputHeader(View header, boolean needAnimation) {
        this.messageFlowWithInputOpenView.addChatInputHeader(header, needAnimation);
    }

    @Override
    public void addInputHeader(View header, boolean needAnimation, int minHeight, int minHeightWhenWithKeyboard) {
        this.messageFlowWithInputOpenView.addChatInputHeader(header, needAnimation, minHeight, minHeightWhenWithKeyboard, false);
    }

    @Override
    public void addInputHeaderWithAnimation(View header, boolean needAnimation) {
        this.messageFlowWithInputOpenView.addChatInputHeaderWithAnimation(header, needAnimation);
    }


    @Override
    public void removeInputHeader(View header, boolean needAnimation) {
        this.messageFlowWithInputOpenView.removeChatInputHeader(header, needAnimation);
    }

    @Override
    public List<FloatViewHolder> getInputHeaders() {
        return this.messageFlowWithInputOpenView.getInputHeaders();
    }

    @Override
    public boolean containInputHeader(String key) {
        return this.messageFlowWithInputOpenView.containInputHeader(key);
    }

    @Override
    public void setBackground(String url) {
       this.messageFlowWithInputOpenView.setBackground(url);
    }

    @Override
    public void onReceive(NotifyEvent event) {
        super.onReceive(event);
        switch (event.name){
            // Events carrying anything other than a View are ignored; a header added or removed
            // this way is always animated.
            case "event.input.header.add":
                if(event.object != null && event.object instanceof View){
                    this.addInputHeader((View)event.object, true);
                }
                break;
            case "event.input.header.remove":
                if(event.object != null && event.object instanceof View){
                    this.removeInputHeader((View)event.object, true);
                }
                break;
            default:break;

        }
    }

    @Override
    @Nullable
    protected BaseReactView getViewImpl() {
        // Created once and then reused, so the constructor call and any later call return the same
        // view.
        if (this.messageFlowWithInputOpenView == null) {
            this.messageFlowWithInputOpenView = new MessageFlowWithInputOpenView(this.chatInputOpenComponent,
                this.messageFlowOpenComponent);
        }

        return this.messageFlowWithInputOpenView;
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // This group has no model.
        return null;
    }

    @Override
    @Nullable
    protected AbMessageFlowWithInputOpenPresenter getPresenterImpl() {
        // Created on first call and then cached; the audio, recent-image and more-options
        // references are whatever the fields hold at that moment.
        if (this.messageFlowWithInputOpenPresenter == null) {
            this.messageFlowWithInputOpenPresenter = new ComMessageFlowWithInputOpenPresenter(this,
            this.chatInputOpenComponent, this.messageFlowOpenComponent, this.audioRecordComponent,
            this.audioFloatOpenComponent, this.recentImageComponent,
            messageMoreOptionsComponent);
        }

        return this.messageFlowWithInputOpenPresenter;
    }

    @Override
    public boolean isAudioMode() {
        // Audio mode means the record component's view is the very same object as the input's edit
        // view; this is a reference comparison.
        return audioRecordComponent != null && chatInputOpenComponent != null
               && audioRecordComponent.getUIView() == this.chatInputOpenComponent.getEditInput();
    }

    @Override
    public void setChatInputVisibility(boolean visible) {
        this.messageFlowWithInputOpenView.setChatInputVisibility(visible);
    }

    public void setMessageMoreOptionMenuVisibility(boolean visible) {
        this.messageFlowWithInputOpenView.setMessageMoreOptionMenuVisibility(visible);
    }

    @Override
    public MessageFlowContract.IMessageFlow getMessageFlowInterface() {
        return messageFlowOpenComponent;
    }

    @Override
    public ExpressionContract.IExpression getExpressionInterface() {
        // The expression component is assembled only on the first request, while it still has no
        // parent.
        if (expressionComponent.getParent() == null){
            assembleComponent(expressionComponent);
        }
        return expressionComponent;
    }

    @Override
    public boolean handleEvent(BubbleEvent event) {
        // The group handles the event first, and the other component is asked only if that returns
        // false. A "voice_state_changed" event goes to the audio record component. Any other event
        // goes to the audio float component, unless inputV2 is set.
        if (TextUtils.equals(event.name, "voice_state_changed") && audioRecordComponent != null){
            return super.handleEvent(event) || audioRecordComponent.handleEvent(event);
        }
        if (audioFloatOpenComponent != null && !inputV2){
            return super.handleEvent(event) || audioFloatOpenComponent.handleEvent(event);
        }
        return super.handleEvent(event);
    }

    @Override
    @NonNull
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        // Always reports version 0.
        return 0;
    }

    @Override
    public InputContract.IInput getInputInterface() {
        return chatInputOpenComponent;
    }
}
