package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

/**
 * A video material's parsed content: its package and the goods it shows.
 */
public class MaterialContent implements Serializable {
    public String downloadUrl;
    public String itemId;
    public String itemName;
    public String itemMainUrl;
}
