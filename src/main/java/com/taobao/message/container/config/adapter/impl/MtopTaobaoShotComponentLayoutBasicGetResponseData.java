/*
 * Empty payload type for the basic layout response; it declares no fields.
 */
package com.taobao.message.container.config.adapter.impl;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class MtopTaobaoShotComponentLayoutBasicGetResponseData implements IMTOPDataObject {
}
