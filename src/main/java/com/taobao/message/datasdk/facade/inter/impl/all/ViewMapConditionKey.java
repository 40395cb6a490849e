/*
 * Plain holder for the bizType, targetId and targetType fields of a view-map condition key, with
 * no behaviour of its own.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

public class ViewMapConditionKey {
  public String bizType;
  public String targetId;
  public String targetType;
}
