/*
 * Serializable holder of a name and a template ID, both strings, with no behaviour.
 */
package com.taobao.pelrerix_opensdk.widget.beautyfilter.business.face;

import java.io.Serializable;

public class SimpleFaceInfo implements Serializable {
    public String name;
    public String templateID;
}
