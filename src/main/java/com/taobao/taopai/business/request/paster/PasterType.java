package com.taobao.taopai.business.request.paster;

import java.io.Serializable;

/**
 * A paster tab: its title and the type id its items are listed by.
 */
public class PasterType implements Serializable {
    public String name;
    public String gifTypeId;
}
