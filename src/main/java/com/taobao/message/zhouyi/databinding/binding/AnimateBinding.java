/*
 * Runs one animation request for a view through the animation handler registered for the closest
 * class in the view's class chain, passing along the view model given at construction.
 */
package com.taobao.message.zhouyi.databinding.binding;

import android.view.View;

import com.taobao.message.zhouyi.databinding.IViewModel;
import com.taobao.message.zhouyi.databinding.event.AnimateEvent;

public class AnimateBinding extends AnimateEvent {

    private IViewModel iViewModel;

    public AnimateBinding(String attrName, View view, String value, long duration, IViewModel iViewModel) {
        super(attrName, view, value, duration);
        this.iViewModel = iViewModel;
    }

    public void executeSync(SyncRegister commonSyncRegister) {
        IAnimateSync animateSync = findAnimateSync(view.getClass(), commonSyncRegister);
        animateSync.executeSync(this, iViewModel);
    }

    /**
     * Searches from the view's own class up through its superclasses and returns the first
     * registered handler. View is looked up only after the loop, so its entry serves as the
     * fallback.
     */
    private IAnimateSync findAnimateSync(Class cls, SyncRegister commonSyncRegister) {
        Class current = cls;
        while(current != null && View.class != current) {
            IAnimateSync iAnimateSync = commonSyncRegister.getAnimateSync(current);
            if(iAnimateSync != null) {
                return iAnimateSync;
            }
            current = current.getSuperclass();
        }
        return commonSyncRegister.getAnimateSync(View.class);
    }

}
