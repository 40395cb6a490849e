/*
 * A serializable filter entry holding an image name, a path string, an int parameter array and a
 * skip-face flag. The File field is transient and excluded from JSON, so only pathStr is stored.
 * setPath keeps the two in step, and getPath rebuilds a File from pathStr when the transient field
 * is null, as it is after deserialization.
 */
package com.taobao.taopai.business.beautysticker.json;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.File;
import java.io.Serializable;

public class FilterData1 implements Serializable {
    static final FilterData1[] ARRAY = new FilterData1[0];

    public String img;
    public String pathStr;
    public int[] params;
    @JSONField(serialize = false)
    public transient File path;
    public boolean skipFace;

    /**
     * Goes through getPath, so it also works when only pathStr is set. It returns null when
     * neither field is set.
     */
    public String getRes() {
            return getPath() != null ? getPath().getAbsolutePath() : null;
    }

    public int[] getParams() {
        return params;
    }

    public boolean isSkipFace() {
        return skipFace;
    }

    @JSONField(serialize = false)
    public File getPath() {
        // fall back to pathStr when path has not been set
        if (path == null && !TextUtils.isEmpty(pathStr))
            return new File(pathStr);

        return path;
    }

    @JSONField(serialize = false)
    @Keep
    public void setPath(File path) {
        this.path = path;
        if (path != null)
            this.pathStr = path.getAbsolutePath();
    }

}
