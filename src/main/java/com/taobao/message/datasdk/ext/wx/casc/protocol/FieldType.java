/*
 * Holds a decoded field's base type tag, a pack mode and optional sub-types.
 */
package com.taobao.message.datasdk.ext.wx.casc.protocol;

import java.util.ArrayList;

public class FieldType {
    public byte baseType_;
    int packMode_;
    ArrayList<FieldType> subType_ = null;
}
