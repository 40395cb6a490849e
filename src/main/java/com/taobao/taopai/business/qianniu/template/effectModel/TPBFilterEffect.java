/*
 * Effect model that adds a filter type string to the shared effect fields.
 */
package com.taobao.taopai.business.qianniu.template.effectModel;

public class TPBFilterEffect extends TPBVideoEffectModel {
  public String filterType;
}
