/*
 * Wraps a ChatView behind IChatController and forwards the component lifecycle to it: hide pauses
 * it, show resumes it, video status changes pass through, and destroy releases it. The view
 * inflated from the stub becomes the component's container.
 */
package com.taobao.taolive.room.ui.chat;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;
import com.taobao.taolive.room.ui.chat.view.ChatView;

public class ChatFrame extends ViewComponent {

    private static final String CHAT_COMPONENT_NAME = "ChatFrame";
    private IChatController mChatController;


    public ChatFrame(Context context, boolean isBeautyPusher) {
        // Defaults isPortrait to false.
        this(context, isBeautyPusher, false);
    }

    public ChatFrame(Context context, boolean isBeautyPusher, boolean isPortrait) {
        super(context, isPortrait);

        mChatController = new ChatView(context, isBeautyPusher, isPortrait);

    }

    @Override
    public void onCreateView(ViewStub stub) {
        if (stub != null) {
            // The returned view is kept as the component's container.
            mContainer = mChatController.initView(stub);
        }
    }

    @Override
    public void hide() {
        // The base class hides first, then the controller is paused; show runs the base class
        // first, then resumes the controller.
        super.hide();
        if (mChatController != null) {
            mChatController.onPause();
        }
    }

    @Override
    public void show() {
        super.show();
        if (mChatController != null) {
            mChatController.onResume();
        }
    }

    @Override
    public void onVideoStatusChanged(int status) {
        super.onVideoStatusChanged(status);
        if (mChatController != null) {
            mChatController.onVideoStatusChanged(status);
        }
    }

    @Override
    public void onDestroy() {
        if (mChatController != null) {
            mChatController.destroy();
        }
    }

    @Override
    public String getComponentName() {
        return CHAT_COMPONENT_NAME;
    }

}
