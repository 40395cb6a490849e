/*
 * Shows an empty-state view over the feed list when it has no messages and hides it once messages
 * arrive. On mount it waits for the component with id "DefaultFeedComponent" and registers a
 * list-change callback on it. That callback switches the feed's UI view between VISIBLE and GONE,
 * and shows or hides the empty view to match. The empty view is built on its first show, added
 * into this feature's own component view, and after that only has its visibility toggled.
 */
package com.taobao.message.official.feature.notice;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.chat.component.chat.ChatBizFeature;
import com.taobao.message.chat.component.messageflow.MessageFlowComponent;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.official.R;
import com.taobao.uikit.extend.component.TBErrorView;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 首页空数据提示
 * 消息列表为空时隐藏列表并展示提示信息，有数据时隐藏提示。
 */
@ExportExtension
public class ErrorViewFeature extends ChatBizFeature {

    public static final String NAME="extension.message.official.errorView";
    public static final String TAG = "ErrorViewFeature";
    /**
     * Stays null until showErrorView finds both a container view and a context. Once it is set,
     * showErrorView only toggles its visibility.
     */
    private TBErrorView mErrorView;
    /**
     * Set to false by the first onItemLoad call whatever start is, so only that first load can
     * trigger the empty state from onItemLoad.
     */
    AtomicBoolean isFirstLoad = new AtomicBoolean(true);

    @Override
    public void componentWillMount(@NonNull AbsComponentGroup componentGroup) {
        super.componentWillMount(componentGroup);
        // The subscription is kept in mDisposables, and a fresh callback is registered each time
        // the observable emits the feed component.
        mDisposables.add(observeComponentById("DefaultFeedComponent", MessageFlowComponent.class)
                .subscribe(component -> {
                    component.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
                        @Override
                        public void onChanged(List<MessageVO> messageVOS) {

                        }

                        @Override
                        public void onItemRangeChanged(List<MessageVO> messageVOS, int start, int itemCount) {

                        }

                        @Override
                        public void onItemRangeInserted(List<MessageVO> messageVOS, int start, int itemCount) {
                            // A null or empty list after an insert counts as empty: the feed is
                            // hidden and the empty view shown.
                            if(messageVOS != null && messageVOS.size() > 0) {
                                if(component.getUIView() != null) {
                                    component.getUIView().setVisibility(View.VISIBLE);
                                }
                                hidErrorView();
                            }  else {
                                if(component.getUIView() != null) {
                                    component.getUIView().setVisibility(View.GONE);
                                }
                                showErrorView();
                            }
                        }

                        @Override
                        public void onItemLoad(int start) {
                            if(isFirstLoad.get()) {
                                isFirstLoad.set(false);
                                // The first load is treated as empty when start is zero or
                                // negative.
                                if (start <= 0) {
                                    if(component.getUIView() != null) {
                                        component.getUIView().setVisibility(View.GONE);
                                    }

                                    showErrorView();

                                }
                            }
                        }

                        @Override
                        public void onItemRangeMoved(List<MessageVO> messageVOS, int start, int itemCount) {

                        }

                        @Override
                        public void onItemRangeRemoved(List<MessageVO> cachedData, int start, int itemCount) {
                            // Only the emptying case is handled here. With 3 cached items and 3
                            // removed, 3 - 3 = 0, so the empty view shows. With 5 cached and 2
                            // removed, 3 remain and nothing changes.
                            if(cachedData == null || cachedData.size() - itemCount <= 0) {
                                if(component.getUIView() != null) {
                                    component.getUIView().setVisibility(View.GONE);
                                }
                                showErrorView();
                            }
                        }
                    });

                }));
    }

    /**
     * 展示首页空数据提示
     */
    final void showErrorView() {
        // Only the first call builds the view; later calls just make it visible again.
        if(mErrorView == null) {
            // The feature's component view must be a ViewGroup, since the empty view is added into
            // it as a child.
            ViewGroup view =(ViewGroup) mComponent.getUIView();
            // If the container or the context is missing, nothing is built and mErrorView stays
            // null, so the next call tries again.
            if(view != null){
              if(mErrorView == null && mContext != null) {
                  mErrorView = new TBErrorView(mContext);
              }
             if(mErrorView != null){
                 mErrorView.setTitle("竟然一条消息都没有");
                 mErrorView.setIcon(R.drawable.empty_message);
                 mErrorView.setSubTitle(" ");
                 // Hides the right-hand button so the view shows only the icon and text.
                 mErrorView.setButtonVisibility(TBErrorView.ButtonType.BUTTON_RIGHT, View.GONE);
                 view.addView(mErrorView);

             }
            }
        } else {
            mErrorView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏首页空数据提示
     */
    final void hidErrorView() {
           // Does nothing if the empty view was never built.
           if(mErrorView != null){
               mErrorView.setVisibility(View.GONE);
           }
    }



    @NonNull
    @Override
    public String getName() {
        return NAME;
    }
}
