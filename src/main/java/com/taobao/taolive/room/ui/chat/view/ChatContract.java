/*
 * Pairs two package-private interfaces for a chat list. View receives new and historical messages,
 * comment counts, top banners, replay updates and AI replies, and reports whether it is attached
 * and whether the viewer is the anchor. Presenter exposes replay and component state plus reset,
 * destroy, resume and pause hooks.
 */
package com.taobao.taolive.room.ui.chat.view;

import com.valtebex.taolive.sdk.model.message.ChatMessage;

import java.util.ArrayList;
import java.util.Map;

public class ChatContract {

    interface View {


        void onGetMessages(ArrayList<ChatMessage> messages);

        void addItem(ChatMessage message);

        void addItemList(Object obj);

        void addItemListHistory(ArrayList<ChatMessage> messages);

        void showCommentCount(Object object);

        void showTopAtmosphere(Object object);

        void showTopMessage(int flag, Object param);

        void updateForReplay(Object object);

        void doBroadCast(Map<String, String> bizInfo);

        void showAiReply(String question, String value);

        void hide();

        void show();

        boolean isAnchor();

        boolean isAttached();
    }

    interface Presenter {

        boolean isRequestComponentListFinished();

        boolean isReplay();

        boolean isSupportRankComponent();

        void reset();

        void destroy();

        void onResume();

        void onPause();
    }

}
