/*
 * Base for timeline preview entries: a start time, an end time and a preview-end flag.
 */
package com.taobao.android.ugcvision.template.modules.templateeditor.timeline.model;

import java.io.Serializable;

/**
 * 带有起始模式的通用preview model
 */
public class PreviewModel implements Serializable {

    public long startTime;
    public long endTime;

    public boolean isHasPreviewEnd;
}
