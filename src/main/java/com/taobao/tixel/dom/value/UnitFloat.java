package com.taobao.tixel.dom.value;

import android.support.annotation.Nullable;

import java.io.Serializable;

/**
 * A value with unit
 */
public class UnitFloat implements Serializable
{
    public float value;
    /**
     * The type of units which the value is specified in
     */
    public int   type = 0;

    /**
     * A null argument resets this object to value 0 and type 0 instead of throwing.
     */
    public void set( @Nullable UnitFloat value )
    {
        if ( null == value ) {
            this.value = 0;
            this.type = 0;
        }
        else {
            this.value = value.value ;
            this.type = value.type;
        }
    }
}
