/*
 * Runs the chat input area as a component over one ChatInputView, ChatInputPresenter and
 * ChatInputModel, created lazily and shared so the presenter works on the same view and model the
 * component calls. On mount it adds media, album and URL extensions, then fills the input tools
 * from role-keyed entries in the props' itemsConfig or, failing that, from the ChatInputProvider
 * on a background thread. Either path stores the result through ChatInputConfigUtil and ends in
 * updateConfig, which pushes one ChatInputConfig to model, view and presenter. Most interface
 * methods forward to the view or model, and item clicks passing through dispatch update the
 * new-tip markers.
 */
package com.taobao.message.chat.component.chatinput;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.taobao.message.chat.api.component.chatinput.InputContract;
import com.taobao.message.chat.component.chatinput.model.ChatInputItemVO;
import com.taobao.message.chat.component.chatinput.model.ChatInputModel;
import com.taobao.message.chat.component.chatinput.presenter.ChatInputPresenter;
import com.taobao.message.chat.component.chatinput.view.ChatInputView;
import com.taobao.message.chat.component.chatinput.view.IChatInputView;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigManager;
import com.taobao.message.chat.component.composeinput.config.ChatInputConfigUtil;
import com.taobao.message.chat.component.composeinput.config.ChatInputProvider;
import com.taobao.message.chat.message.image.AlbumSendFeature;
import com.taobao.message.chat.message.image.ImageSendFeature;
import com.taobao.message.chat.message.video.MediaSendFeature;
import com.taobao.message.chat.message.video.VideoSendFeature;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.mvp.BaseState;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.ThreadPoolManager;
import com.taobao.message.kit.util.CollectionUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.launcher.feature.MediaSwitch;

import java.util.List;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

