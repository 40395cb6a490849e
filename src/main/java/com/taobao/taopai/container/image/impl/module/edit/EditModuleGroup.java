/*
 * Supplies the edit panel module by name, creating it on first request and returning that same
 * instance afterwards.
 */
package com.taobao.taopai.container.image.impl.module.edit;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class EditModuleGroup extends CustomModuleGroup{

    private EditPannelModule mEditPannelModule;

    @Override
    protected CustomModule onCreateModule(String moduleName) {
        if("Edit-panel".equals(moduleName)){
            if(mEditPannelModule == null){
                mEditPannelModule = new EditPannelModule();
            }
            return mEditPannelModule;
        }
        // Any name other than "Edit-panel" yields null.
        return null;
    }
}
