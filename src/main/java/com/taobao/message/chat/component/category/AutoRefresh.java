/*
 * Contract for components that can be told to reload their content.
 */
package com.taobao.message.chat.component.category;

public interface AutoRefresh {

    void refresh();
}
