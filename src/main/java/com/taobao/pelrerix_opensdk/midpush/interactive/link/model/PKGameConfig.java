/*
 * Game settings: integer prepare time, timeout and score, with a string action limit and a string
 * type.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PKGameConfig  implements IMTOPDataObject {
    public int prepareTime;
    public int timeOut;
    public String actionLimit;
    public String type;
    public int score;
}
