/*
 * Holds a concurrent map of view-holder lists keyed by string and an asynchronous layout inflater
 * built on the application context. preloadViewHolder returns at once when it is given a null or
 * empty list.
 */
package com.taobao.message.chat.component.messageflow.view;

import com.taobao.message.chat.component.messageflow.data.MessageVO;
import com.taobao.message.kit.util.Env;
import com.taobao.message.uikit.util.MsgAsyncLayoutInflater;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description: 消息列表项预加载
 */
public class MessageViewItemPreloadManager {

    //缓存ViewHolder，key为所有首次渲染前有可能出现的viewTypeForPreload
    private Map<String, List<MessageViewHolder>> viewHolderMap = new ConcurrentHashMap<String, List<MessageViewHolder>>();
    /**
     * Created together with the manager from Env.getApplication(), so it is tied to the
     * application context rather than to any one screen.
     */
    private MsgAsyncLayoutInflater asyncLayoutInflater = new MsgAsyncLayoutInflater(Env.getApplication());

    public void preloadViewHolder(List<MessageVO> messageVOList){

        // A null list and an empty list are handled the same way: the method returns before doing
        // anything else.
        if(messageVOList == null || messageVOList.size() == 0){
            return;
        }

    }

}
