/*
 * A serializable holder of four public strings with no logic.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialJumpBtn implements Serializable{

    /**
     * Fixed at 1, so serialized forms stay readable across builds while the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    public String color ;
    public String value ;
    public String bgNormalColor ;
    public String actionUrl ;
}
