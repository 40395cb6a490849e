/*
 * PK game status that keeps a second set of prepare, start and end times, which either setter can
 * fill. useNewCal reports whether all three of those times are positive.
 */
package com.taobao.pelrerix_opensdk.midpush.interactive.link.model;

import android.text.TextUtils;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class PKGameStatusModel implements IMTOPDataObject {
    public boolean matching = false;
    public long pkRemainingTime;
    public int pkType;
    public String pkTheme;
    public String pkId;
    public long pkNewPrepareStartTime;
    public long pkNewStartTime;
    public long pkNewEndTime;
    public int prepareTime;
    public int timeOut;
    public String pkStatus;

    public void setNewPkStatus(long prepareStartTime, long startTime, long endTime) {
        pkNewPrepareStartTime = prepareStartTime;
        pkNewStartTime = startTime;
        pkNewEndTime = endTime;
    }

    /**
     * Nothing changes unless all three strings are non-empty. A non-numeric value makes
     * Long.parseLong throw NumberFormatException after any earlier fields were already assigned;
     * for example, ("100", "200", "x") sets the first two fields and then throws.
     */
    public void setNewPkStringStatus(String prepareStartTime, String startTime, String endTime) {
        if (!TextUtils.isEmpty(prepareStartTime) && !TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            pkNewPrepareStartTime = Long.parseLong(prepareStartTime);
            pkNewStartTime = Long.parseLong(startTime);
            pkNewEndTime = Long.parseLong(endTime);
        }
    }

    /**
     * A zero or negative value in any field gives false; for example, 100, 0, 300 returns false,
     * while 100, 200, 300 returns true.
     */
    public boolean useNewCal() {
        return pkNewPrepareStartTime > 0 && pkNewStartTime > 0 && pkNewEndTime > 0;
    }

}
