/*
 * Base element that joins DefaultNode's tree links to the DomRootElement property API. Every
 * getter and setter here returns false and stores nothing, so a subclass must override the ones it
 * supports. setUnitFloatProperty adds a setter of the same form that takes a value plus a unit
 * code.
 */
package com.taobao.tixel.dom.impl;

import com.taobao.tixel.dom.DomRootElement;
import com.taobao.tixel.dom.value.UnitFloat;

public abstract class AbstractElement extends DefaultNode implements DomRootElement {

    @Override
    public boolean getProperty(int key, UnitFloat value) {
        return false;
    }

    @Override
    public boolean setObjectProperty(int key, Object value) {
        return false;
    }

    @Override
    public boolean setFloatProperty(int key, float value) {
        return false;
    }

    @Override
    public boolean setIntegerProperty(int key, int value) {
        return false;
    }

    public boolean setUnitFloatProperty(int key, float value, int unit) {
        return false;
    }

}
