/*
 * Request parameters naming one AR content item by id, with a material version that starts at 1.
 */
package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;

/**
 * ar滤镜内容
 */
public class ArContentRequestParams implements Serializable {
    public int materialVersion = 1;
    public String id;

    public ArContentRequestParams(String id) {
        this.id = id;
    }
}
