package com.taobao.message.zhouyi.databinding.binding;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;

/** The attribute bindings one view class understands, by attribute name. */
public interface IAttributesSync {

    IAttributesSync bind(String attr, ISyncToView isyncer);

    IAttributesSync bind(String attr, ISyncToModel isyncer);

    /** Called once the layout is inflated, for a view that has bindings. */
    void onCreateView(AttributeEvent attributeEvent, BindContext bindContext);

    ISyncToView getSyncToView(String key);

    ISyncToModel getSyncToModel(String key);

    void syncToView(AttributeEvent attributeEvent, IViewModel iViewModel, String changePath);
}
