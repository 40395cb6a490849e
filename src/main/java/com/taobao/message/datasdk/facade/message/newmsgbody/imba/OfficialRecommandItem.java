/*
 * A serializable holder of four public string fields, with no methods or checks on them.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialRecommandItem implements Serializable {

    public String title;

    public String imageUrl;

    public String tipTitle;

    public String actionUrl;
}
