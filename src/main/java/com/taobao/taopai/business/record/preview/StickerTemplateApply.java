/*
 * Applies a downloaded sticker directory to the recorder model, passing the material id and an
 * empty string.
 */
package com.taobao.taopai.business.record.preview;

import com.taobao.taopai.business.record.RecorderModel;

import java.io.File;

class StickerTemplateApply {

    public void apply(RecorderModel model, String materialId, String resPathTemp) {
        model.setStickerRes(new File(resPathTemp), materialId, "");
    }
}
