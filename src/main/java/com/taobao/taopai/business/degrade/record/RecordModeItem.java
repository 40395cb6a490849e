/*
 * One selectable record mode: value identifies it, label is its shown text.
 */
package com.taobao.taopai.business.degrade.record;

public class RecordModeItem {
    public String value;
    public String label;
}
