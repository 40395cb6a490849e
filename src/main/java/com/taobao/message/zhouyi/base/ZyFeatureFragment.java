/*
 * Base fragment that wires a subclass's layout and domain model into the binding system and the
 * host's lifecycle. onCreate registers the fragment on the view model's event bus. onCreateView
 * binds the layout to the view model. onViewCreated tells the domain model and then calls
 * loadData(). Each later lifecycle callback first posts a LifecycleEvent on the bus and then calls
 * the domain model's matching hook; onDestroy unregisters last. Every step re-reads
 * getDomainModel(), so it must return the same model each time, or the fragment is unregistered
 * from a different bus than it joined.
 */
package com.taobao.message.zhouyi.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.mvvm.shell.ZyServiceManager;

/**
 * Base of the zhouyi fragments: binds getLayoutResID() against the domain model's view model, starts
 * loadData() once the view is made, and posts the host's lifecycle on the view model's bus, where the
 * fragment is registered (its onEventMainThread receives them).
 */
public abstract class ZyFeatureFragment extends Fragment {

    /**
     * Layout resource that the bind service inflates and binds in onCreateView.
     */
    protected abstract int getLayoutResID();

    protected abstract IDomainModel getDomainModel();

    /**
     * Called once per created view, after the domain model's onViewCreated.
     */
    protected abstract void loadData();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps a second register call off the bus when onCreate runs again on the same
        // fragment.
        if (!getDomainModel().getViewModel().getEventBus().isRegistered(this)) {
            getDomainModel().getViewModel().getEventBus().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The returned view is already bound to the domain model's view model. getContext() is
        // non-null here because the fragment is attached.
        return ZyServiceManager.getInstance().getBindService(getContext())
                .bind(this, getLayoutResID(), getDomainModel().getViewModel());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The domain model hears that the view exists before loadData() can ask it for data.
        getDomainModel().onViewCreated();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus subscribers get the event before the domain model's onActivityResume hook is called;
        // pause and stop follow the same order.
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_RESUME));
        getDomainModel().onActivityResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_PAUSE));
        getDomainModel().onActivityPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_STOP));
        getDomainModel().onActivityStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Posted while the fragment is still registered, before the unregister below.
        getDomainModel().getViewModel().getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DESOTRY));
        getDomainModel().onActivityDestory();
        if (getDomainModel().getViewModel().getEventBus().isRegistered(this)) {
            getDomainModel().getViewModel().getEventBus().unregister(this);
        }
    }
}
