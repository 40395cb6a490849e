/*
 * A serializable holder of three public strings, with serialVersionUID fixed at 1 and no methods.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialTextCardListItem implements Serializable{

    private static final long serialVersionUID = 1L;
    public String color ;
    public String value ;
    public String name;
}
