/*
 * Holds five string constants naming message business domains. Callers compare them as exact
 * lowercase literals.
 */
package com.taobao.message.datasdk.facade.constant;

public class BusinessDomainConstant {

  /**
   * 消息业务类型
   */
  public static final String BC_CHAT = "bc_chat";

  public static final String BC_CONTACT = "bc_contact";

  public static final String IMBA = "imba";

  public static final String TAO_FRIENDS = "tao_friends";

  public static final String TAO_GROUP = "tao_group";

}
