/*
 * Has no fields; DxManager reads the response through getDataJsonObject instead.
 */
package com.taobao.pelrerix_opensdk.extend.dxManager.business;

import com.taobao.taolive.sdk.adapter.network.INetDataObject;

public class TemplateListResponseData implements INetDataObject {
}
