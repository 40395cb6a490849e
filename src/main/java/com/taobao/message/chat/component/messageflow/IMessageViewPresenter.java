/*
 * Presenter callbacks for list items that changed or were removed, given as a start position plus
 * a count.
 */
package com.taobao.message.chat.component.messageflow;

import java.util.List;

public interface IMessageViewPresenter{
    void notifyItemRangeChanged(int positionStart, int itemCount, List payloads);

    void notifyItemRangeRemoved(int positionStart, int itemCount);
}
