/*
 * Sends a recent image that the user tapped in the popup. handleEvent catches the click event that
 * RecentImageView dispatches with the image path in strArg0. It checks the file against the image
 * and video size limits and sends it as a one-item list through a MessageSender built from the
 * constructor's chat parameters. Every branch ends by hiding the popup, and subclasses supply
 * checkRecentImage to find the candidate.
 */
package com.taobao.message.chat.component.recentimage.presenter;

import android.text.TextUtils;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.chat.message.MessageSender;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.media.RequestBuilder;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.message.uikit.util.MediaChecker;

import java.util.ArrayList;
import java.util.List;

public abstract class AbRecentImagePresenter extends BaseReactPresenter<RecentImageViewContract.State> {

    private MessageSender mMessageSender;

    private AbRecentImageView mImageView;

    /**
     * The view is kept only to hide the popup after a click is handled. The sender is built once
     * per presenter and reused for each send.
     */
    public AbRecentImagePresenter(AbRecentImageView imageView, int bizType, String ccode, String userId, String dataSourceType) {
        mImageView = imageView;
        mMessageSender = new MessageSender(bizType, ccode, userId, dataSourceType);
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        if (TextUtils.equals(event.name, "EVENT_RECENT_IMAGE_CLICK")) {
            sendRencentImage(event);
            // Returning true marks the click as handled, and every other event falls through to
            // the base presenter.
            return true;
        }

        return super.handleEvent(event);
    }

    private void sendRencentImage(BubbleEvent<?> event) {
        // An empty path only closes the popup and sends nothing.
        if (TextUtils.isEmpty(event.strArg0)) {
            mImageView.hidePopupPhotoWindow();
            return;
        }
        ImageItem item = new ImageItem();
        item.setImagePath(event.strArg0);
        MediaChecker mediaChecker = new MediaChecker(RequestBuilder.MAX_IMAGE_SIZE, RequestBuilder.MAX_VIDEO_SIZE);
        // Items that MediaChecker rejects against MAX_IMAGE_SIZE and MAX_VIDEO_SIZE are dropped
        // silently, and the popup is only closed.
        if (!mediaChecker.check(Env.getApplication(), item)) {
            mImageView.hidePopupPhotoWindow();
            return;
        }
        List<ImageItem> items = new ArrayList<>();
        items.add(item);
        mMessageSender.sendImageAndVideo(items, true);
        // The popup closes right after the send is handed to the sender.
        mImageView.hidePopupPhotoWindow();
    }


    public abstract void checkRecentImage();
}
