/*
 * Supplies the crop panel module by name, creating it on first request and returning that same
 * instance afterwards.
 */
package com.taobao.taopai.container.image.impl.module.crop;

import com.taobao.taopai.container.module.CustomModule;
import com.taobao.taopai.container.module.CustomModuleGroup;

public class CropModuleGroup extends CustomModuleGroup{

    private CropPannelModule mCropPannelModule;

    @Override
    protected CustomModule onCreateModule(String moduleName) {
        if("Crop-panel".equals(moduleName)){
            if(mCropPannelModule == null){
                mCropPannelModule = new CropPannelModule();
            }
            return mCropPannelModule;
        }
        // Any name other than "Crop-panel" yields null.
        return null;
    }
}
