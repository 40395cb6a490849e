/*
 * Chat background component that lazily builds its model, view and presenter and pushes background
 * state to the presenter. setBackground parses the colour, stores the background in
 * MPChatBackgroundManager under the chat's targetId, and then updates the state. The
 * MPMEventChangeChatBackground event only updates the state and stores nothing. The presenter gets
 * the runtime context at mount and the chat size when setChatSize is called.
 */
package com.taobao.message.uibiz.chat.chatbg;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.container.common.component.BaseComponent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.uibiz.chat.chatbg.model.MPChatBackground;
import com.taobao.message.uibiz.chat.chatbg.model.MPChatBackgroundModel;
import com.taobao.message.uibiz.chat.chatbg.presenter.MPChatBackgroundPresenter;
import com.taobao.message.uibiz.chat.chatbg.view.MPChatBackgroundView;
import com.taobao.message.x.decoration.background.MPChatBackgroundContract;

public class MPChatBackgroundComponent extends BaseComponent<Object, MPChatBackgroundState, MPChatBackgroundView, MPChatBackgroundPresenter, MPChatBackgroundModel>  implements MPChatBackgroundContract.Interface{

    /**
     * Also returned by getName as the component's name.
     */
    public static final String TAG = "MPChatBackgroundComponent";
    private MPChatBackgroundModel mpChatBackgroundModel;
    private MPChatBackgroundPresenter mpChatBackgroundPresenter;
    private MPChatBackgroundView mpChatBackgroundView;

    @Override
    public void componentWillMount(Object props) {
        super.componentWillMount(props);
        // This call creates the presenter, and with it the model, if neither exists yet.
        getPresenterImpl().setProps(getRuntimeContext());
    }

    @Override
    protected MPChatBackgroundView getViewImpl() {
        if (null == mpChatBackgroundView) {
            mpChatBackgroundView = new MPChatBackgroundView();
        }
        return mpChatBackgroundView;
    }

    @Override
    public MPChatBackgroundPresenter getPresenterImpl() {
        if (null == mpChatBackgroundPresenter) {
            // The model is built before the presenter, because the presenter takes it in its
            // constructor.
            mpChatBackgroundPresenter = new MPChatBackgroundPresenter(getModelImpl());
        }
        return mpChatBackgroundPresenter;
    }

    @Override
    protected MPChatBackgroundModel getModelImpl() {
        if (null == mpChatBackgroundModel) {
            mpChatBackgroundModel = new MPChatBackgroundModel();
        }
        return mpChatBackgroundModel;
    }

    @NonNull
    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getVersion() {
        return 0;
    }

    @Override
    public void setBackground(String backImage,String foreImage, String backgroundColor) {
        MPChatBackgroundState mpChatBackgroundState = new MPChatBackgroundState();
        mpChatBackgroundState.backImageUrl = backImage;
        mpChatBackgroundState.foreImageUrl = foreImage;
        // The colour stays 0 when parseColor rejects the string or gets null, since any exception
        // is swallowed. For example, "#FF0000" gives 0xFFFF0000 and "bogus" gives 0.
        int color = 0;
        try {
            color = Color.parseColor(backgroundColor);
        }catch (Exception e){
        }
        mpChatBackgroundState.backImageUrl = backImage;
        mpChatBackgroundState.foreImageUrl = foreImage;
        mpChatBackgroundState.backgroundColor = color;
        // The background is cached before the state is pushed, so a lookup by targetId already
        // sees the new values.
        saveChatBackground(backImage,foreImage,color);
        getPresenterImpl().setState(mpChatBackgroundState);
    }

    /**
     * 保存聊天背景
     */
    private void saveChatBackground(String backImage, String foreImage, int backgroundColor){
        // getParam must return a bundle here, or getString throws NullPointerException.
        Bundle bundle = getRuntimeContext().getParam();
        // The bundle must hold a targetId, because the manager uses it as a ConcurrentHashMap key
        // and such maps reject null keys.
        String targetId = bundle.getString("targetId");
        bundle.getString("targetType");
        MPChatBackground mpChatBackground = new MPChatBackground();
        mpChatBackground.setForeImageUrl(foreImage);
        mpChatBackground.setBackImageUrl(backImage);
        mpChatBackground.setTargetId(targetId);
        mpChatBackground.setIdentifierType(ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        mpChatBackground.setBackgroundColor(backgroundColor);
        // This replaces any background already cached for the same targetId.
        MPChatBackgroundManager.getInstance().addItem(mpChatBackground);
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
        super.onReceive(event);
        // Events with any other name, or with null data, are ignored.
        if("MPMEventChangeChatBackground".equals(event.name) && event.data != null) {
            MPChatBackgroundState mpChatBackgroundState = new MPChatBackgroundState();
            if (event.data.containsKey("MPMParamChatBackgroundImage")) {
                // The cast is outside any try, so a value that is not a String throws
                // ClassCastException out of onReceive.
                mpChatBackgroundState.backImageUrl = (String) event.data.get("MPMParamChatBackgroundImage");
            }
            if (event.data.containsKey("MPMParamChatForegroundImage")){
                mpChatBackgroundState.foreImageUrl = (String) event.data.get("MPMParamChatForegroundImage");
            }
            if (event.data.containsKey("MPMParamChatBackgroundColor")){
                try {
                    // Both a failed cast and a failed parse are swallowed, so the colour then
                    // keeps the state's default.
                    String color = (String) event.data.get("MPMParamChatBackgroundColor");
                    mpChatBackgroundState.backgroundColor = Color.parseColor(color);
                }catch (Exception e){
                }
            }
            // A state holding only a foreground image is dropped. A colour that parses to 0, such
            // as "#00000000", counts as no colour.
            if (!TextUtils.isEmpty(mpChatBackgroundState.backImageUrl) || mpChatBackgroundState.backgroundColor != 0) {
                getPresenterImpl().setState(mpChatBackgroundState);
            }

        }
    }

    public void setChatSize(int chatWidth, int chatHeight){
        // Only forwards the size, so the presenter must handle it.
        getPresenterImpl().setChatSize(chatWidth, chatHeight);
    }

}
