/*
 * Holds the item list returned by the smart-items query; goodList is a public field and is null
 * until something fills it.
 */
package com.taobao.mira.core.business.items;

import com.taobao.mira.core.context.modle.ItemInfo;
import com.taobao.taolive.sdk.adapter.network.INetDataObject;

import java.util.ArrayList;

public class MtopMediaplatformVideoLivedetailQuerySmartItemsResponseData  implements INetDataObject {

    public ArrayList<ItemInfo>   goodList;

}
