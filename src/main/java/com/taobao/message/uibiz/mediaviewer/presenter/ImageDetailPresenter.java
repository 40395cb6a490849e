/*
 * Connects the media model to the viewer: start asks the model to load and gets its answers
 * through one callback. Both data answers are posted to the UI handler before they touch the view.
 * A failure is only logged and reported with this identity and data source, and the view is not
 * told, so it keeps whatever it showed.
 */
package com.taobao.message.uibiz.mediaviewer.presenter;

import com.taobao.message.kit.provider.linkmonitor.moudle.MonitorErrorInfo;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailPresenter;
import com.taobao.message.uibiz.mediaviewer.base.AbImageDetailView;
import com.taobao.message.uibiz.mediaviewer.base.IImageDetailModel;
import com.taobao.message.uibiz.mediaviewer.base.IMessageLoadCallback;
import com.taobao.message.uikit.media.query.bean.ImageItem;
import com.taobao.taobao.message.push.LinkMonitor;

import java.util.List;

/**
 * The media viewer's presenter: on start it loads the model and hands the items to the view on
 * the UI thread (the list, then the page to show first); later pages only refresh the list. A
 * failed load is reported to the link monitor of the identity.
 */
public class ImageDetailPresenter extends AbImageDetailPresenter {
    private static final String TAG = "ImageDetailPresenter";
    private final IImageDetailModel model;
    private final AbImageDetailView view;
    private final String identity;
    private final String dataSource;

    public ImageDetailPresenter(IImageDetailModel model, AbImageDetailView view, String identity, String dataSource) {
        this.model = model;
        this.view = view;
        this.identity = identity;
        this.dataSource = dataSource;
    }

    @Override
    public void start() {
        model.loadModel(new IMessageLoadCallback() {
            @Override
            public void onSuccess(final List<ImageItem> list, final int initIndex) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list and the redraw come before setIndex, so the page to select
                        // already exists in the view's list.
                        view.setData(list);
                        view.notifyDataSetChanged();
                        view.setIndex(initIndex);
                    }
                });
            }

            @Override
            public void onRefresh(final List<ImageItem> list) {
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A later page keeps the current position, since setIndex is not called
                        // here.
                        view.setData(list);
                        view.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(String code, String message, Object data) {
                MessageLog.e(TAG, "load media error " + code + " " + message);
                // The report names the operation load_big_image and the dataSource given at
                // construction, under the monitor for this identity.
                LinkMonitor.getInstance(identity).reportError(new MonitorErrorInfo(code, message, data, "load_big_image",
                        dataSource, null), "imLoadImage");
            }
        });
    }
}
