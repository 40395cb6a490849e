/*
 * Offers the user's newest camera or screenshot image in a popup for quick sending, as a preloaded
 * chat component. componentWillMount connects a RecentImageView to a RecentImagePresenter, and the
 * base component reaches them through getViewImpl and getPresenterImpl. Callers start a scan with
 * checkRecentImage and close the popup with hidePopupPhotoWindow. Both calls are passed on, and
 * both are ignored until mount has created the instances. There is no model layer.
 */
package com.taobao.message.chat.component.recentimage;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.message.chat.api.component.recentimage.RecentImageViewContract;
import com.taobao.message.chat.component.chat.ChatConstants;
import com.taobao.message.chat.component.recentimage.base.AbRecentImageView;
import com.taobao.message.chat.component.recentimage.presenter.AbRecentImagePresenter;
import com.taobao.message.chat.component.recentimage.presenter.RecentImagePresenter;
import com.taobao.message.chat.component.recentimage.view.RecentImageView;
import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.BaseComponent;

@ExportComponent(name = RecentImageComponent.NAME, preload = true)
public class RecentImageComponent extends BaseComponent<RecentImageViewContract.Props, RecentImageViewContract.State, AbRecentImageView, AbRecentImagePresenter, Object> implements RecentImageViewContract.IRecentImage{

    public static final String TAG = "RecentImageComponent";
    public static final String NAME = "component.message.chat.recentImage";
    private AbRecentImagePresenter abRecentImagePresenter;
    private AbRecentImageView abRecentImageView;

    @Override
    public void componentWillMount(RecentImageViewContract.Props props) {
        // The view and presenter are created before super.componentWillMount(props) runs, so from
        // then on both getters return these instances. The presenter gets the view so it can hide
        // the popup after a send. The runtime identifier goes in the userId slot, and the data
        // source type is read from the runtime params.
        abRecentImageView = new RecentImageView();
        abRecentImagePresenter = new RecentImagePresenter(abRecentImageView, props.bizType, props.ccode, getRuntimeContext().getIdentifier(),
                ChatConstants.getDataSourceType(getRuntimeContext().getParam()));
        super.componentWillMount(props);
    }

    @Nullable
    @Override
    protected AbRecentImageView getViewImpl() {
        return abRecentImageView;
    }

    @Nullable
    @Override
    protected AbRecentImagePresenter getPresenterImpl() {
        return abRecentImagePresenter;
    }

    @Override
    public void checkRecentImage() {
        // This is null before componentWillMount, so a scan requested before mount is dropped
        // instead of failing.
        if (abRecentImagePresenter != null) {
            abRecentImagePresenter.checkRecentImage();
        }
    }

    @Override
    public void hidePopupPhotoWindow() {
        // This uses the same guard as checkRecentImage: before mount there is no view to hide.
        if (abRecentImageView != null) {
            abRecentImageView.hidePopupPhotoWindow();
        }
    }

    @Nullable
    @Override
    protected Object getModelImpl() {
        // There is no model, because the presenter reads media and sends through its own
        // MessageSender, so the base component gets null here.
        return null;
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 0;
    }
}
