/*
 * Collects a screen's attribute, event and animation bindings and drives them through one shared
 * handler register. Event bindings are attached at once. Attribute and animation bindings are kept
 * until onViewCreated, which lets each attribute handler set up its view and runs the animations
 * whose state is viewCreated. The manager subscribes to the view model's event bus at
 * construction. Each data-loaded lifecycle event then re-links every stored attribute to its
 * observable field, wiring both field-to-view and view-to-field syncing.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.kit.eventbus.Subscribe;
import com.taobao.message.kit.eventbus.ThreadMode;
import com.taobao.message.zhouyi.databinding.IObserableField;
import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.LifecycleEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

public class SyncManager {

    /**
     * A single register is shared by every manager, and handler lookups read it at bind time.
     */
    public static SyncRegister REGISTER = new SyncRegister();

    private List<AttributesBinding> attributeBindingsList = new ArrayList<>();
    private List<AnimateBinding> animateBindings = new ArrayList<>();
    /**
     * Identity-based set, so that distinct field objects that are equal by equals() are still
     * cleared separately. It records which fields had their observers removed during the current
     * load.
     */
    private Set<IObserableField> clearedFields = Collections.newSetFromMap(new IdentityHashMap<IObserableField, Boolean>());

    private IViewModel iViewModel;

    public SyncManager(IViewModel iViewModel){
        this.iViewModel = iViewModel;
        // This registration is what routes ON_DATA_LOADED events to onEventMainThread; without it,
        // attributes never reach the model.
        iViewModel.getEventBus().register(this);
    }

    public void bind(AttributesBinding attributeBinding){
        // Bindings with no attributes are dropped so that later passes skip them.
        if(attributeBinding.hasAttributes()) {
            attributeBindingsList.add(attributeBinding);
        }
    }

    public void bind(EventBinding eventBinding){
        eventBinding.executeBinding(REGISTER);
    }

    public void bind(AnimateBinding animateBinding){
        animateBindings.add(animateBinding);
    }

    public void onViewCreated(){
        for(AttributesBinding attributesBinding : attributeBindingsList){
            attributesBinding.onCreateView(REGISTER);
        }
        for(AnimateBinding animateBinding : animateBindings) {
            if(isNeedExecuteAnim(animateBinding.getAttrName(), "viewCreated")){
                animateBinding.executeSync(REGISTER);
            }
        }
    }

    /**
     * The state is the part after the first underscore. fade_viewCreated matches viewCreated and
     * fade_show matches show. A plain name such as fade counts as viewCreated.
     */
    public boolean isNeedExecuteAnim(String attrName, String state){
        String[] splits = attrName.split("_");
        if(splits.length < 2) {
            return "viewCreated".equals(state);
        }
        return splits[1].equals(state);
    }

    /**
     * Runs on the main thread per the subscription mode, and only ON_DATA_LOADED triggers
     * rebinding.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(LifecycleEvent lifecycleEvent) {
        if(lifecycleEvent.getAction() == LifecycleEvent.Action.ON_DATA_LOADED){
            bindAttributesToViewModel();
        }
    }

    public void bindAttributesToViewModel(){
        // Reset on each load so that every field's old observers are removed once again during
        // this pass.
        clearedFields.clear();
        for(AttributesBinding attributesBinding : attributeBindingsList){
            for(String bindKey : attributesBinding.getAttributes().keySet()) {
                String xpath = attributesBinding.getAttributes().get(bindKey);
                bindAttributeToViewModel(attributesBinding.getView(), bindKey, xpath, iViewModel);
            }
        }
    }

    /**
     * Clearing all observers once per load, before adding the first one, keeps one observer per
     * bound view and field across repeated data loads, at the cost of removing any other
     * observers of that field.
     * notifyDataChange then pushes the current value at once.
     */
    private void bindAttributeToViewModel(View view, String bindingKey, String xpath, IViewModel iViewModel){
        // Handlers are looked up per attribute key. A key without a view-side handler skips
        // observing but can still get a model-side binding below.
        ISyncToView iSyncToView = findSyncToView(view, bindingKey);
        if(iSyncToView != null) {
            AttributeObserver attributeBinding = new AttributeObserver(view, xpath, iViewModel, iSyncToView);
            IObserableField iObserableField = iViewModel.getValue(xpath);
            if(null != iObserableField) {
                if(clearedFields.add(iObserableField)) {
                    iObserableField.deleteObservers();
                }
                iObserableField.addObserver(attributeBinding);
                iObserableField.notifyDataChange();
            }
        }
        // Model-side binding runs whether or not the xpath resolved to a field.
        ISyncToModel iSyncToModel = findSyncToModel(view, bindingKey);
        if(iSyncToModel != null) {
            iSyncToModel.bind(view, xpath, iViewModel);
        }
    }

    public ISyncToView findSyncToView(View view, String bindingKey){
        IAttributesSync iAttributesSync = findAttributeSync(view.getClass());
        return iAttributesSync.getSyncToView(bindingKey);
    }

    public ISyncToModel findSyncToModel(View view, String bindingKey){
        IAttributesSync iAttributesSync = findAttributeSync(view.getClass());
        return iAttributesSync.getSyncToModel(bindingKey);
    }

    /**
     * Uses the same superclass walk as the binding classes, against the shared register, with
     * View's entry as the fallback.
     */
    private IAttributesSync findAttributeSync(Class cls) {
        Class current = cls;
        while(current != null && View.class != current) {
            IAttributesSync iAttributesSync = REGISTER.getAttributeSync(current);
            if(iAttributesSync == null) {
                current = current.getSuperclass();
            } else {
                return iAttributesSync;
            }
        }
        return REGISTER.getAttributeSync(View.class);
    }

}
