/*
 * Serializable pair of a type string, empty by default, and a name that BeautyAdapter4 shows as
 * its page title.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter;

import java.io.Serializable;

public class BeautyFilterType implements Serializable {

    private static final long serialVersionUID = -308112515374893892L;
    public String type = "";
    public String name;
}
