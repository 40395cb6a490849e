/*
 * Contract for a share pop-up: banner setup, showing, hiding or dismissing it, and avatar/nick
 * refresh.
 */
package com.taobao.share.core.globalpop;

import android.view.View;

public interface ISharePop {
    void dismiss();

    void initBanner(String itemId, String url, View.OnClickListener onClickListener);

    void show();

    void togglePop(boolean hide);

    void updateUi(String headUrl, String nick);
}
