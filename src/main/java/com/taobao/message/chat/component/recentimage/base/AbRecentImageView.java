/*
 * Declares the view for the recent-image popup: it renders the shared State and lets others close
 * the popup.
 */
package com.taobao.message.chat.component.recentimage.base;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.container.common.mvp.BaseReactView;

public abstract class AbRecentImageView extends BaseReactView<RecentImageViewContract.State> {

    public abstract void hidePopupPhotoWindow();
}
