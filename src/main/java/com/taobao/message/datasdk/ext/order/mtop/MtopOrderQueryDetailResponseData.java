package com.taobao.message.datasdk.ext.order.mtop;

import mtopsdk.mtop.domain.IMTOPDataObject;

//api:mtop.order.queryDetail.4.0

public class MtopOrderQueryDetailResponseData implements IMTOPDataObject {

}
