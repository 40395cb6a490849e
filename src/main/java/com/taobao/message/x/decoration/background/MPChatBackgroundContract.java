package com.taobao.message.x.decoration.background;

/**
 * What the chat page's background component offers other parts of the page: the group background
 * feature finds it by name ("MPChatBackgroundComponent") and sets the images and colour it shows.
 */
public interface MPChatBackgroundContract {

    interface Interface {
        /** Shows the background image, the foreground image and the colour ("#RRGGBB"; null for none). */
        void setBackground(String backImage, String foreImage, String backgroundColor);
    }
}
