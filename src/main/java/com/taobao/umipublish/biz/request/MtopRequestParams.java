package com.taobao.umipublish.biz.request;

import java.util.Map;

/** Request parameters that AbsMtopRequestClient sends as their map form rather than serializing the object. */
public interface MtopRequestParams {
    Map<String, Object> toMap();
}
