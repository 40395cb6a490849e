package com.taobao.unit.center.templatesync.unitcenter.model;

import android.content.Context;

import com.taobao.unit.center.templatesync.unitcenter.UnitCenterLayoutConvertService;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterClickLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterNameLisenter;
import com.taobao.unit.center.templatesync.unitcenter.lisenter.IUnitCenterViewLisenter;

/** One request to the unit center: a message, its template data and the listeners. */
public class UnitCenterParams {
    public Context context;
    /** The views of one key (the biz type or target id) are released together. */
    public String key;
    /** The message object. */
    public Object msgData;
    /** The message's original data as JSON. */
    public String jsonMsgData;
    /** The template data JSON of the message's template id. */
    public String templateData;
    public UnitCenterLayoutConvertService convertService;
    public IUnitCenterViewLisenter viewLisenter;
    public IUnitCenterClickLisenter clickLisenter;
    public IUnitCenterNameLisenter nameLisenter;
    public String wxURL;
    public Object wxData;
    /** 0 means unset. */
    public int wxWidth;
    public int wxHeight;
    /** Weex units (750 to the screen width) to pixels. */
    public float wxScale;
}
