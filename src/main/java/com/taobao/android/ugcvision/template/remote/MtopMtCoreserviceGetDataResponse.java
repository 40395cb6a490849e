/*
 * Concrete response type for the getData call, typing its payload as TemplateTMConfigData.
 */
package com.taobao.android.ugcvision.template.remote;

import com.taobao.android.ugcvision.template.remote.datamodel.TemplateTMConfigData;

public final class MtopMtCoreserviceGetDataResponse extends CommonResponseOutDo<TemplateTMConfigData> {

}
