/*
 * Creates the paster modules by name and relays a picked paster from the panel to whichever
 * overlay registered a callback. Each "Paster-overlay" request builds a new overlay module, while
 * the panel module is built once and reused. Both get this group, so they can reach each other
 * through it. Any other name gives null.
 */
package com.taobao.taopai.container.image.impl.module.paster;

import com.taobao.taopai.business.image.edit.entities.Paster;
import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class PasterModuleGroup extends CustomModuleGroup {

    private IOverlayInterface mOverlayInterface;

    private PasterPanelModule mPasterPanelModule;
    private PasterOverlayModule mPasterOverlayModule;

    public PasterModuleGroup() {
    }

    @Override
    protected CustomModule onCreateModule(String module) {
        if("Paster-overlay".equals(module)) {
            mPasterOverlayModule = new PasterOverlayModule();
            mPasterOverlayModule.setModuleGroup(this);
            return mPasterOverlayModule;
        }else if("Paster-panel".equals(module)) {
            if(mPasterPanelModule == null) {
                mPasterPanelModule = new PasterPanelModule();
                mPasterPanelModule.setModuleGroup(this);
            }
            return mPasterPanelModule;
        }
        return null;
    }

    /**
     * If no overlay has registered a callback yet, the paster is dropped without notice.
     */
    public void addPaster(Paster item) {
        if(mOverlayInterface != null) {
            mOverlayInterface.addPaster(item);
        }
    }

    public void registerOverlayInterface(IOverlayInterface callback) {
        mOverlayInterface = callback;
    }

    public interface IOverlayInterface{
        void addPaster(Paster item);
    }
}
