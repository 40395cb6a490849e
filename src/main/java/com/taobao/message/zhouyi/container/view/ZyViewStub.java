/*
 * An abstract view-stub variant that inflates its layout through data binding, using the
 * subclass's domain model and its view model as the source, and then puts the result in its own
 * place in the parent. Once the inflated view is created, it starts loadData. The default load
 * callback ignores every result. The host has to forward onCreate through onDestroy. Each of these
 * posts a LifecycleEvent on the view model's event bus and then calls the domain model's matching
 * activity hook. onCreate registers with the default EventBus and onDestroy unregisters.
 */
package com.taobao.message.zhouyi.container.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.zhouyi.base.ZyFeatureView;
import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;
import com.taobao.message.zhouyi.mvvm.support.bind.BindService;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

import java.lang.ref.WeakReference;

public abstract class ZyViewStub extends ZyFeatureView {
    /**
     * This is called on each inflate, load and lifecycle call. ZyWeexView caches its instance so
     * that all of these calls reach the same model.
     */
    @NonNull
    protected abstract IDomainModel getDomainModel();

    public ZyViewStub(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZyViewStub(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    public ZyViewStub(Activity activity) {
        super(activity);
    }
    public ZyViewStub(Context context, int layoutResource) {
        super(context, layoutResource);
    }

    @Override
    public View inflate() {
        final ViewParent viewParent = getParent();

        // With no layout from the constructor, the subclass supplies one. A zero result leads to
        // the IllegalArgumentException below when the parent is a ViewGroup.
        if (mLayoutResource == 0) {
            mLayoutResource = onCreateView();
        }

        if (viewParent != null && viewParent instanceof ViewGroup) {

            if (mLayoutResource != 0) {

                final ViewGroup parent = (ViewGroup) viewParent;

                final View view;

                // The first inflation binds a new view. Later calls reuse the cached view after
                // removeParent detaches it from where it was.
                if(mInflatedView == null) {
                    view = onInflateViewBinding();
                } else {
                    view = mInflatedView;
                    removeParent(view);
                }

                // The index is read before the stub is removed, so the view takes the stub's exact
                // slot. For example, a stub at index 2 is replaced by a view at index 2.
                final int index = parent.indexOfChild(this);
                parent.removeViewInLayout(this);

                // The stub's own layout params are handed to the inflated view, so sizing given to
                // the stub applies to the content.
                final ViewGroup.LayoutParams layoutParams = getLayoutParams();
                if (layoutParams != null) {
                    parent.addView(view, index, layoutParams);
                } else {
                    parent.addView(view, index);
                }

                // The tag under STUB_TAG_ID lets code holding the inflated view find this stub.
                view.setTag(STUB_TAG_ID, this);

                mInflatedViewRef = new WeakReference<View>(view);
                mInflatedView = view;
                // The order is onViewShow, then the inflate listener, then onFinishChildInflate.
                onViewShow();

                if (mInflateListener != null) {
                    mInflateListener.onInflate(this, view);
                }

                onFinishChildInflate();

                return view;
            } else {
                throw new IllegalArgumentException("ViewStub must have a valid layoutResource");
            }
        } else {
            throw new IllegalStateException("ViewStub must have a non-null ViewGroup viewParent");
        }
    }
    /**
     * The BindService comes from ZyServiceManager for this context. It binds mLayoutResource with
     * the domain model's view model as the data source, and its result is the view that inflate
     * inserts.
     */
    protected View onInflateViewBinding(){
        BindService bindService = ZyServiceManager.getInstance().getBindService(getContext());
        BindContext bindContext = new BindContext(this, getContext());

        return bindService.bind(bindContext, mLayoutResource,getDomainModel().getViewModel());
    }
    @Override
    protected void onCreateInflateView() {
        // The super call runs first, so the inflated view is in place before loading begins.
        super.onCreateInflateView();

        loadData();

    }
    protected void loadData() {
        // The default callback handles no event and no error, so subclasses that need results
        // override loadData.
        getDomainModel().load(new MtopModelLoadDataCallBack() {
            /**
             * @param loadEvent 加载事件
             * @param apiResponseKey api
             */
            @Override
            public void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey) {
                switch (loadEvent) {
                    default:
                        break;
                }
            }
            /**
             * @param loadEvent  加载事件
             * @param apiResponseKey self defined key
             * @param serverData the server data
             */
            @Override
            public void onLoadEvent(DataLoadEvent loadEvent, String apiResponseKey, Object serverData) {
                switch (loadEvent) {
                    default:
                        break;
                }
            }
            /**
             * @param apiResponseKey self defined key
             * @param code errorcode
             * @param message error msg
             * @param reference reference Object
             */
            @Override
            public void onError(String apiResponseKey, String code, String message, Object reference) {
            }
        });
    }

    //生命周期
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The check makes repeated onCreate calls register this view only once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * The LifecycleEvent is posted to the view model's bus before the domain model's own hook
     * runs. onPause, onStop and onDestroy keep the same order.
     */
    public void onResume() {
        //通知ViewModel
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_RESUME));
        //通知自身
        getDomainModel().onActivityResume();
    }
    public void onPause() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_PAUSE));
        getDomainModel().onActivityPause();
    }
    public void onStop() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_STOP));
        getDomainModel().onActivityStop();
    }
    public void onDestroy() {
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DESOTRY));
        getDomainModel().onActivityDestory();
        // Unregistering happens last, after the destroy event has been posted and the domain hook
        // has run.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
