/*
 * One no-argument hook, refresh, implemented by the edit components; each implementer decides what
 * it does.
 */
package com.taobao.taopai.container.edit.component;

public interface Refreshable {
    public void refresh();
}
