/*
 * Serializable page of cards with a hasNext flag; each card pairs a type string with a raw
 * fastjson JSONObject body.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.datamanagement.data;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.List;

public class AssistantHomepageInfoData implements Serializable {

    public boolean hasNext;//是否还有下一页

    public List<AssistantInfoCadrd> items;//动态列表数据

    public static class AssistantInfoCadrd implements Serializable{

        public String type;//类型
        public JSONObject data;//具体内容
    }
}
