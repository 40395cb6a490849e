/*
 * Pairs the presenter and view interfaces of the shares button frame: the presenter's three start
 * calls answer button taps, and the view's calls switch button and frame visibility.
 */
package com.taobao.taolive.room.ui.screenrecord.sharesbtn;

public class ISharesBtnContract {

    public interface ISharesBtnPresent {

        void startReport();
        void startLinkLive();
        void startJianbao();
    }

    public interface ISharesBtnView {
        /*
         * 开启连麦功能
         */
        void enableLinkLive(boolean status);

        /*
         * 显示或隐藏 jianbao 按钮
         */
        void enableJianbao(boolean status);
        /*
         * 手动关闭按钮frame
         */
        void onCloseSharesBtn();
        /*
         * 显示按钮frame
         */
        void onShowSharesBtn();
        /*
         * destroy 按钮frame
         */
        void onDestroy();
    }

}
