/*
 * Holds a network response payload whose dataList carries typed result items.
 */
package com.taobao.live4anchor.anchorcircle.search.data;

import com.taobao.live4anchor.live.business.TypedObject;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;

public class TaoliveSearchResponseData implements INetDataObject {
    public ArrayList<TypedObject> dataList;
}
