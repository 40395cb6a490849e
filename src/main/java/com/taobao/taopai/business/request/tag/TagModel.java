package com.taobao.taopai.business.request.tag;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The tag panel's data: the recommended tag texts and the tips shown as the input's hint.
 */
public class TagModel implements Serializable {
    public ArrayList<AnchorTextDO> anchorTextDOList;
    public ArrayList<AnchorTipDO> anchorTipDOList;

    public static class AnchorTextDO implements Serializable {
        public String text;
    }

    public static class AnchorTipDO implements Serializable {
        public String tip;
    }
}
