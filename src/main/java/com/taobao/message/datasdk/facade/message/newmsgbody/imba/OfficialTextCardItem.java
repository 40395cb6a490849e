/*
 * A serializable pair of public strings, with serialVersionUID fixed at 1 and no logic.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialTextCardItem implements Serializable{

    private static final long serialVersionUID = 1L;
    public String color ;
    public String value ;
}
