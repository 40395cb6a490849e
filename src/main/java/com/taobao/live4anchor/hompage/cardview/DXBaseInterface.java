/*
 * Contract for card views that take a render resource and a JSON data object through separate
 * setters.
 */
package com.taobao.live4anchor.hompage.cardview;

import com.alibaba.fastjson.JSONObject;
import com.taobao.live4anchor.hompage.model.AnchorHomePageObjectV8;

public interface DXBaseInterface {
    public void setRenderResource(AnchorHomePageObjectV8.RenderResource rr);

    public void setData(JSONObject data);
}
