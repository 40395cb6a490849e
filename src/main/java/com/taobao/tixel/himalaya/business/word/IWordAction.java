/*
 * Declares one hook that receives a text style change as a style type, an effect type and an
 * untyped value.
 */
package com.taobao.tixel.himalaya.business.word;

public interface IWordAction {

    void updateTextStyle(int styleType, int effectType, Object value, boolean isUpdate);
}
