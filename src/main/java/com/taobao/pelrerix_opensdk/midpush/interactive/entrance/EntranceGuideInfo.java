/*
 * Serializable holder pairing a list of entrance entries with an int interval.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.entrance;

import java.io.Serializable;
import java.util.List;

public class EntranceGuideInfo implements Serializable {

    public List<EntranceInfo> entrances;
    public int interval;

}
