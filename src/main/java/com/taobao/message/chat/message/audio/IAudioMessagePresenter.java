package com.taobao.message.chat.message.audio;

import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.List;

public interface IAudioMessagePresenter extends IMessageViewPresenter {

    public void onItemRangeInserted(final List<MessageVO> list, int start, int count);
    public void onItemRangeRemoved(final List<MessageVO> list, int start, int count);
    public void onItemRangeChanged(final List<MessageVO> list, int start, int count);
}
