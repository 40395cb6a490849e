/*
 * Deep-copies a Serializable object by writing it to an in-memory byte array with Java
 * serialization and reading it back. Any failure, such as a field that can't be serialized, is
 * printed and yields null, so callers must check the result; null input also returns null.
 */
package com.taobao.taopai.container.edit.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class ObjectCloner {

	public static <T extends Serializable> T deepCopy(T input) {
		T cpy = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(input);
			oos.close();

			ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bis);
			cpy = (T) ois.readObject();
			ois.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return cpy;
	}

}
