/*
 * Serializable key naming a sync type by an integer namespace, 0 by default, and a string name. It
 * does not override equals or hashCode, so as a map key an instance matches only itself.
 */
package com.taobao.messagesdkwrapper.syncsdk.model;

import android.support.annotation.Keep;

import java.io.Serializable;

@Keep
public class SyncTypeID implements Serializable
{
    public SyncTypeID() {}
    public SyncTypeID(int namespace_, String name_){
        namespace = namespace_;
        name = name_;
    }
    public int namespace = 0;

    public String name;

    @Override
    public String toString() {
        return "SyncTypeID{" +
                    "namespace=" + namespace +
                    ", name='" + name + '\'' +
                '}';
    }
}
