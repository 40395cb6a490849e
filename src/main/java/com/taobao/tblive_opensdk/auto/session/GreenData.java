/*
 * One preset background parsed from JSON, plus a choosed flag used for grid selection.
 */
package com.taobao.tblive_opensdk.auto.session;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class GreenData implements IMTOPDataObject {
    public String title;
    public String value;
    public String name;
    public boolean choosed=false;
}
