/*
 * One option row: its text and its position in the source array, set by
 * OptionPickerDialog.toItems.
 */
package com.alibaba.triver.basic.picker.a;

public class OptionItem {
    public int index;
    public String text;
}
