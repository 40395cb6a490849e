/*
 * Hosts ChatAiController as a view component. The constructor creates the controller, which starts
 * listening for messages at once; onCreateView inflates its view from the stub, and onDestroy
 * tears it down.
 */
package com.taobao.taolive.room.ui.chat;

import android.content.Context;
import android.view.ViewStub;

import com.taobao.gardelix.component.ViewComponent;

public class ChatAiFrame extends ViewComponent {
    private static final String TAG = "ChatAiFrame";

    private ChatAiController mChatAiController;

    public ChatAiFrame(Context context) {
        super(context);
        mChatAiController = new ChatAiController(context);
    }

    @Override
    public void onCreateView(ViewStub viewStub) {
        if (viewStub != null) {
            if (mChatAiController != null) {
                mChatAiController.initView(viewStub);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatAiController != null) {
            mChatAiController.destroy();
        }
    }
}
