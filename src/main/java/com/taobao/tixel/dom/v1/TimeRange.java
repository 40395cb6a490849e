/*
 * Time edit given by float start and end values.
 */
package com.taobao.tixel.dom.v1;

public interface TimeRange extends TimeEdit {
    float getRangeStart();

    void setRangeStart(float rangeStart);

    float getRangeEnd();

    void setRangeEnd(float rangeEnd);
}
