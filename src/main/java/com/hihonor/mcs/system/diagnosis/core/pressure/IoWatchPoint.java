/*
 * Wraps a single IO pressure level, which may be null, in a Serializable object that a parcel can
 * carry with the other watch points.
 */
package com.hihonor.mcs.system.diagnosis.core.pressure;

import com.hihonor.mcs.system.diagnosis.core.StringBuilderUtil;

import java.io.Serializable;

public class IoWatchPoint implements Serializable {
    private static final long serialVersionUID = -6350019757070553167L;

    private IoStatus ioStatus;

    public IoWatchPoint() {
    }

    public IoWatchPoint(IoWatchPoint.IoStatus ioStatus) {
        this.ioStatus = ioStatus;
    }

    public IoStatus getIoStatus() {
        return this.ioStatus;
    }

    public void setIoStatus(IoWatchPoint.IoStatus ioStatus) {
        this.ioStatus = ioStatus;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilderUtil = StringBuilderUtil.newBuilderWith("IoWatchPoint{ioStatus=");
        // With no level set, the output ends "ioStatus=}" rather than containing the word null.
        String ioWatchPointStr = ioStatus != null ? ioStatus.toString() : "";
        stringBuilderUtil.append(ioWatchPointStr);
        stringBuilderUtil.append('}');
        return stringBuilderUtil.toString();
    }

    /**
     * Constants are serialized by name, so their names must match on the sending and receiving
     * sides.
     */
    public enum IoStatus {
        IO_STATUS_NONE,
        IO_STATUS_LOW,
        IO_STATUS_MEDIUM,
        IO_STATUS_HIGH
    }
}
