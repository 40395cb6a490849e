/*
 * Parameters for a tag check: the business type plus the tag list, encoded up front as one JSON
 * array string in subtitles.
 */
package com.taobao.taopai.business.request.kfc;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;

public class KfcRequestParams implements Serializable {

    public String bizType;
    public String subtitles;

    public KfcRequestParams(String _bizType, ArrayList<String> _tagList) {
        bizType = _bizType;
        subtitles = JSON.toJSONString(_tagList);
    }
}
