/*
 * Lifecycle contract for a chat view: inflate from a stub, resume, pause, video-status updates,
 * destroy.
 */
package com.taobao.taolive.room.ui.chat;

import android.view.View;
import android.view.ViewStub;

public interface IChatController {
    View initView(ViewStub viewStub);
    void onResume();
    void onPause();
    void onVideoStatusChanged(int status);
    void destroy();
}
