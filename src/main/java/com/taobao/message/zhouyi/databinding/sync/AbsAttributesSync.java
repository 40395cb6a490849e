/*
 * Base for per-view attribute syncers, keeping two maps from attribute name to a view-side syncer
 * and a model-side syncer. Subclasses fill them in buildSyncs, which the constructor calls;
 * syncToView then walks the event's attributes and runs each bound view syncer whose value path
 * crosses the changed path.
 */
package com.taobao.message.zhouyi.databinding.sync;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.binding.IAttributesSync;
import com.taobao.message.zhouyi.databinding.binding.ISyncToModel;
import com.taobao.message.zhouyi.databinding.binding.ISyncToView;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.model.ValueXPath;
import com.taobao.message.zhouyi.databinding.support.BindContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public  abstract class AbsAttributesSync implements IAttributesSync {


    /**
     * Keyed by attribute name; binding a name again replaces the earlier syncer. One name may
     * appear in both maps, as "checked" does in CheckBoxSync.
     */
    private Map<String, ISyncToView> viewSyncMap = new HashMap<>();
    private Map<String, ISyncToModel> modelSyncMap = new HashMap<>();

    /**
     * buildSyncs runs inside the superclass constructor, so a subclass's own field initializers
     * have not yet run when it executes.
     */
    public AbsAttributesSync(){
        //buildSyncs before use
        buildSyncs();
    }

    protected abstract void buildSyncs();

    @Override
    public IAttributesSync bind(String attr, ISyncToView isyncer) {
        viewSyncMap.put(attr, isyncer);
        return this;
    }

    @Override
    public IAttributesSync bind(String attr, ISyncToModel isyncer) {
        modelSyncMap.put(attr,isyncer);
        return this;
    }

    @Override
    public void onCreateView(AttributeEvent attributeEvent, BindContext bindContext) {
    }

    @Override
    public ISyncToView getSyncToView(String key) {

        // HashMap accepts null keys, so this guard keeps a null lookup from reaching the map.
        if (key == null) {
            return null;
        }

        return viewSyncMap.get(key);
    }

    @Override
    public ISyncToModel getSyncToModel(String key) {
        if (key == null) {
            return null;
        }

        return modelSyncMap.get(key);
    }

    @Override
    public void syncToView(AttributeEvent attributeEvent, IViewModel iViewModel, String changePath) {

        Iterator<String> iterator = attributeEvent.getAttributes().keySet().iterator();
        while (iterator.hasNext()) {

            String key = iterator.next();

            ISyncToView isyncer = viewSyncMap.get(key);
            String xpath = attributeEvent.getValueXPath(key);
            if(isyncer != null && (new ValueXPath(xpath)).cross(changePath)){
                isyncer.syncToView(attributeEvent.getView(),xpath, iViewModel,null);
            }
        }
    }


}
