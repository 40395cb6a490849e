/*
 * Holds the attributes parsed for one view together with its bind context. On view creation it
 * hands itself to the attribute handler found for the closest registered class in the view's class
 * chain.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.event.AttributeEvent;
import com.taobao.message.zhouyi.databinding.support.BindContext;

public class AttributesBinding extends AttributeEvent {
    private BindContext bindContext;

    public AttributesBinding(View view, BindContext bindContext) {
        super(view);
        this.bindContext = bindContext;
    }

    public void onCreateView(SyncRegister commonSyncRegister){
        IAttributesSync iAttributesSync = findAttributeSync(view.getClass(), commonSyncRegister);
        iAttributesSync.onCreateView(this, bindContext);
    }

    /**
     * Walks up the class chain the same way as the animation lookup. For example, a subclass of
     * EditText with no entry of its own resolves to EditText's handler, and View's entry is used
     * only when nothing below it matched.
     */
    private IAttributesSync findAttributeSync(Class cls, SyncRegister commonSyncRegister){
        Class cur = cls;
        while(cur != null && View.class != cur) {
            IAttributesSync iAttributesSync = commonSyncRegister.getAttributeSync(cur);
            if(iAttributesSync == null) {
                cur = cur.getSuperclass();
            } else {
                return iAttributesSync;
            }
        }
        return commonSyncRegister.getAttributeSync(View.class);
    }
}
