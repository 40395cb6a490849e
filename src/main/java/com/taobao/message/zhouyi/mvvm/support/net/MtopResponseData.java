/*
 * Wraps a response payload map and picks out the part a model should use.
 */
package com.taobao.message.zhouyi.mvvm.support.net;

import java.util.HashMap;
import java.util.Map;

public class MtopResponseData  extends  BaseResponse<HashMap>{


    public void setData(HashMap data){
        this.data = data;
    }

    /**
     * Prefers the "result" entry, then "model", and otherwise returns the whole map. For example,
     * {model: X} yields X and {} yields the empty map itself.
     */
    public Object getModel(){
        if(data instanceof Map){
            Object object = data.get("result");
            if(object != null){
                return object;
            } else {
                object = data.get("model");
                if(object != null){
                    return object;
                } else {
                    return data;
                }
            }
        }
        return data;
    }


}
