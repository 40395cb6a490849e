package com.taobao.message.chat.message.audio;

import com.taobao.message.chat.api.component.messageflow.MessageFlowContract;
import com.taobao.message.chat.component.messageflow.BizMessageViewModel;
import com.taobao.message.chat.component.messageflow.IMessageViewPresenter;
import com.taobao.message.chat.component.messageflow.base.OnListChangedCallback;
import com.taobao.message.chat.component.messageflow.data.MessageVO;

import java.util.ArrayList;
import java.util.List;

public class AudioMessageViewModel extends BizMessageViewModel {

    private IAudioMessagePresenter modelPresenter;
    private List<MessageVO> messageVOList;

    public AudioMessageViewModel(MessageFlowContract.Interface messageFlow) {
        messageFlow.addOnListChangedCallback(new OnListChangedCallback<List<MessageVO>>() {
            @Override
            public void onChanged(List<MessageVO> observable) {

            }

            @Override
            public void onItemRangeInserted(List<MessageVO> observable, int start, int count) {
                if(null != modelPresenter){
                    int itemCount = getItemCount(count);
                    List<MessageVO> filterlist = new ArrayList<>(itemCount);
                    for(int i = start; i < observable.size() && i < start + count; i++){
                        if(observable.get(i).content instanceof Audio) {
                            filterlist.add(observable.get(i));
                        }
                    }
                    modelPresenter.onItemRangeInserted(filterlist, start, filterlist.size());
                }
            }

            @Override
            public void onItemRangeChanged(List<MessageVO> observable, int start, int count) {
                if(null != modelPresenter){
                    int itemCount = getItemCount(count);
                    List<MessageVO> filterlist = new ArrayList<>(itemCount);
                    for(int i = start; i < observable.size() && i < start + count; i++){
                        if(observable.get(i).content instanceof Audio) {
                            filterlist.add(observable.get(i));
                        }
                    }
                    modelPresenter.onItemRangeInserted(filterlist, start, filterlist.size());
                }

            }

            @Override
            public void onItemRangeMoved(List<MessageVO> observable, int fromPosition, int toPosition) {

            }

            @Override
            public void onItemRangeRemoved(List<MessageVO> observable, int positionStart, int itemCount) {
                if(null != modelPresenter && observable.size()>0){
                    List<MessageVO> filterlist = new ArrayList<>(getItemCount(itemCount));
                    for(int i = positionStart; i < observable.size() && i < positionStart + itemCount; i++){
                        if(observable.get(i).content instanceof Audio) {
                            filterlist.add(observable.get(i));
                        }
                    }
                    modelPresenter.onItemRangeRemoved(filterlist, positionStart, filterlist.size());
                }

            }

            @Override
            public void onItemLoad(int itemPosition) {

            }
        });
    }

    private int getItemCount(int count){
        return count > 2 ? count >> 1 : count;
    }

    @Override
    public void setViewEventHandler(IMessageViewPresenter presenter) {
        modelPresenter = (IAudioMessagePresenter) presenter;
    }
}
