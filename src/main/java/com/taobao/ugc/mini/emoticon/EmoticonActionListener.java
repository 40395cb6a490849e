/*
 * Callback that receives an emoticon entity together with the ActionType applied to it.
 */
package com.taobao.ugc.mini.emoticon;

import com.taobao.ugc.mini.emoticon.entity.EmoticonEntity;

public interface EmoticonActionListener<T extends EmoticonEntity> {

    void onAction(T entity, ActionType actionType);

}
