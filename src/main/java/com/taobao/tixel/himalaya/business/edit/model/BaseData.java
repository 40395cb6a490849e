/*
 * One material entry linked to a clip id, with its detail and local path mapped by fastjson to the
 * annotated keys.
 */
package com.taobao.tixel.himalaya.business.edit.model;

import android.support.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;
import com.taobao.taopai.material.bean.MaterialDetail;

@Keep
public class BaseData {
    @JSONField(name = "clipId")
    public String mClipId;

    @JSONField(name = "material_detail")
    public MaterialDetail mMaterialDetail;

    @JSONField(name = "material_local_path")
    public String mMaterialPath;

    /**
     * These flags are transient, so they are runtime state only and stay out of the serialized
     * form.
     */
    public transient boolean mIsCurValue;
    public transient boolean mIsLoading;
}
