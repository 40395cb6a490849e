package com.taobao.taopai.business.request.areffects;

import java.io.Serializable;

/**
 * A video material's content answer; content is a JSON string of the material's fields.
 */
public class ArContentModel implements Serializable {
    public String content;
}
