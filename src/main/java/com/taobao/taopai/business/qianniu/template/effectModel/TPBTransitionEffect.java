/*
 * Effect model that adds a transition type string to the shared effect fields.
 */
package com.taobao.taopai.business.qianniu.template.effectModel;

public class TPBTransitionEffect extends TPBVideoEffectModel {
  public String transitionType;
}
