/*
 * Request value that carries a fetch strategy, a where-condition and an extension map for listing
 * all conversations, and serves as the input type of the list-all node. All three fields are
 * mutable through setters, and toString prints them for logging.
 */
package com.taobao.message.datasdk.facade.inter.impl.all;

import com.taobao.message.kit.tools.condition.Condition;
import com.taobao.messagesdkwrapper.messagesdk.model.FetchStrategy;

import java.util.Map;

public class ListAllConversationData {
  private FetchStrategy fetchStrategy;
  private Condition whereCondition;
  private Map<String, Object> extInfo;

  /**
   * The condition argument is stored as the where-condition, and the extension map is kept by
   * reference.
   */
  public ListAllConversationData(FetchStrategy fetchStrategy, Condition condition, Map<String, Object> extInfo) {
    this.fetchStrategy = fetchStrategy;
    this.whereCondition = condition;
    this.extInfo = extInfo;
  }

  public FetchStrategy getFetchStrategy() {
    return fetchStrategy;
  }

  public void setFetchStrategy(FetchStrategy fetchStrategy) {
    this.fetchStrategy = fetchStrategy;
  }

  public Condition getWhereCondition() {
    return whereCondition;
  }

  public void setWhereCondition(Condition whereCondition) {
    this.whereCondition = whereCondition;
  }

  public Map<String, Object> getExtInfo() {
    return extInfo;
  }

  public void setExtInfo(Map<String, Object> extInfo) {
    this.extInfo = extInfo;
  }

  @Override
  public String toString() {
    // Prints all three fields, so null values appear as null.
    return "ListAllConversationData{" +
      "fetchStrategy=" + fetchStrategy +
      ", whereCondition=" + whereCondition +
      ", extInfo=" + extInfo +
      '}';
  }
}
