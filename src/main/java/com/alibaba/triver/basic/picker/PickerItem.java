/*
 * One picker row: its text and its position in the source array, set by PickerDialog.toItems.
 */
package com.alibaba.triver.basic.picker;

public class PickerItem {
    public int index;
    public String text;
}
