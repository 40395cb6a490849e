/*
 * Abstract holder for a package-visible Listener reference; the Listener interface declares no
 * methods.
 */
package com.taobao.tixel.himalaya.business.edit.model.data;

import com.taobao.tixel.himalaya.business.edit.model.TimedItem;

public abstract class ObservableList<T extends TimedItem> {

    Listener listener;

    public interface Listener {

    }
}
