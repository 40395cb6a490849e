/*
 * Feeds one owned ViewModel from a current data object and forwards lifecycle callbacks to it.
 * Every loading entry point goes through load(IDataLoadCallback) with a callback that, on SUCCESS,
 * asks the view model to notify its sync manager, and on error posts a DataErrorEvent on the view
 * model's event bus. The base load reports SUCCESS at once without fetching anything. setData
 * passes each value through the overridable transferData hook, stores the result and then pushes
 * that same result to the view model.
 */
package com.taobao.message.zhouyi.databinding.support.model;

import com.taobao.message.zhouyi.databinding.IDomainModel;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.DataErrorEvent;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.model.DataLoadEvent;
import com.taobao.message.zhouyi.databinding.model.IDataLoadCallback;
import com.taobao.message.zhouyi.databinding.support.ViewModel;
import com.taobao.message.zhouyi.mvvm.support.net.mtop.MtopModelLoadDataCallBack;

public class BaseModelSupport implements IDomainModel {
    /**
     * Created with the object, so getViewModel never returns null and lifecycle forwarding works
     * before any data is set.
     */
    private ViewModel viewModel = new ViewModel();
    /**
     * Holds the value after transferData, not the raw argument given to setData.
     */
    protected Object data;//当前model 数据

    /**
     * Calls back synchronously with SUCCESS, so in loadData the sync manager is notified before
     * load returns.
     */
    public void load(IDataLoadCallback callback) {

        callback.onLoadEvent(DataLoadEvent.SUCCESS);
    }


    public void loadData() {
        this.load(new IDataLoadCallback() {
            @Override
            public void onLoadEvent(DataLoadEvent loadEvent) {
                // Only SUCCESS triggers a sync; any other load event is ignored here.
                if (loadEvent == DataLoadEvent.SUCCESS) {
                    getViewModel().notifySyncManager();
                }
            }

            @Override
            public void onError(String errCode, String errDescription, Object data) {
                // Errors are not thrown to the caller; listeners see them only as a DataErrorEvent
                // on the view model's event bus.
                getViewModel().getEventBus().post(new DataErrorEvent(errCode, errDescription));
            }
        });
    }

    @Override
    public IViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void load(MtopModelLoadDataCallBack callback) {
        this.load(new IDataLoadCallback() {
            @Override
            public void onLoadEvent(DataLoadEvent loadEvent) {
                if (loadEvent == DataLoadEvent.SUCCESS) {
                    getViewModel().notifySyncManager();
                }
            }

            @Override
            public void onError(String errCode, String errDescription, Object data) {
                getViewModel().getEventBus().post(new DataErrorEvent(errCode, errDescription));
            }
        });
    }

    @Override
    public void loadLocal(MtopModelLoadDataCallBack callback, String apiResponseKey) {
        this.load(new IDataLoadCallback() {
            @Override
            public void onLoadEvent(DataLoadEvent loadEvent) {
                if (loadEvent == DataLoadEvent.SUCCESS) {
                    getViewModel().notifySyncManager();
                }
            }

            @Override
            public void onError(String errCode, String errDescription, Object data) {
                getViewModel().getEventBus().post(new DataErrorEvent(errCode, errDescription));
            }
        });
    }

    /**
     * Stores first and then hands the same transformed value to the view model, so getData and the
     * view model see identical data.
     */
    public void setData(Object value) {
        this.data = transferData(value);
        this.viewModel.updateData(data);
    }

    /**
     * Identity by default; overriding it reshapes incoming data before it is both stored and
     * pushed.
     */
    public Object transferData(Object data) {
        return data;
    }


    public Object getData() {
        return data;
    }


    /**
     * Maps a LifecycleEvent action to the matching hook; an action equal to none of the five
     * constants does nothing.
     */
    public void onEventMainThread(LifecycleEvent lifecycleEvent){

        if(LifecycleEvent.Action.ON_CREATE_VIEW == lifecycleEvent.getAction()){
            onViewCreated();
        }

        if(LifecycleEvent.Action.ON_RESUME == lifecycleEvent.getAction()){
            onActivityResume();
        }
        else if(LifecycleEvent.Action.ON_PAUSE == lifecycleEvent.getAction()){
            onActivityPause();
        }
        else if(LifecycleEvent.Action.ON_STOP == lifecycleEvent.getAction()){
            onActivityStop();
        }
        else if(LifecycleEvent.Action.ON_DESOTRY == lifecycleEvent.getAction()){
            onActivityDestory();
        }
    }

    /**
     * Each lifecycle hook below only forwards to the owned view model.
     */
    @Override
    public void onViewCreated() {
        this.viewModel.onViewCreated();
    }

    @Override
    public void onActivityResume() {
        this.viewModel.onActivityResume();
    }

    @Override

    public void onActivityPause() {
        this.viewModel.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        this.viewModel.onActivityStop();
    }

    @Override
    public void onActivityDestory(){
        this.viewModel.onActivityDestory();
    }
}
