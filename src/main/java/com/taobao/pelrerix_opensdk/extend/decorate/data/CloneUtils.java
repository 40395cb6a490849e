/*
 * Makes a deep copy of a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading it back. Any exception is printed and null is returned, so callers
 * must handle null, and transient fields come back at their defaults.
 */
package com.taobao.pelrerix_opensdk.extend.decorate.data;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class CloneUtils {
    @SuppressWarnings("unchecked")
    public static <T extends Serializable> T clone(T object) {
        T clonedObject = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(object);
            out.close();

            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            clonedObject = (T) in.readObject();
            in.close();
        }catch(Exception e) {
            e.printStackTrace();
        }

        return clonedObject;
    }
}
