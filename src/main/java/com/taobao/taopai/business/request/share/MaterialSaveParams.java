/*
 * Holds the fields of a material save request as public fields. The constructor fills all of them
 * but title, which stays null until assigned, and logs label, file id and cover at debug level.
 */
package com.taobao.taopai.business.request.share;

import android.util.Log;

import java.io.Serializable;

public class MaterialSaveParams implements Serializable {

    public String title;

    public String coverUrl;

    public String fileId;

    public String labelId;

    public String fileUrl;

    public MaterialSaveParams(String labelId, String coverUrl, String fileId, String fileUrl) {
        this.labelId = labelId;
        this.coverUrl = coverUrl;
        this.fileId = fileId;
        this.fileUrl = fileUrl;
        Log.d("tpdev","MaterialSaveParams:"+"label= "+labelId+",fileId = "+fileId+",cover= "+coverUrl);
    }

}
