/*
 * A serializable holder of three public string fields, with no methods or validation.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialFeedBottomItem implements Serializable {

    public String name;

    public String logo;

    public String actionUrl;

}
