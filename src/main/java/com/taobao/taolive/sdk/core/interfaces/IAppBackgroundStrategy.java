package com.taobao.taolive.sdk.core.interfaces;

/**
 * How the live SDK learns that the app went to the background or came back.
 */
public interface IAppBackgroundStrategy {

    /** Told when the app goes to the background and when it comes to the front. */
    interface IAppBackgroundListener {
        void onAppInBackgroud();

        void onAppInForeground();
    }
}
