/*
 * Lets a business decide, per entry, whether a search entry is shown.
 */
package com.taobao.message.search.api;

public interface ISearchCustomerConfig {

    /**
     * 搜索入口可以根据业务方策略控制显示
     */
    public boolean isNeedSearch(String entry);
}
