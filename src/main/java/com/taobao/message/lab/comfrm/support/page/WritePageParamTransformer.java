/*
 * Transformer that builds a PageState from the action's string map. The parameters are written
 * once; once the state holds any parameters, later actions leave it unchanged.
 */
package com.taobao.message.lab.comfrm.support.page;

import com.taobao.message.lab.comfrm.core.Action;
import com.taobao.message.lab.comfrm.core.Transformer;

import java.util.Map;

/**
 * 写入页面参数
 */

public class WritePageParamTransformer implements Transformer<PageState> {

    @Override
    public PageState transform(Action action, PageState state) {
        //首次设置后不允许修改
        if (!state.getReqParam().isEmpty()) {
            return state;
        }
        // The cast is unchecked, so the action data must be a Map<String, String>, as
        // RouteParseEffect dispatches it.
        Map<String, String> map = (Map<String, String>)action.getData();
        state = new PageState(map);
        return state;
    }
}
