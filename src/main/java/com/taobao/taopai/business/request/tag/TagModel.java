package com.taobao.taopai.business.request.tag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The list elements are untyped Objects, so callers must cast or convert each entry.
 */
public class TagModel implements Serializable {
    public ArrayList<Object> anchorTextDOList;
    public ArrayList<Object> anchorTipDOList;
}