public class InputComponent extends BaseComponent<InputContract.Props, BaseState, ChatInputView, ChatInputPresenter, ChatInputModel>
        implements InputContract.IInput {

    public static final String NAME = "component.message.chat.input";
    public static final String ID = "DefaultChatInputComponent";
    public static final String EVENT_SET_INPUT_TEXT = "event.input.text.set";

    private ChatInputView chatInputView;
    private ChatInputPresenter chatInputPresenter;
    private ChatInputModel chatInputModel;

    public InputComponent() {
        super();
        // Creating the view eagerly means getViewImpl returns one instance from the start, and the
        // chatInputView field is already set when enableSoftKeyBoardForSendMsg reads it directly.
        getViewImpl();
    }

    @Override
    public void componentWillMount(InputContract.Props props) {
        // Both media extensions are picked by the same MediaSwitch check on the props' ccode:
        // MediaSendFeature and AlbumSendFeature when it is true, VideoSendFeature and
        // ImageSendFeature otherwise.
        addExtension(MediaSwitch.useTaoPaiMedia(props.getCcode()) ? new MediaSendFeature() : new VideoSendFeature());
        addExtension(MediaSwitch.useTaoPaiMedia(props.getCcode()) ? new AlbumSendFeature() : new ImageSendFeature());
        addExtension(new NavPanelUrlFeature());
        super.componentWillMount(props);
        // Items load only when the panel is enabled: a non-empty itemsConfig is tried first, and
        // an empty or missing one goes straight to the asynchronous provider load; with the panel
        // disabled no config is loaded here.
        if (props.isEnablePanel()) {
            if (!CollectionUtil.isEmpty(props.getItemsConfig())) {
                loadItems();
            } else {
                preLoadChatInputConfig();
            }
        }
        if (!TextUtils.isEmpty(props.getInitText())) {
            // Initial text is set with focus requested, unlike the one-argument setInputText,
            // which passes false.
            getViewImpl().setInputText(props.getInitText(), true);
        }
    }

    @Override
    public void addChatInputTool(ChatInputItemVO vo) {
        getPresenterImpl().addChatInputItem(vo);
    }

    @Override
    @UiThread
    public boolean containsChatInputItem(String itemId) {
        return getModelImpl().containsChatInputItem(itemId);
    }

    @Override
    public ChatInputItemVO removeChatInputTool(String itemId) {
        return getPresenterImpl().removeChatInputItem(itemId);
    }

    @Override
    public CharSequence getInputText() {
        return getViewImpl().getInputText();
    }

    @Override
    public Editable getInputEditableText() {
        return getViewImpl().getInputEditableText();
    }

    @Override
    public void setSelection(int index) {
        getViewImpl().setSelection(index);
    }

    @Override
    public int getInputSelectionStart() {
        return getViewImpl().getInputSelectionStart();
    }

    @Override
    public void deleteInputChar() {
        getViewImpl().deleteInputChar();
    }

    @Override
    public void setInputText(CharSequence text) {
        // The one-argument form passes focus false; the EVENT_SET_INPUT_TEXT handler in onReceive
        // uses it.
        setInputText(text, false);
    }

    @Override
    public void setInputText(CharSequence text, boolean focus) {
        getViewImpl().setInputText(text, focus);
    }

    @Override
    public void setInputTextHint(CharSequence text) {
        getViewImpl().setInputTextHint(text);
    }

    @Override
    public void cleanInputText() {
        getViewImpl().cleanInputText();
    }

    @Override
    public void replaceContent(View parentView) {
        getViewImpl().replaceContent(parentView);
    }

    @Override
    public void replaceEditInput(View editInput) {
        getViewImpl().replaceEditInput(editInput);
    }

    @Override
    public View getEditInput() {
        return getViewImpl().getEditInput();
    }

    @Override
    public void coverEditInput(View child) {
        getViewImpl().coverEditInput(child);
    }

    @Override
    public void showSoftInput() {
        getViewImpl().showSoftInput();
    }

    @Override
    public void showContent() {
        getViewImpl().showContent();
    }

    @Override
    public boolean hideContentAndSoftInput() {
        return getViewImpl().hideContentAndSoftInput();
    }

    @Override
    public void showExtendPanel() {
        getViewImpl().showExtendPanel();
    }

    @Override
    public void cleanSelect(View parentView) {
        getViewImpl().cleanSelect(parentView);
    }

    @Override
    public void requestFocus(boolean showKeyboard) {
        getViewImpl().requestFocus(showKeyboard);
    }

    @Override
    public void hideInputPanel() {
        getViewImpl().hideInputPanel();
    }

    @Override
    public List<ChatInputItemVO> loadInputData() {
        return getModelImpl().loadInputData();
    }

    @Override
    public List<ChatInputItemVO> loadPanelData() {
        return getModelImpl().loadPanelData();
    }

    @Override
    public boolean isExpanding() {
        return getViewImpl().isExpanding();
    }

    @Override
    public View getViewByPosition(IChatInputView.ChatInputPosition position) {
        return getViewImpl().getViewByPosition(position);
    }

    @Override
    public void updateConfig(ChatInputConfig configData) {
        // The same config instance is passed to model, view and presenter, in that order.
        getModelImpl().updateConfig(configData);
        getViewImpl().updateConfig(configData);
        getPresenterImpl().updateConfig(configData);
    }

    @Nullable
    @Override
    protected ChatInputView getViewImpl() {
        if (chatInputView == null) {
            chatInputView = new ChatInputView();
        }
        return chatInputView;
    }

    @Nullable
    @Override
    protected ChatInputPresenter getPresenterImpl() {
        // Building the presenter calls getViewImpl and getModelImpl, so it is wired to the same
        // cached instances the component uses, and calling this first also creates the model.
        if (chatInputPresenter == null) {
            chatInputPresenter = new ChatInputPresenter(getViewImpl(), getModelImpl());
        }
        return chatInputPresenter;
    }

    @Nullable
    @Override
    protected ChatInputModel getModelImpl() {
        if (chatInputModel == null) {
            chatInputModel = new ChatInputModel();
        }
        return chatInputModel;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        // The base class sees every event first; only EVENT_SET_INPUT_TEXT is handled here,
        // setting strArg0 as the input text without focus.
        super.onReceive(event);
        switch (event.name) {
            case EVENT_SET_INPUT_TEXT:
                setInputText(event.strArg0);
                break;
            default:
                break;
        }
    }

    /**
     * 根据props中的itemsConfig按角色加载个性化按钮
     */
    private void loadItems() {
        // With an empty itemsConfig nothing happens, not even the provider fallback;
        // componentWillMount only calls this with a non-empty config.
        if (!CollectionUtil.isEmpty(mProps.getItemsConfig())) {
            final ChatInputConfig config = new ChatInputConfig();
            // parseRoleKey yields a String key from the identifier, entity type, target and biz
            // type, and that key selects an array inside itemsConfig.
            ChatInputConfigUtil.parseRoleKey(getRuntimeContext().getIdentifier()
                    , getProps().getEntityType()
                    , getProps().getTarget()
                    , String.valueOf(getProps().getBizType()))
                    .onErrorReturn(new Function<Throwable, String>() {
                        @Override
                        public String apply(Throwable throwable) throws Exception {
                            // A failed key lookup falls back to the "role_-1" entry instead of
                            // reaching the error consumer, so for example itemsConfig {"role_-1":
                            // [a, b]} still gives two items.
                            return "role_-1";
                        }
                    })
                    .map(new Function<String, JSONArray>() {
                        @Override
                        public JSONArray apply(String s) throws Exception {
                            JSONArray array = mProps.getItemsConfig().getJSONArray(s);
                            // A key with no array maps to an empty array, which the subscriber
                            // treats like an empty entry.
                            return array == null ? new JSONArray() : array;
                        }
                    })
                    .subscribe(new Consumer<JSONArray>() {
                        @Override
                        public void accept(JSONArray objects) throws Exception {
                            // Non-empty: each element is converted to a ChatInputItemVO in array
                            // order, stored for the identifier and applied; empty: falls back to
                            // the asynchronous provider load.
                            if (!CollectionUtil.isEmpty(objects)) {
                                for (int i = 0; i < objects.size(); i++) {
                                    config.addChatInputTool(objects.getObject(i, ChatInputItemVO.class));
                                }
                                ChatInputConfigUtil.updateConfig(getRuntimeContext().getIdentifier(), config);
                                updateConfig(config);
                            } else {
                                preLoadChatInputConfig();
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            // Errors from the map step or from building and applying the config
                            // end here and are only logged; no fallback load is started.
                            MessageLog.e("AbsComponent", throwable.toString());
                        }
                    });
        }
    }

    @Override
    public boolean dispatch(BubbleEvent<?> event) {
        // Only bubble events carrying a ChatInputItemVO with strArg0
        // "event.message.input.itemClick" update the new-tip state; every event, these included,
        // still goes on to the base dispatch.
        if (event != null && event.object instanceof ChatInputItemVO
                && TextUtils.equals("event.message.input.itemClick", event.strArg0)) {
            chatInputItemMarkClicked((ChatInputItemVO) event.object);
        }
        return super.dispatch(event);
    }

    private void preLoadChatInputConfig() {
        // Starts asyncLoadInputData on a ThreadPoolManager thread; the item lists come back to the
        // main thread through UIHandler.postMain.
        ThreadPoolManager.getInstance().doAsyncRun(new BaseRunnable() {
            @Override
            public void execute() {
                asyncLoadInputData();
            }
        });
    }


    private void asyncLoadInputData() {
        // The start time is taken before the provider call, so the logged cost covers the whole
        // load including the hop to the main thread.
        long start = System.currentTimeMillis();
        ChatInputProvider provider = ChatInputConfigManager.getInstance().getChatInputProvider();
        // With no registered provider nothing loads and no asyncMount event is sent.
        if (null != provider) {
            provider.getChatInputItemList(new ChatInputProvider.IChatInputProviderListener() {
                @Override
                public void onLoad(List<ChatInputItemVO> inputItemVOList, List<ChatInputItemVO> extendPanelItemVOList) {
                    // The config is built and applied on the main thread via postMain, since
                    // updateConfig changes the view.
                    UIHandler.postMain(new Runnable() {
                        @Override
                        public void run() {
                            final ChatInputConfig config = new ChatInputConfig();
                            // Input-row items are added before panel items, so 3 input items and 5
                            // panel items become 8 entries in that order; an empty or null list is
                            // only logged and the config is still applied.
                            if (inputItemVOList != null && inputItemVOList.size() > 0) {
                                for (ChatInputItemVO vo : inputItemVOList) {
                                    config.addChatInputTool(vo);
                                }
                            } else {
                                MessageLog.e("AbsComponent", "inputItemVOList is empty!");
                            }

                            if (extendPanelItemVOList != null && extendPanelItemVOList.size() > 0) {
                                for (ChatInputItemVO vo : extendPanelItemVOList) {
                                    config.addChatInputTool(vo);
                                }
                            } else {
                                MessageLog.e("AbsComponent", "extendPanelItemVOList is empty!");
                            }

                            ChatInputConfigUtil.updateConfig(getRuntimeContext().getIdentifier(), config);
                            updateConfig(config);
                            MessageLog.e("WeiYuOpt", "loadChatInputConfigData cost:" + (System.currentTimeMillis() - start));
                            // After the config is applied, an "event.base.frame.asyncMount" bubble
                            // event is dispatched through this component, so it also passes
                            // through the dispatch override.
                            dispatch(new BubbleEvent<Object>("event.base.frame.asyncMount", this));
                        }
                    });
                }
            });
        }
    }

    private void chatInputItemMarkClicked(ChatInputItemVO item) {
        // The new-tip url is cleared for every clicked item, the plus item included.
        ChatInputConfigUtil.clearItemNewTipUrl(getRuntimeContext().getIdentifier(), item);

        // The plus item keeps its tip here because its marker is recomputed from the panel items
        // below.
        if (!"plus".equals(item.actionName)) {
            item.showNewTip = false;
        }

        List<ChatInputItemVO> extendList = loadPanelData();
        List<ChatInputItemVO> inputList = loadInputData();
        ChatInputItemVO plus = null;
        // If the input row holds several plus items, the last one is used.
        for (ChatInputItemVO vo : inputList) {
            if ("plus".equals(vo.actionName)) {
                plus = vo;
            }
        }
        boolean shouldShowNewTip = false;
        // The plus tip becomes true while any panel item still shows its tip; clicking the only
        // tipped panel item clears its tip, so the scan finds none and plus goes false. A null
        // panel list leaves plus unchanged.
        if (extendList != null) {
            for (ChatInputItemVO vo : extendList) {
                if (vo.showNewTip) {
                    shouldShowNewTip = true;
                    break;
                }
            }
            if (plus != null) {
                plus.showNewTip = shouldShowNewTip;
            }
        }

        // Non-plus items always reach clearItemNew; a clicked plus item reaches it only when its
        // flag, just recomputed or already false, shows no tip.
        if (!item.showNewTip) {
            ChatInputConfigUtil.clearItemNew(getRuntimeContext().getIdentifier(), item);
        }
    }

    /**
     * 设置输入框是否允许键盘Enter事件发送消息
     * @param isEnable
     */
    @Override
    public void enableSoftKeyBoardForSendMsg(boolean isEnable) {
        chatInputView.enableKeyboardForSendMsg(isEnable);
    }

}
