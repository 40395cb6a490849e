package com.taobao.message.zhouyi.databinding.observable;

/**
 * Told when an {@link Observable} it watches notifies.
 */
public interface Observer {
    void update(Observable o, Object arg);
}
