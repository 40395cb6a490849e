/*
 * Contract for an interactive audio component. setup binds it to a context, a LivePushControl, and
 * the live and video ids; the lifecycle callbacks follow the host's; chat messages arrive as a
 * list or as a single top message.
 */
package com.taobao.pelrerix_opensdk;

import android.content.Context;

import com.valtebex.taolive.sdk.model.message.ChatMessage;
import com.taobao.tblive_opensdk.common.LivePushControl;
import com.taobao.pelrerix_opensdk.widget.chat.ChatTopMessage;

import java.util.ArrayList;

public interface IInteractiveAudio {

    void setup(Context context, LivePushControl mTBOpenCallBack, String liveId, String videoId);

    void onResume();

    void onPause();

    void onStart();

    void onDestory();

    void addItems(ArrayList<ChatMessage> messageList);

    void insertItems(ChatTopMessage topMessage);
}
