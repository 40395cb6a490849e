/*
 * Wraps a resource directory path into a FilterRes1 and sets it on the recorder model as the
 * current filter, giving each applied filter its own index.
 */
package com.taobao.taopai.business.record.preview;

import com.taobao.taopai.business.beautysticker.json.FilterRes1;
import com.taobao.taopai.business.record.RecorderModel;

import java.io.File;

class FilterTemplateApply {

    private static int indexCount = 0;

    public void apply(RecorderModel model, String materialId, String resPathTemp) {
        FilterRes1 filterRes1 = new FilterRes1();
        filterRes1.dirPath = resPathTemp;
        filterRes1.dir = new File(resPathTemp);
        // The counter is static, so indices keep rising across all instances: the first apply gets
        // 0, the next 1, and so on.
        filterRes1.filterIndex = indexCount++;
        model.setFilter(filterRes1);
    }
}
