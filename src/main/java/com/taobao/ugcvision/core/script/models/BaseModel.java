package com.taobao.ugcvision.core.script.models;

import com.taobao.ugcvision.core.element.ElementType;

import java.util.List;

/**
 * One element of a script's timeline: its ids, the data name it is bound to, its kind, the span it
 * shows in (milliseconds) and whether it is showing now, plus where its file or resource comes
 * from.
 */
public class BaseModel {
    /** Unique per model (ModelFilter and StandardScript match models by it). */
    public String autoId;
    /** The layer id of the script. */
    public String id;
    /** The name of the data bound to it, such as "photo_2" (key "photo", index 2). */
    public String bindDataName;
    public ElementType elementType;
    public long from;
    public long to;
    public float timeStretch;
    /** Set while the model is inside its span, by ModelFilter. */
    public boolean isAppearing;
    /** Stacking order: 0 is the bottom layer. */
    public int layerIndex;
    public List<MarkerModel> markers;
    public String resourceId;
    /** Index into the pictures a caller hands in; below 0 when none is. */
    public int externalIndex = -1;
    /** Whether the file path is absolute, or relative to the script's resource folder. */
    public boolean isFullPath = true;
}
