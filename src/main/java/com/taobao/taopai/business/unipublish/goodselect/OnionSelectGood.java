package com.taobao.taopai.business.unipublish.goodselect;

import java.io.Serializable;

/**
 * A goods item chosen for the post, as the params' ugc extras hand it on in JSON.
 */
public class OnionSelectGood implements Serializable {
    private String itemId;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
}
