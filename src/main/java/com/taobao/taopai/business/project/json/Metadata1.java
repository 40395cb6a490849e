/*
 * Project-level metadata bean stored in Project1.metadata; fastjson maps its public fields by
 * name, and ProjectStore.open reads it through Metadata1Deserializer.
 */
package com.taobao.taopai.business.project.json;

import android.support.annotation.Nullable;

import com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face.SimpleFaceInfo;
import com.taobao.taopai.business.project.VideoTagInfo;
import com.taobao.tixel.dom.Metadata;
import com.taobao.tixel.dom.v1.TixelDocument;

import java.util.ArrayList;

public class Metadata1 implements Metadata<TixelDocument> {

    public long videoId;
    public int speedLevel;
    /**
     * Nullable, so readers must handle a project without publish options.
     */
    @Nullable
    public PublishOptions1 publishOptions;

    public String draftKey;

    public boolean isImportVideoEdited;

    public boolean isMergeByOriginalVideo;
    public String orgVideoPath;
    public SimpleFaceInfo faceInfo;
    public boolean fromLocalToPublish;
    public boolean cutDelete;

    public String templateId;
    @Deprecated
    public int ration = 1;
    public ArrayList<VideoTagInfo> templateVideoTags;

}
