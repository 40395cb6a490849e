package com.taobao.message.chat.api.component.recentimage;

import com.taobao.message.container.common.mvp.BaseState;

/**
 * The recent-image tip of the chat page (component.message.chat.recentImage): it offers to send
 * a picture the user just took or captured.
 */
public class RecentImageViewContract {

    /** The chat it sits in: its biz type and conversation code. */
    public static class Props {
        public int bizType;
        public String ccode;

        public Props(int bizType, String ccode) {
            this.bizType = bizType;
            this.ccode = ccode;
        }
    }

    /** The picture offered. */
    public static class State extends BaseState {
        public String imagePath;
    }

    /** What the chat asks of the component: look for a new picture, or close the tip. */
    public interface IRecentImage {
        void checkRecentImage();

        void hidePopupPhotoWindow();
    }
}
