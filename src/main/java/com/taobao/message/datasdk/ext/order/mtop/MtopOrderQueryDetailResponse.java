/*
 * Response type that adds one data payload to BaseOutDo, read and written through a plain getter
 * and setter.
 */
package com.taobao.message.datasdk.ext.order.mtop;

import mtopsdk.mtop.domain.BaseOutDo;

public class MtopOrderQueryDetailResponse extends BaseOutDo {
  private MtopOrderQueryDetailResponseData data;

  public MtopOrderQueryDetailResponseData getData() {
    return data;
  }

  public void setData(MtopOrderQueryDetailResponseData data) {
    this.data = data;
  }
}
