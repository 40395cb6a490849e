/*
 * View model that wraps one data object and exposes it as a map from path keys to observable
 * fields, rebuilt whenever the data is replaced. updateData and forceSync rebuild that map and
 * post an ON_DATA_LOADED lifecycle event on the model's own event bus, and getValue reads fields
 * from whichever map is current. It also keeps LifecycleModels keyed by view id and forwards
 * create, resume, pause, stop and destroy calls to each one; destroy also drops the whole map.
 */
package com.taobao.message.zhouyi.databinding.support;

import com.taobao.message.kit.eventbus.EventBus;
import com.taobao.message.zhouyi.databinding.ILifecycle;
import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;
import com.taobao.message.zhouyi.databinding.util.POJOBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * ViewModel implement of IViewModel
 *
 */
public class ViewModel implements IViewModel,ILifecycle {

    private Object dataModel;
    /**
     * Replaced as a whole on each rebuild instead of being edited, so getValue only sees the
     * newest map.
     */
    private Map<String, IObserableField> obFields = new HashMap<>();
    private EventBus eventBus = new EventBus();

    /**
     * Created lazily by setLifecycleModel and set back to null by onActivityDestory.
     */
    public Map<Integer,LifecycleModel> lifecycleModels;

    public void updateData(Object dataModel) {
        // This is an identity check: passing the same object again rebuilds and posts nothing, so
        // changes made inside that object need forceSync instead.
        boolean needNotify = this.dataModel == dataModel;
        this.dataModel = dataModel;
        if (!needNotify) {
            obFields = buildObservableFields();
            notifySyncManager();
        }
    }

    /**
     * Null data gives an empty map, and a ViewModelPOJO hands back its own field map, so later
     * puts into that POJO show up here; any other object is turned into fields by POJOBuilder.
     */
    public Map<String, IObserableField> buildObservableFields() {
        Map<String, IObserableField> obFields = new HashMap<>();
        Object dataMode = this.dataModel;
        if (dataMode == null) return obFields;
        if (dataMode instanceof ViewModelPOJO) {
            return ((ViewModelPOJO) dataMode).getObFields();
        } else {
            return POJOBuilder.build(this.dataModel).getObFields();
        }
    }

    @Override
    public IObserableField getValue(String valueXPath) {
        if (valueXPath == null) return null;
        // Keys are matched as whole strings, and a null path or an unknown key returns null.
        return obFields.get(valueXPath);
    }

    @Override
    public EventBus getEventBus() {
        return eventBus;
    }

    public Object getDataModel() {
        return dataModel;
    }

    @Override
    public void notifySyncManager() {
        // Posted on this model's own bus, the same bus that BindSupport registers the view host
        // on.
        getEventBus().post(new LifecycleEvent(LifecycleEvent.Action.ON_DATA_LOADED));
    }

    public void forceSync(){
        obFields = buildObservableFields();
        notifySyncManager();
    }

    /**
     * A view id that is missing, or a map that is not yet created, returns null instead of
     * throwing.
     */
    public LifecycleModel getLifecycleModel(int viewId){
        if (lifecycleModels!=null && lifecycleModels.containsKey(viewId)){
            return lifecycleModels.get(viewId);
        }
        return null;
    }

    /**
     * One model is kept per view id, so setting an id again replaces its earlier model.
     */
    public void setLifecycleModel(int viewId, LifecycleModel lifeCycleModel){
        if (lifecycleModels==null){
            lifecycleModels = new HashMap<>();
        }
        lifecycleModels.put(viewId,lifeCycleModel);
    }

    @Override
    public void onViewCreated() {
        // Walks every entry and skips null values; the order follows HashMap iteration, so no
        // order among views is promised.
        if (lifecycleModels!=null && lifecycleModels.size()>0) {
            for (Map.Entry<Integer, LifecycleModel> lifeCycleModel: lifecycleModels.entrySet()) {
                LifecycleModel lifecycleModel = lifecycleModels.get(lifeCycleModel.getKey());
                if (lifecycleModel!=null){
                    lifecycleModel.onCreate();
                }
            }
        }
    }

    @Override
    public void onActivityResume() {
        if (lifecycleModels!=null && lifecycleModels.size()>0) {
            for (Map.Entry<Integer, LifecycleModel> lifeCycleModel: lifecycleModels.entrySet()) {
                LifecycleModel lifecycleModel = lifecycleModels.get(lifeCycleModel.getKey());
                if (lifecycleModel!=null){
                    lifecycleModel.onResume();
                }
            }
        }
    }

    @Override
    public void onActivityPause() {
        if (lifecycleModels!=null && lifecycleModels.size()>0) {
            for (Map.Entry<Integer, LifecycleModel> lifeCycleModel: lifecycleModels.entrySet()) {
                LifecycleModel lifecycleModel = lifecycleModels.get(lifeCycleModel.getKey());
                if (lifecycleModel!=null){
                    lifecycleModel.onPause();
                }
            }
        }
    }

    @Override
    public void onActivityStop() {
        if (lifecycleModels!=null && lifecycleModels.size()>0) {
            for (Map.Entry<Integer, LifecycleModel> lifeCycleModel: lifecycleModels.entrySet()) {
                LifecycleModel lifecycleModel = lifecycleModels.get(lifeCycleModel.getKey());
                if (lifecycleModel!=null){
                    lifecycleModel.onStop();
                }
            }
        }
    }

    @Override
    public void onActivityDestory() {
        // After destroy the map is null, so the other lifecycle calls do nothing until
        // setLifecycleModel starts a new map.
        if (lifecycleModels!=null) {
            if (lifecycleModels.size() > 0) {
                for (Map.Entry<Integer, LifecycleModel> lifeCycleModel : lifecycleModels.entrySet()) {
                    LifecycleModel lifecycleModel = lifecycleModels.get(lifeCycleModel.getKey());
                    if (lifecycleModel != null) {
                        lifecycleModel.onDestroy();
                    }
                }
            }
            lifecycleModels.clear();
            lifecycleModels = null;

        }
    }

}
