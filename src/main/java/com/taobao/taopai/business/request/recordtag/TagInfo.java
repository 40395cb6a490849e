package com.taobao.taopai.business.request.recordtag;

import java.io.Serializable;

/** A material tag of the record screen; desc is the text its tab shows. */
public class TagInfo implements Serializable {
    public String desc;
}
